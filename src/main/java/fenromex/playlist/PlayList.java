/*
 * Serves as the single table model behind the playlist JTable, where each row is a map from tag
 * name to text, keyed by row index. setPlayList loads an m3u or cue file through M3U or CUE and
 * takes over their map and type. Edits, inserts and deletes pass through those objects and mark
 * the Layer as unsaved, so setPlayList must run first because playlisttype is read unguarded.
 * getAlbumInfo builds a disc query from track lengths, sends it to a CDDB server and passes the
 * matches to a selection dialog. setAlbumInfos then reads the chosen entry into every row, and the
 * JMF length fallback waits on a flag that controllerUpdate clears.
 */
package fenromex.playlist;

import fenromex.Exceptions.PlayListException;
import fenromex.layer.Dialogs.AlbumAuswahlDlg;
import fenromex.layer.Dialogs.Utils;
import fenromex.layer.InfoMsg;
import fenromex.layer.Layer;

import java.awt.Cursor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.swing.table.AbstractTableModel;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

/**
 * 
 * @Singelton 
 */
public final class PlayList extends AbstractTableModel implements ControllerListener {

    /**
     * The instance is created eagerly when the class loads, and the constructor is private, so
     * getInstance always returns this one object.
     */
    private final static PlayList instance = new PlayList();
    private String playlisttype = null;//Speichert den PlayListType
    /**
     * Rows are keyed 0 to size-1 with no gaps; getValueAt, getAlbumInfo and setAlbumInfos all
     * index by that contiguous range.
     */
    private HashMap<Integer, HashMap<String, String>> playlist = new HashMap();
    private M3U m3u = null;
    private CUE cue = null;
    private String filename = null;
    /**
     * Maps a column index to its tag key; columns 0 and 1 map to null because their cells are
     * computed, not stored.
     */
    private HashMap<Integer, String> keys = new HashMap();
    private final int columns = 7;
    /**
     * The CDDB endpoint can be overridden with the system property fenromex.freedb.
     */
    private final String adress = System.getProperty("fenromex.freedb", "http://freedb.freedb.org/~cddb/cddb.cgi");
    /**
     * Set to true before each JMF prefetch and cleared by controllerUpdate, so it ends the wait
     * loop in getAlbumInfo.
     */
    private boolean notPrefetched = true;
    private int rowSelected = -1;

    private PlayList() {
        keys.put(0, null);
        keys.put(1, null);
        keys.put(2, "title");
        keys.put(3, "artist");
        keys.put(4, "album");
        keys.put(5, "genre");
        keys.put(6, "year");
    }

    public static PlayList getInstance() {
        return instance;
    }

    @Override
    /**
     * return row count to JTable
     */
    public int getRowCount() {
        return playlist.size();
    }

    @Override
    /**
     * return column count to JTable
     */
    public int getColumnCount() {
        return columns;
    }

    @Override
    /**
     * return object at col/row
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            return null;
        } else if (columnIndex == 1) {
            // The numbering column shows the zero-based row key as text, so the first row shows
            // "0".
            return String.valueOf(rowIndex);
        } else {
            // For example, column 2 looks up "title"; a row without that key shows an empty cell
            // (null).
            return playlist.get(rowIndex).get(keys.get(columnIndex));
        }
    }

    @Override
    /**
     * return ColumnName to Header in JTable
     */
    public String getColumnName(int columnIndex) {
        String columnName = null;
        switch (columnIndex) {
            case 0:
                columnName = "";
                break;
            case 1:
                columnName = "Lfd.Nr.";
                break;
            case 2:
                columnName = "Titel";
                break;
            case 3:
                columnName = "Artist";
                break;
            case 4:
                columnName = "Album";
                break;
            case 5:
                columnName = "Genre";
                break;
            case 6:
                columnName = "Jahr";
                break;
        }
        return columnName;
    }

