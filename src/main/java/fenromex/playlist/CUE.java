/*
 * Reads a CUE sheet into the inherited playlist map and writes one back. The constructor joins all
 * lines into one string. It sends the part before the first FILE to readAlbum for album title and
 * performer, and the rest to readFiles. readFiles keeps each FILE block that mentions WAVE or MP3
 * and passes its quoted file name to readTracks, which adds one entry per TRACK with tag data,
 * title, album fields and start index. savePlayList writes entries back, opening a new FILE block
 * at each entry whose index is 00:00:00.
 */
package fenromex.playlist;

import fenromex.Exceptions.PlayListException;
import fenromex.layer.Dialogs.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

/**
 * Klasse wird direkt über PlayList aufgerufen, es wird bereits davon ausgegangen, dass die CUE
 * Datei gültig ist. Fehlerbehandlung wird direkt via Exceptions weiter gedrängt.
 */
public class CUE extends basePlayList {
    
    /**
     * Hält Titel und Albumartist der CUE-Datei
     */
    HashMap<String, String> albumDaten = new HashMap<String, String>();
    
    /**
     * Lesen der CUE-Datei
     * @param filename
     * @throws FileNotFoundException, IOException, PlayListException, CannotReadException, TagException, ReadOnlyFileException, InvalidAudioFrameException
     */
    CUE(String filename) throws FileNotFoundException, IOException, PlayListException,
                                CannotReadException, TagException, ReadOnlyFileException,
                                InvalidAudioFrameException {
        String line = null;
        String lines = "";
        // Lines are appended with no separator, so every later pattern searches the whole sheet as
        // one string; the .* in the INDEX pattern therefore spans the rest of a track's text, not
        // one line.
        BufferedReader buffer = new BufferedReader(new FileReader(filename));
        folder = new File(filename).getAbsoluteFile().getParentFile();
        // Clearing here makes readTracks number entries from 0, since it takes playlist.size() as
        // the next id.
        playlist.clear();
        playlisttype = "cue";
        
        while( (line = buffer.readLine()) != null ) {
            lines += line;
        }
        buffer.close();
        
        Pattern pattern;
        // Suche nach FILE
        pattern = Pattern.compile("FILE");
        Matcher matcher = pattern.matcher(lines);
        // Only the first FILE splits album data from file blocks; a sheet without FILE raises
        // PlayListException 203 and adds no entries.
        if( matcher.find() ) {
            // Album Daten lesen
            readAlbum(lines.substring(0, matcher.start()));
            readFiles(lines.substring(matcher.start(), lines.length()));
        } else {
            throw new PlayListException( 203 );
        }
        
    }
    
    /**
     * HIlfsfunktion, liest: Title und Artist
     * @param substring
     */
    private void readAlbum(String substring) {
        albumDaten.clear();
        Pattern pattern;
        Matcher matcher;
        
        // The value runs from just past the opening quote to the next quote: TITLE "Live" gives
        // Live. Only text before the first FILE is searched, so track titles are never taken here;
        // a missing key stores "".
        pattern = Pattern.compile("TITLE\\s+\"");
        matcher = pattern.matcher(substring);
        if(matcher.find()) {
            albumDaten.put("title", substring.substring(matcher.end(), substring.indexOf('"',
                                                                   matcher.end())));
        } else {
            albumDaten.put("title", "");
        }
        
        pattern = Pattern.compile("PERFORMER\\s+\"");
        matcher = pattern.matcher(substring);
        if(matcher.find()) {
            albumDaten.put("album_artist", substring.substring(matcher.end(), substring.indexOf('"',
                                                                           matcher.end())));
        } else {
            albumDaten.put("album_artist", "");
        }
        
        // weiteres wird nicht ausgelesen
    }
    
    /**
     * Liest die Titel aus der CUE-Datei
     * @param substring
     * @throws CannotReadException, IOException, TagException, ReadOnlyFileException, InvalidAudioFrameException
     */
    private void readFiles(String substring) throws CannotReadException, IOException,
                                                    TagException, ReadOnlyFileException,
                                                    InvalidAudioFrameException {
        // The block text starts with FILE, so the first split element is empty and is skipped
        // below since it contains neither WAVE nor MP3.
        String[] files = substring.split("FILE");
        int j = 0;
        Pattern pWAVE = Pattern.compile("WAVE");
        Pattern pMP3 = Pattern.compile("MP3");
        for( int i = 0; i < files.length; i++ ) {
            String file = files[i];
            Matcher mWAVE = pWAVE.matcher(file);
            Matcher mMP3 = pMP3.matcher(file);
            // * wir lesen momentan nur MP3 und WAVE
            if( mWAVE.find() || mMP3.find() ) {
                // The name is the text between the block's first and second quote: FILE "a.mp3"
                // MP3 gives a.mp3.
                String filename = file.substring(file.indexOf('"')+1,
                                                 file.indexOf('"',
                                                              file.indexOf('"')+1));
                // A relative name counts from the CUE file's folder.
                readTracks( file, resolve(filename) );
            }
        }
    }

