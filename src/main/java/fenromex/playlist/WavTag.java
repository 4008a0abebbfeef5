package fenromex.playlist;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads title, artist, genre and album from the INFO chunk of a WAV file as text.
 */
public class WavTag
        extends baseMetaDaten {

    WavTag(String filename)
            throws FileNotFoundException, IOException {
        //Standardwerte setzen
        metadaten.put("title", "");
        metadaten.put("artist", "");
        metadaten.put("album_artist", "");
        metadaten.put("album", "");
        metadaten.put("genre", "");
        metadaten.put("year", "");
        int[] linePosition = getLinePosition(filename);
        BufferedReader buffer = new BufferedReader(new FileReader(filename));
        String line = "";
        // Copies characters from position linePosition[0] up to linePosition[1] (exclusive). If
        // ende is -1, line stays empty and all tags are "".
        for (int i = 0;
                i < linePosition[1];
                i++) {
            char c = (char) buffer.read();
            if (i >= linePosition[0]) {
                line += c;
            }
        }
        buffer.close();



        /*
         * MetaDaten finden
         */
        Pattern pattern = Pattern.compile("I[A-Z]{3}+");
        Matcher matcher = pattern.matcher(line);
        HashMap<Integer, Integer[]> TagPositions = new HashMap();
        HashMap<String, Integer> Tags = new HashMap();
        int i = 0;
        while (matcher.find()) {
            Integer[] pos = new Integer[2];
            pos[0] = matcher.start();
            pos[1] = matcher.end();
            TagPositions.put(i, pos);
            // A repeated ID keeps only the index of its last occurrence.
            Tags.put(matcher.group(), i);
            i++;
        }

        //Artist
        metadaten.put("artist", getMetaInfo("IART", line, TagPositions, Tags));
        //Titel
        metadaten.put("title", getMetaInfo("INAM", line, TagPositions, Tags));
        //Genre
        metadaten.put("genre", getMetaInfo("IGNR", line, TagPositions, Tags));
        //Album
        metadaten.put("album", getMetaInfo("IPRD", line, TagPositions, Tags));

    }

    /**
     * @param filename
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     * Gibt die ungefähre Position von Anfang und Ende des INFO-Chunks zurück
     */
    private int[] getLinePosition(String filename)
            throws FileNotFoundException, IOException {

        // Returns {begin, ende}, positions in the file as the constructor counts them, or -1 when
        // not found. Each line keeps its line feed, so offset, the length of the lines before it,
        // is where the line starts.
        BufferedReader buffer = new BufferedReader(new FileReader(filename));
        Scanner lines = new Scanner(buffer);
        int offset = 0;

        Pattern pattern = Pattern.compile("INFO");
        Matcher matcher;
        int begin = -1;
        int ende = -1;
        String line;
        while ((line = lines.findWithinHorizon("[^\n]*\n|[^\n]+", 0)) != null) {

            matcher = pattern.matcher(line);
            if (matcher.find()) {
                if (begin != -1) {
                    ende = offset + matcher.start();
                    break;
                } else {
                    begin = offset + matcher.end();
                    //data in derselben Zeile als Ende suchen
                    pattern = Pattern.compile("data");
                    matcher = pattern.matcher(line);
                    if (matcher.find()) {
                        ende = offset + matcher.start();
                        break;
                    }
                }
            }
            offset += line.length();
        }
        buffer.close();

        int[] linePosition = new int[2];
        linePosition[0] = begin;
        linePosition[1] = ende;
        return linePosition;
    }

    /**
     * @param Tag
     * @param line
     * @param TagPositions
     * @param Tags
     * @return
     * Metadaten auslesen
     */
    private String getMetaInfo(String Tag, String line, HashMap<Integer, Integer[]> TagPositions, HashMap<String, Integer> Tags) {
        // The value is the text between the end of this ID and the start of the next ID, or the
        // end of line for the last ID.
        String tmp = "";
        // \w covers only ASCII letters, digits and underscore, so other characters at the edges
        // are trimmed.
        Pattern pattern = Pattern.compile("\\w");

        if (Tags.get(Tag) != null) {
            int TagID = Tags.get(Tag);
            int start = TagPositions.get(TagID)[1];
            int end;
            if (TagPositions.get(TagID + 1) != null) {
                end = TagPositions.get(TagID + 1)[0];
            } else {
                end = line.length();
            }
            //Nur den Bereich zwischen erstem und letztem Wortzeichen nehmen, weil er Schrott beinhalten kann
            tmp = line.substring(start, end);
            Matcher matcher = pattern.matcher(tmp);
            if (matcher.find()) {
                start = matcher.start();
                end = matcher.end();
                while (matcher.find()) {
                    end = matcher.end();
                }
                tmp = tmp.substring(start, end);
            } else {
                tmp = "";
            }
        } else {
            tmp = "";
        }
        return tmp;
    }
}