    @Override
    /**
     * return Class of columnType to JTable
     */
    public Class getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    /**
     * return, if Cell editable
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the tag columns 2 to 6 are editable; the marker and number columns are not.
        if (columnIndex > 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    /**
     * Set Value in Cell
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            // Column 0 works as a selection marker: a non-null value records the row, null resets
            // it to -1, and nothing is stored in the row map.
            rowSelected = aValue == null ? -1 : rowIndex;
        } else if (columnIndex > 1) {
            // The value must be a String; each edit flags the document as unsaved.
            playlist.get(rowIndex).put(keys.get(columnIndex), (String) aValue);
            Layer.getInstance().setSave(true);
        }

    }

    /**
     * An extension other than m3u or cue leaves the rows and type unchanged but still records the
     * file name; if M3U or CUE throws, the method exits before filename is set.
     */
    public void setPlayList(String file)
            throws PlayListException, FileNotFoundException, IOException, CannotReadException, TagException, ReadOnlyFileException, InvalidAudioFrameException {
        //Welche Playlistart wird übertragen?
        String extension = Utils.getExtension(new File(file));
        //M3U
        if (extension.equals("m3u")) {
            Cursor old_cursor = Layer.getInstance().getCursor();
            Layer.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            m3u = new M3U(file);
            playlist = m3u.getPlayList();
            playlisttype = m3u.getPlayListType();
            Layer.getInstance().setCursor(old_cursor);
            //CUE
        } else if (extension.equals("cue")) {
            Cursor old_cursor = Layer.getInstance().getCursor();
            Layer.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            cue = new CUE(file);
            playlist = cue.getPlayList();
            playlisttype = cue.getPlayListType();
            Layer.getInstance().setCursor(old_cursor);
        }
        filename = file;
    }

    public HashMap<Integer, HashMap<String, String>> getPlayList() {
        return playlist;
    }

    /**
     * Returns null both for a missing key and for a missing row, because the NullPointerException
     * from a missing row is swallowed.
     */
    public String getMeta(int id, String key) {
        String val = null;
        try {
            val = playlist.get(id).get(key);
        } catch (NullPointerException ex) {
        }
        return val;
    }

    public String getType() {
        return playlisttype;
    }

    public String getFileName() {
        return filename;
    }

    public void PlayListSave(String filename)
            throws PlayListException, IOException {

        // The type strings come from M3U or CUE; any other type raises PlayListException 201 and
        // leaves the unsaved flag set.
        if (playlisttype.equals("m3u_1") || playlisttype.equals("m3u_2")) {
            m3u.SavePlayList(filename, playlisttype, playlist);
            Layer.getInstance().setSave(false);
        } else if (playlisttype.equals("cue")) {
            cue.savePlayList(playlist, filename);
            Layer.getInstance().setSave(false);
        } else {
            throw new PlayListException(201);
        }
    }

    public void InsertMedia(File[] selectedFiles)
            throws CannotReadException, IOException, TagException, ReadOnlyFileException, InvalidAudioFrameException {
        // Only m3u lists accept new media; for cue lists the call does nothing. The field is
        // re-read from M3U so the table sees its renumbered rows.
        if ((playlisttype.equals("m3u_1") || playlisttype.equals("m3u_2"))) {
            m3u.InsertMedia(selectedFiles);
            playlist = m3u.getPlayList();
            Layer.getInstance().PlayListChange();
            Layer.getInstance().setSave(true);
        }
    }

    /**
     * Only m3u lists accept deletions; for cue lists the call does nothing.
     */
    public void DeleteMedia(int del_id) {
        if ((playlisttype.equals("m3u_1") || playlisttype.equals("m3u_2"))) {
            m3u.DeleteMedia(del_id);
            playlist = m3u.getPlayList();
            Layer.getInstance().PlayListChange();
            Layer.getInstance().setSave(true);
        }
    }

