package fenromex.playlist;

import fenromex.layer.Dialogs.Utils;
import fenromex.layer.Layer;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.KeyNotFoundException;
import org.jaudiotagger.tag.TagException;

/**
 * Klasse wird direkt über PlayList aufgerufen, es wird bereits davon ausgegangen,
 * dass die M3U Datei gültig ist. Fehlerbehandlung wird direkt via Exceptions
 * weiter gedrängt.
 *
 */
public final class M3U extends basePlayList {
            
    /**
     * Liest die M3U-Datei ein
     * @param filename
     * @throws FileNotFoundException, IOException, CannotReadException, TagException, ReadOnlyFileException, InvalidAudioFrameException
     */
    M3U(String filename) throws FileNotFoundException, IOException, CannotReadException,
                                    TagException, ReadOnlyFileException, InvalidAudioFrameException {
        String line = null;
        String extm3u = null;
        BufferedReader buffer = new BufferedReader(new FileReader(filename));
        folder = new File(filename).getAbsoluteFile().getParentFile();
        playlist.clear();
        // The list counts as plain M3U unless a header line switches it to m3u_2.
        playlisttype = "m3u_1";
        
        while((line = buffer.readLine()) != null) {
            // Only the upper-cased first field is used for keyword checks; the stored line keeps
            // its original form.
            String[] tmp = line.trim().toUpperCase().split(":");
                                
            // Zeile für Zeile wird gelesen, ab #EXTINF kommt die M3U_Extend
            // Daten-Sektion, ansonsten wird angenommen, dass es sich um eine
            // Standard M3U handelt
            if( tmp[0].equals("$EXTM3U") || 
                tmp[0].equals("#EXTM3U") ||
                tmp[0].equals("\uFEFF$EXTM3U") ||
                tmp[0].equals("\uFEFF#EXTM3U") ) {
                // The header is accepted with $ or #, and with a leading byte order mark, which
                // FileReader does not strip.
                playlisttype = "m3u_2"; // => sehr wahrscheinlich M3U_Extended
                continue;
            } else if( tmp[0].equals("#EXTINF") ) {
                // An #EXTINF line is kept for the next path only and is reset after it.
                extm3u = line;
            } else if( tmp[0].isEmpty() || tmp[0].startsWith("#") ) {
                // Blank lines and other # lines are no entries.
            } else {
                // Every other line becomes an entry; a relative path counts from the list's folder.
                writeToPlayList( resolve(line), extm3u );
                extm3u = null;
            }
        }

        buffer.close();
    }
    
    /**
     *
     * @param filename
     * @param type
     * @param list
     * @throws IOException
     */
    public void SavePlayList( String filename, String type, HashMap<Integer, HashMap<String, String>> list ) throws IOException {
        playlist = list;
        
        boolean extm3u = false; // Schalter
        // Any other type writes plain M3U.
        if( type.equals("m3u_2") ) {
            extm3u = true;
        }

        BufferedWriter writer = new BufferedWriter(new FileWriter(filename));
        
        if(extm3u) {
            // The reader accepts this $ form of the header.
            writer.write( "$EXTM3U" );
            writer.newLine();
        }

        // Format: #EXTINF:<Sekunden>,<Titel>
        for( int i = 0; i < playlist.size() ; i++ ) {
            // An entry without an EXTINF line is written as its path alone.
            if(extm3u && playlist.get(i).get("extm3u") != null) {
                writer.write(playlist.get(i).get("extm3u"));
                writer.newLine();
            }
            writer.write(playlist.get(i).get("media"));
            // There is no line break after the last path.
            if(i != playlist.size()-1) {
                writer.newLine(); // die letzte Zeile darf keine neue Zeile bekommen!
            }
            File file = new File(playlist.get(i).get("media"));
            // Saving also writes title, album artist, album, year and genre back into each audio
            // file. Tag errors are ignored, so one bad file does not stop the list; an IOException
            // still ends the save.
            try {
                AudioFile audiofile = AudioFileIO.read(file);
                audiofile.getTag().setField(FieldKey.TITLE, playlist.get(i).get("title"));
                audiofile.getTag().setField(FieldKey.ALBUM_ARTIST, playlist.get(i).get("album_artist"));
                audiofile.getTag().setField(FieldKey.ALBUM, playlist.get(i).get("album"));
                // jaudiotagger refuses an empty year, so an empty Jahr clears the field.
                if("".equals(playlist.get(i).get("year"))) {
                    audiofile.getTag().deleteField(FieldKey.YEAR);
                } else {
                    audiofile.getTag().setField(FieldKey.YEAR, playlist.get(i).get("year"));
                }
                audiofile.getTag().setField(FieldKey.GENRE, playlist.get(i).get("genre"));
                audiofile.commit();
            } catch(CannotReadException ex) {
            } catch(TagException ex) {
            } catch(ReadOnlyFileException ex) {
            } catch(InvalidAudioFrameException ex) {
            } catch(KeyNotFoundException ex) {
            } catch(CannotWriteException ex) {
            } catch(NullPointerException ex) {
            }
        }
        writer.close();
    }
    
    /**
     * Fügt der aktuell geöffneten Playlist die MP3s hinzu.
     * @param selectedFiles
     */
     public void InsertMedia(File[] selectedFiles)  throws CannotReadException, IOException,
                                                             TagException, ReadOnlyFileException,
                                                             InvalidAudioFrameException {
         Cursor old_cursor = Layer.getInstance().getCursor();
         Layer.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
         // Hole alle selektierten MP3 Dateien 
         for (int i=0; i < selectedFiles.length; i++) {
             String filename = selectedFiles[i].getAbsolutePath();
             
             String extm3u = null;
             // Only extended playlists get an EXTINF line, such as "#EXTINF:245,Title", with the
             // track length in seconds.
             if( playlisttype.equals("m3u_2") ) {
                 File file = new File( filename );
                 AudioFile audiofile = AudioFileIO.read(file);
                 extm3u = "#EXTINF:";
                 extm3u += audiofile.getAudioHeader().getTrackLength();
                 String title = audiofile.getTag().getFirst(FieldKey.TITLE);
                 extm3u += ",";
                 // Falls back to the file name when the tag has no title.
                 extm3u += (title == null || title.isEmpty()) ? file.getName() : title;
             }
             
             writeToPlayList( filename, extm3u );
         }
         Layer.getInstance().setCursor(old_cursor);
     }
     
     protected void writeToPlayList(String line, String extm3u) throws CannotReadException, IOException,
                                                                       TagException, ReadOnlyFileException,
                                                                       InvalidAudioFrameException {
         // New entries go to the end with id = size, which keeps ids consecutive.
         int i = playlist.size();
         playlist.put(i, new HashMap<String, String>());
        
        String extension = Utils.getExtension(new File(line));
        if( extension.equals("wav") ) {
            WavTag wavtag = new WavTag( line );
            playlist.get(i).putAll( wavtag.getMetaDaten() );
        } else if( extension.equals("mp3") ) {
            ID3v2 id3 = new ID3v2(line);
            playlist.get(i).putAll( id3.getMetaDaten() );
        }
        
        playlist.get(i).put("extm3u", extm3u);
        playlist.get(i).put("media", line);
        // An index of 00:00:00 makes Player start at the beginning. It also makes a CUE save open
        // a new FILE block for each entry.
        playlist.get(i).put("index", "00:00:00");
         
     }
    
}