    /**
     * Titel aus einer Datei lesen
     * @param substring
     * @param filename
     * @throws CannotReadException, IOException, TagException, ReadOnlyFileException, InvalidAudioFrameException
     */
    private void readTracks(String substring, String filename) throws CannotReadException,
                                                                      IOException, TagException,
                                                                      ReadOnlyFileException,
                                                                      InvalidAudioFrameException {
                                                                      
        // Each match such as TRACK 03 starts a track whose text runs to the next occurrence of
        // TRACK or to the block's end.
        Pattern pattern = Pattern.compile("TRACK\\s+\\d+");
        Matcher matcher = pattern.matcher(substring);
        while( matcher.find() ) {
            String track_misc = matcher.group();
            int ende = substring.indexOf("TRACK", matcher.end());
            if(ende == -1) ende = substring.length();
            String track = substring.substring(matcher.end(), ende);
            
            // * Titel lesen
            // Falls es kein TITLE tag gibt, nutze "Track XY" als Titel
            Pattern p = Pattern.compile("TITLE\\s+\"([^\"]*)\"");
            // The quoted text after the track's TITLE becomes the title. Otherwise the matched
            // text, such as "TRACK 03", is used.
            Matcher m = p.matcher(track);
            String title = null;
            if(m.find()) {
                title = m.group(1);
            } else {
              title = track_misc;
            }
            
            // * suche INDEX 01
            p = Pattern.compile("INDEX\\s+(01|\\d\\d(?!.*INDEX\\s+01))\\s+");
            // Takes the track's INDEX 01, or its first INDEX when it has no INDEX 01 (such as the
            // INDEX 00 that savePlayList writes), then the first dd:dd:dd after it: "INDEX 01
            // 03:25:40" gives "03:25:40". Without INDEX the value stays "". Player splits it on
            // ':' and reads minutes and seconds.
            m = p.matcher(track);
            // If INDEX is found but no dd:dd:dd follows, index keeps the whole remaining track
            // text rather than a time.
            String index = "";
            if( m.find() ) {
                int start = m.end();
                index = track.substring(start);
                // * suche 00:00:00
                p = Pattern.compile("\\d{2}:\\d{2}:\\d{2}");
                m = p.matcher(index);
                if( m.find() ) {
                    index = m.group();
                }
            }
            
            // Tags are read from the file once per track, so all tracks of one file get the same
            // tag values; other extensions give an empty map. The puts below override media,
            // title, album and album_artist from the tags.
            HashMap<String, String> metadaten = new HashMap<String, String>();
            if( Utils.getExtension(new File(filename)).equals("mp3") ) {
                ID3v2 id3tag = new ID3v2( filename );
                metadaten = id3tag.getMetaDaten();
            } else if( Utils.getExtension(new File(filename)).equals("wav") ) {
                WavTag wavtag = new WavTag( filename );
                metadaten = wavtag.getMetaDaten();
            }
            
            // Ids stay contiguous from 0 because the playlist was cleared in the constructor and
            // each track adds one key.
            int id = playlist.size();
            playlist.put( id, new HashMap<String, String>() );
            playlist.get(id).putAll( metadaten );
            playlist.get(id).put("media", filename);
            playlist.get(id).put("title", title);
            // Album fields always come from the CUE header, as "" when it had none, replacing the
            // tag values.
            playlist.get(id).put("album_artist", albumDaten.get("album_artist") );
            playlist.get(id).put("album", albumDaten.get("title") );
            playlist.get(id).put("index", index);
            
        }
    }
    
    /**
     *
     * @param list
     * @param filename
     * @throws IOException
     */
    public void savePlayList( HashMap<Integer, HashMap<String, String>> list, String filename )
                                                                            throws IOException {
        // The passed map replaces the playlist field; savePlayList expects keys 0 to size-1 and a
        // non-null index and media in every entry.
        playlist = list;
        BufferedWriter buffer = new BufferedWriter(new FileWriter(new File(filename)));
        
        String line = null;
        if(!playlist.isEmpty()) {
            // Album title and performer come from entry 0 only.
            if( playlist.get(0).get("album") != null ) {
            line = "TITLE \"" + playlist.get(0).get("album") + "\"";
            buffer.write( line );
            buffer.newLine();
            }
            if( playlist.get(0).get("album_artist") != null ) {
            line = "PERFORMER \"" + playlist.get(0).get("album_artist") + "\"";
            buffer.write( line );
            buffer.newLine();
            }
        }
        
        int track = 1;
        for(int i = 0; i < playlist.size(); i++) {
            // An entry at 00:00:00 starts a new FILE block and restarts numbering at TRACK 01;
            // every other entry continues the current block, so three entries at 00:00:00,
            // 03:10:00 and 07:45:00 become TRACK 01, 02 and 03 of one file.
            if( playlist.get(i).get("index").equals("00:00:00" ) ) {
            
            line = "FILE \"" + playlist.get(i).get("media") + "\" ";
            String extension = Utils.getExtension(new File(playlist.get(i).get("media")));
                // Any extension other than mp3 or wav leaves the type word off the FILE line.
                if( extension.equals("mp3") ) {
                    line += "MP3";
                } else if( extension.equals("wav") ) {
                    line += "WAVE";
                }
            buffer.write( line );
            buffer.newLine();
            
            track = 1;
            line = "  TRACK 01 AUDIO";
            buffer.write( line );
            buffer.newLine();
            
            line = "\tTITLE \"" + playlist.get(i).get("title") + "\"";
            buffer.write( line );
            buffer.newLine();
            
            // Indexes are written as INDEX 00, which readTracks accepts through its fallback when
            // a track has no INDEX 01.
            line = "\tINDEX 00 " + playlist.get(i).get("index");
            buffer.write( line );
            buffer.newLine();
            
            } else {
                track++;
                line = "  TRACK ";
                // Padding to two digits: track 2 gives TRACK 02, track 12 gives TRACK 12.
                if( track < 10 ) line += "0";
                line += track + " AUDIO";
                buffer.write( line );
                buffer.newLine();
                
                line = "\tTITLE \"" + playlist.get(i).get("title") + "\"";
                buffer.write( line );
                buffer.newLine();
                
                line = "\tINDEX 00 " + playlist.get(i).get("index");
                buffer.write( line );
                buffer.newLine();
            }
        }
        
        buffer.close();
    
    }
}