    public void getAlbumInfo()
            throws CannotReadException, IOException, TagException, ReadOnlyFileException, InvalidAudioFrameException, PlayListException, NoPlayerException, InterruptedException {
        // times[i] holds the start of track i+1 in frames, at 75 frames per second.
        HashMap<Integer, Integer> times = new HashMap();
        // Starts at 2 seconds, the standard CD lead-in, which matches the fixed 150-frame offset
        // of track 1 in the query.
        int duration = 2;
        int TrackLength = 0;
        int TrackBegin = 0;
        int Tracks = playlist.size();
        int i = 0;

        for (i = 0; i < Tracks; i++) {
            File file = new File(playlist.get(i).get("media"));
            try {
                AudioFile audiofile = AudioFileIO.read(file);
                TrackLength = audiofile.getAudioHeader().getTrackLength();
            } catch (CannotReadException ex) {
                //Datei wird nicht unterstützt, also über JMF Zeit ermitteln
                notPrefetched = true;
                // Fallback through JMF: the loop polls every 100 ms, up to 30 times, for
                // controllerUpdate to report prefetch complete.
                int counter = 30; //max. 3 sec
                Player player = Manager.createPlayer(file.toURI().toURL());
                player.addControllerListener(this);
                player.prefetch();
                while (notPrefetched && counter > 0) {
                    counter--;
                    Thread.sleep(100);
                }
                TrackLength = (int) player.getDuration().getSeconds();
                player.close();
            }
            // Worked example with tracks of 200 s and 180 s: times[0] = 75*(200+2) = 15150,
            // duration becomes 202, then times[1] = 75*(180+202) = 28650, and duration ends at
            // 382.
            TrackBegin = (75 * (TrackLength + duration));
            times.put(i, TrackBegin);
            duration += TrackLength;
        }

        //Query String erzeugen
        String query = "?cmd=discid+" + Tracks + "+150";
        // The last entry is skipped because the fixed 150 already stands for track 1, so for two
        // tracks only times[0] is sent: "?cmd=discid+2+150+15150+382&hello=…".
        for (i = 0; i < (Tracks - 1); i++) {
            query += "+" + times.get(i);
        }
        query += "+" + duration + "&hello=test+abc+blah+1.0&proto=6";

        //Query an FreeDb senden
        String result = null;
        try {
            // The \Z delimiter makes next() return the whole response as one string.
            result = new Scanner(new URL(adress + query).openStream()).useDelimiter("\\Z").next();
        } catch (UnknownHostException ex) {
            System.err.println(ex);
            throw new PlayListException(202);
        } catch (Exception ex) {
            // Any other failure of the first request, such as a refused connection, is reported
            // the same way.
            ex.printStackTrace();
            throw new PlayListException(202);
        }
        System.out.println(result);
        //Auswerten des 1. Rückgabeblock
        int code = Integer.parseInt(result.substring(0, result.indexOf(" ")), 10);
        if (code != 200) {
            InfoMsg.show(3);
        } else {
            // The disc id is taken as the last space-separated word of the response.
            String discid = result.substring(result.lastIndexOf(" ") + 1, result.length());

            // substring(11) drops the 11 characters of "?cmd=discid", so the same track data
            // follows the id, for example "?cmd=cddb+query+<id>+2+150+15150+382&hello=…".
            query = "?cmd=cddb+query+" + discid + query.substring(11, query.length());

            // Unlike the first request, failures here are not wrapped and propagate as
            // IOException.
            result = new Scanner(new URL(adress + query).openStream()).useDelimiter("\\Z").next();
            System.out.println(result);

            //Auswerten des 2. Rückgabeblock
            code = Integer.parseInt(result.substring(0, result.indexOf(" ")), 10);
            // Any code from 200 to 299 counts as a match list; every other code shows message 4.
            if (code <= 199 || code >= 300) {
                InfoMsg.show(4);
            } else {
                //AlbumAuswahl anzeigen und auf Rückgabe warten
                AlbumAuswahlDlg dlg = new AlbumAuswahlDlg(result);
                // The dialog receives the raw query response and handles the user's choice of
                // album.
                dlg.run();
            }
        }
    }

