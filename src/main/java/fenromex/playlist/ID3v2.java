/*
 * Reads the tag of one audio file with jaudiotagger and fills the inherited metadaten map with
 * nine keys: title, artist, album_artist, album, genre, year, amazon_id, bpm and comment. Each
 * field is read in its own try block, so a field that cannot be read stores "" while the others
 * are still read.
 */
package fenromex.playlist;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.TagException;

/**
 * Klasse wird intern von den (M3U und CUE) PlayLists eingebunden. Grundfunktionen werden bereits
 * über baseMetaDaten geregelt. Diese Klasse liest lediglich die entsprechenden ID3v2 Datenen aus
 * der angegebenen Datei.
 *
 */
public class ID3v2 extends baseMetaDaten{
    
    /** Grundstruktur für alle Musikdateien */
    private AudioFile audiofile = null;
    
    /**
     * Liest die Metadaten aus den dem Dateinamen
     * @param filename //Datei aus der Metadaten ausgelesen werden sollen
     * @throws CannotReadException, IOException, TagException, ReadOnlyFileException, InvalidAudioFrameException
     */
    ID3v2(String filename) throws CannotReadException, IOException, TagException, ReadOnlyFileException, InvalidAudioFrameException {
        String value = null;
        
        File file = new File( filename );
        
        // A missing or unreadable file is swallowed here and leaves audiofile null; each getTag
        // call below then throws NullPointerException, which is caught, so every key ends up "".
        try {
            audiofile = AudioFileIO.read(file);
        } catch(FileNotFoundException ex) {
        } catch(CannotReadException ex) {
        }
        
        // value is reset before each field so a failed read stores "" instead of the previous
        // field's value.
        value = "";
        try { 
            // getTag may return null for a file without tag, caught as NullPointerException;
            // UnsupportedOperationException covers a field the tag format does not offer. Whatever
            // getFirst returns is stored unchanged.
            value = audiofile.getTag().getFirst(FieldKey.TITLE);
        } catch(java.lang.NullPointerException ex) {
        } catch(UnsupportedOperationException ex) {
        }
        // CUE and M3U copy these keys into playlist entries; CUE then replaces title, album and
        // album_artist with its own values.
        metadaten.put("title", value);
        
        value = "";
        try { 
            value = audiofile.getTag().getFirst(FieldKey.ARTIST);
        } catch(java.lang.NullPointerException ex) {
        } catch(UnsupportedOperationException ex) {
        }
        metadaten.put("artist", value);
        
        value = "";
        try { 
            value = audiofile.getTag().getFirst(FieldKey.ALBUM_ARTIST);
        } catch(java.lang.NullPointerException ex) {
        } catch(UnsupportedOperationException ex) {
        }
        metadaten.put("album_artist", value);
        
        value = "";
        try { 
            value = audiofile.getTag().getFirst(FieldKey.ALBUM);
        } catch(java.lang.NullPointerException ex) {
        } catch(UnsupportedOperationException ex) {
        }
        metadaten.put("album", value);
                
        value = "";
        try { 
            value = audiofile.getTag().getFirst(FieldKey.GENRE);
        } catch(java.lang.NullPointerException ex) {
        } catch(UnsupportedOperationException ex) {
        }
        metadaten.put("genre", value);
        
        value = "";
        try { 
            value = audiofile.getTag().getFirst(FieldKey.YEAR);
        } catch(java.lang.NullPointerException ex) {
        } catch(UnsupportedOperationException ex) {
        }
        metadaten.put("year", value);
        
        value = "";
        try { 
            value = audiofile.getTag().getFirst(FieldKey.AMAZON_ID);
        } catch(java.lang.NullPointerException ex) {
        } catch(UnsupportedOperationException ex) {
        }
        metadaten.put("amazon_id", value);
        
        value = "";
        try { 
            // bpm is kept as the tag's text, not parsed as a number.
            value = audiofile.getTag().getFirst(FieldKey.BPM);
        } catch(java.lang.NullPointerException ex) {
        } catch(UnsupportedOperationException ex) {
        }
        metadaten.put("bpm", value);
                
        value = "";
        try { 
            value = audiofile.getTag().getFirst(FieldKey.COMMENT);
        } catch(java.lang.NullPointerException ex) {
        } catch(UnsupportedOperationException ex) {
        }
        metadaten.put("comment", value);
    }

}