    public void setAlbumInfos(String album)
            throws MalformedURLException, IOException, CannotReadException, TagException, ReadOnlyFileException, InvalidAudioFrameException, CannotWriteException, PlayListException {
        //Daten laden und auswerten
        String query = "?cmd=cddb+read+" + album + "&hello=test+abc+blah+1.0&proto=6";
        // album is inserted unchanged after "cddb+read+" in the request.
        String result = new Scanner(new URL(adress + query).openStream()).useDelimiter("\\Z").next();
        HashMap<String, String> daten = new HashMap();
        // Empty defaults mean that a field missing from the response writes "" into every row.
        daten.put("AlbumTitel", "");
        daten.put("AlbumArtist", "");
        daten.put("AlbumJahr", "");
        daten.put("Genre", "");

        Pattern pattern = Pattern.compile("DTITLE=");
        Matcher matcher = pattern.matcher(result);
        int pos = 0;
        // Only the first occurrence counts, and the value runs up to the next line feed.
        if (matcher.find()) {
            pos = matcher.end();
            // DTITLE is expected as "Artist / Title": part 0 is the artist and part 1 is the album
            // title. Without " / " the one text is both.
            String[] dtitle = result.substring(pos, result.indexOf("\n", pos)).split(" / ");
            daten.put("AlbumTitel", dtitle.length > 1 ? dtitle[1] : dtitle[0]);
            daten.put("AlbumArtist", dtitle[0]);
        }

        pattern = Pattern.compile("DYEAR=");
        matcher = pattern.matcher(result);
        if (matcher.find()) {
            pos = matcher.end();
            daten.put("AlbumJahr", result.substring(pos, result.indexOf("\n", pos)));
        }

        pattern = Pattern.compile("DGENRE=");
        matcher = pattern.matcher(result);
        if (matcher.find()) {
            pos = matcher.end();
            daten.put("Genre", result.substring(pos, result.indexOf("\n", pos)));
        }

        // "TITLE"+i+"=" also matches inside "TTITLEn="; for i = 1 it cannot match "TTITLE10="
        // because the "=" must follow directly.
        for (int i = 0; i < playlist.size(); i++) {
            pattern = Pattern.compile("TITLE" + i + "=");
            matcher = pattern.matcher(result);
            String title = "";
            if (matcher.find()) {
                pos = matcher.end();
                title = result.substring(pos, result.indexOf("\n", pos));
                if (title == null) {
                    title = "";
                }
            }
            // Writing through setValueAt marks the document unsaved for every row.
            this.setValueAt(title, i, 2);
            this.setValueAt(daten.get("AlbumArtist"), i, 3);
            this.setValueAt(daten.get("AlbumTitel"), i, 4);
            this.setValueAt(daten.get("Genre"), i, 5);
            this.setValueAt(daten.get("AlbumJahr"), i, 6);
        }
        // The Layer is notified once, after all rows are filled.
        Layer.getInstance().PlayListChange();
    }

    // Warteschleife beenden, weil prefetch abgeschlossen ist
    public void controllerUpdate(ControllerEvent ce) {

        // All other controller events are ignored, so only a finished prefetch ends the wait
        // early.
        if (ce instanceof PrefetchCompleteEvent) {
            notPrefetched = false;
        }
    }

    /**
     * @param old_id
     * @param new_id
     * Vertausch die Werte in der jeweiligen Reihenfolge im Array
     */
    public void changeSequence(int old_id, int new_id) {
        // Swaps the two rows through a temporary map. For example, old 0 and new 2 give row 0 the
        // former row 2 and row 2 the former row 0. A missing id puts null into the other position,
        // and the Layer is neither notified nor marked unsaved.
        HashMap<Integer, HashMap<String, String>> tmpplaylist = new HashMap();
        tmpplaylist.put(new_id, playlist.get(old_id));
        tmpplaylist.put(old_id, playlist.get(new_id));
        playlist.put(new_id, tmpplaylist.get(new_id));
        playlist.put(old_id, tmpplaylist.get(old_id));
    }

    /**
     * @param playlist 
     * Playlist übergeben.
     */
    public void changePlayList(HashMap<Integer, HashMap<String, String>> playlist) {
        // The caller's map becomes the row store directly; M3U and CUE are not updated here.
        this.playlist = playlist;
    }
}
