/*
 * Exercises the playlist features end to end by driving the real dialogs, the Layer's table, menu
 * items and buttons on four generated WAV files in a JUnit temporary folder. Before each test the
 * files are created, the Layer is run and recorded messages are cleared; afterwards the Layer is
 * stopped and Reset. The helpers fill file choosers, write extended M3U text, read files back as
 * UTF-8, build tagged mp3 files and look up showing windows. Assertions check the written files
 * and tags, the table cells, PlayList metadata, the Speichern menu state and the last message
 * shown. Two tests replace private PlayList fields by reflection and restore them in a finally
 * block.
 */
package fenromex.playlist;

import static fenromex.TestFiles.menu;
import static fenromex.TestFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fenromex.TestFiles;
import fenromex.layer.Dialogs.AlbumAuswahlDlg;
import fenromex.layer.Dialogs.InsertMediaDlg;
import fenromex.layer.Dialogs.PlayListAuswahlDlg;
import fenromex.layer.Dialogs.PlayListNewDlg;
import fenromex.layer.Dialogs.PlayListOpenDlg;
import fenromex.layer.Layer;
import fenromex.player.Player;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The playlist jobs of the menu Wiedergabeliste, through its dialogs, the table and Layer.
 */
public class PlayListTest {

    /**
     * JUnit creates a fresh empty folder for each test and deletes it afterwards, so file names
     * can repeat across tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Layer layer = Layer.getInstance();
    private final PlayList list = PlayList.getInstance();
    private File dir;
    /**
     * Four WAV files w0..w3, titled "Titel 0" to "Titel 3" with artist "Band"; extended() indexes
     * this array, so its count may be at most 4.
     */
    private File[] wav = new File[4];

    @Before
    public void makeFiles() throws Exception {
        dir = tmp.getRoot();
        for (int i = 0; i < wav.length; i++) {
            wav[i] = TestFiles.wav(dir, "w" + i + ".wav", 4, "Titel " + i, "Band");
        }
        layer.run();
        // Cleared after the Layer starts, so lastMessage only sees messages triggered by the test
        // itself.
        TestFiles.clearMessages();
    }

    @After
    public void stop() throws Exception {
        layer.stop();
        layer.Reset();
    }

    /**
     * Acts like a user picking files and pressing approve in the chooser inside the dialog. A
     * multi-selection chooser gets every file; otherwise only files[0] is used, so at least one
     * file must be passed.
     */
    private static void choose(JDialog dlg, File... files) {
        JFileChooser fc = TestFiles.find(dlg, JFileChooser.class);
        if (fc.isMultiSelectionEnabled()) {
            fc.setSelectedFiles(files);
        } else {
            fc.setSelectedFile(files[0]);
        }
        fc.approveSelection();
    }

    /**
     * Builds extended M3U text, one EXTINF line with length 4 and its title before each path. For
     * count 2 the file holds "#EXTM3U", "#EXTINF:4,Titel 0", w0's path, "#EXTINF:4,Titel 1", w1's
     * path, each ending in a newline; a count above 4 overruns wav.
     */
    private File extended(String name, int count) throws Exception {
        String text = "#EXTM3U\n";
        for (int i = 0; i < count; i++) {
            text += "#EXTINF:4,Titel " + i + "\n" + wav[i] + "\n";
        }
        return TestFiles.write(dir, name, text);
    }

    /**
     * Reads the whole file, so assertions compare exact contents, including whether a final
     * newline is present.
     */
    private String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * With a .m3u extension the list is created at once as the simple type m3u_1. Without an
     * extension the type dialog opens and its choice decides content and suffix: Erweitert writes
     * just "#EXTM3U", Einfach writes an empty file, and CUE is refused with a message and no file.
     * An unsupported extension is refused before any file is made.
     */
    @Test
    public void newPlayListByExtensionOrChosenType() throws Exception {
        File m3u = new File(dir, "neu.m3u");
        choose(PlayListNewDlg.getInstance(), m3u);
        assertTrue(m3u.exists());
        assertEquals(m3u.getPath(), list.getFileName());
        assertEquals("m3u_1", list.getType());

        PlayListAuswahlDlg auswahl = PlayListAuswahlDlg.getInstance();
        choose(PlayListNewDlg.getInstance(), new File(dir, "erweitert"));
        assertTrue(auswahl.isVisible());
        TestFiles.button(auswahl, "M3U (Erweitert)").doClick();
        assertEquals("#EXTM3U", read(new File(dir, "erweitert.m3u")));
        assertEquals("m3u_2", list.getType());

        choose(PlayListNewDlg.getInstance(), new File(dir, "einfach"));
        TestFiles.button(auswahl, "M3U (Einfach)").doClick();
        assertEquals("", read(new File(dir, "einfach.m3u")));
        assertEquals("m3u_1", list.getType());

        choose(PlayListNewDlg.getInstance(), new File(dir, "blatt"));
        TestFiles.button(auswahl, "CUE").doClick();
        assertEquals("Eine neue Wiedergabeliste kann nicht als CUE angelegt werden.", TestFiles.lastMessage());
        assertFalse(new File(dir, "blatt.cue").exists() || new File(dir, "blatt").exists());
        auswahl.setVisible(false);

        choose(PlayListNewDlg.getInstance(), new File(dir, "liste.txt"));
        assertEquals("Diese Art von PlayList wird nicht unterstützt.", TestFiles.lastMessage());
        assertFalse(new File(dir, "liste.txt").exists());
    }

    /**
     * Table columns are offset by one against the arrays: columns 1 to 6 hold number, title,
     * artist, album, genre and year, and column 0 is not checked. The WAV row has an empty year,
     * while the mp3 row shows the year written into its tag.
     */
    @Test
    public void openShowsTagsOfWavMp3AndCue() throws Exception {
        File mp3 = mp3("lied.mp3", "2009");
        choose(PlayListOpenDlg.getInstance(), TestFiles.write(dir, "plain.m3u", wav[0] + "\n" + mp3 + "\n"));
        JTable table = TestFiles.find(layer, JTable.class);
        assertEquals(2, table.getRowCount());
        String[] row = {"0", "Titel 0", "Band", "Platte", "Pop", ""};
        String[] mp3Row = {"1", "Lied", "Sänger", "Scheibe", "Jazz", "2009"};
        for (int c = 0; c < 6; c++) {
            assertEquals(row[c], table.getValueAt(0, c + 1));
            assertEquals(mp3Row[c], table.getValueAt(1, c + 1));
        }

        // Opening the CUE replaces the earlier list with one row. The title comes from the TRACK's
        // TITLE and the album from the sheet's TITLE, but the artist is the WAV tag's "Band", not
        // the sheet's PERFORMER "Gruppe".
        choose(PlayListOpenDlg.getInstance(), TestFiles.write(dir, "album.cue", "TITLE \"Album\"\nPERFORMER \"Gruppe\"\nFILE \""
                + wav[1] + "\" WAVE\n  TRACK 01 AUDIO\n    TITLE \"Eins\"\n    INDEX 01 00:00:00\n"));
        assertEquals(1, table.getRowCount());
        assertEquals("Eins", table.getValueAt(0, 2));
        assertEquals("Band", table.getValueAt(0, 3));
        assertEquals("Album", table.getValueAt(0, 4));
    }

    /** An mp3 of silent MPEG-1 Layer III frames with an ID3v2 tag written by jaudiotagger; no year when it is empty. */
    private File mp3(String name, String year) throws Exception {
        File f = new File(dir, name);
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x44;
        // All frames must be written and the stream closed before AudioFileIO.read opens the file.
        // jaudiotagger then adds a tag if none exists, and commit writes it back into the same
        // file.
        FileOutputStream out = new FileOutputStream(f);
        for (int i = 0; i < 40; i++) {
            out.write(frame);
        }
        out.close();
        AudioFile audio = AudioFileIO.read(f);
        Tag tag = audio.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, "Lied");
        tag.setField(FieldKey.ARTIST, "Sänger");
        tag.setField(FieldKey.ALBUM, "Scheibe");
        tag.setField(FieldKey.GENRE, "Jazz");
        if (!year.isEmpty()) {
            tag.setField(FieldKey.YEAR, year);
        }
        audio.commit();
        return f;
    }

    @Test
    public void editedCellIsKeptAndEnablesSave() throws Exception {
        list.setPlayList(extended("edit.m3u", 2).getPath());
        layer.PlayListChange();
        layer.setSave(false);
        JTable table = TestFiles.find(layer, JTable.class);
        table.setValueAt("Neu", 1, 6);
        assertEquals("Neu", table.getValueAt(1, 6));
        assertTrue(menu("Speichern").isEnabled());
    }

    @Test
    public void saveWritesListAndTags() throws Exception {
        File m3u = extended("save.m3u", 2);
        list.setPlayList(m3u.getPath());
        layer.PlayListChange();
        JTable table = TestFiles.find(layer, JTable.class);
        table.setValueAt("Anders", 0, 2);
        table.setValueAt("2001", 0, 6);
        menu("Speichern").doClick();
        // Saving rewrites the whole list, with no newline after the last path, and disables
        // Speichern again.
        assertEquals("$EXTM3U\n#EXTINF:4,Titel 0\n" + wav[0] + "\n#EXTINF:4,Titel 1\n" + wav[1], read(m3u));
        assertFalse(menu("Speichern").isEnabled());
        // jaudiotagger keeps WAV metadata in a WavTag, and the assertions read its INFO chunk: the
        // edited title and year are stored and the untouched album keeps its value.
        Tag tag = ((org.jaudiotagger.tag.wav.WavTag) AudioFileIO.read(wav[0]).getTag()).getInfoTag();
        assertEquals("Anders", tag.getFirst(FieldKey.TITLE));
        assertEquals("2001", tag.getFirst(FieldKey.YEAR));
        assertEquals("Platte", tag.getFirst(FieldKey.ALBUM));

        // An empty Jahr clears the year, and the other fields are still written.
        File mp3 = mp3("ohneJahr.mp3", "");
        list.setPlayList(TestFiles.write(dir, "mp3.m3u", mp3 + "\n").getPath());
        layer.PlayListChange();
        table.setValueAt("LiedNeu", 0, 2);
        menu("Speichern").doClick();
        assertEquals("LiedNeu", AudioFileIO.read(mp3).getTag().getFirst(FieldKey.TITLE));

        // After saving, the CUE sheet is rewritten in a fixed layout: empty TITLE and PERFORMER
        // lines first, then tab-indented track lines carrying the edited title.
        File cue = TestFiles.write(dir, "save.cue", "FILE \"" + wav[2] + "\" WAVE\n  TRACK 01 AUDIO\n    TITLE \"Alt\"\n    INDEX 01 00:00:00\n");
        list.setPlayList(cue.getPath());
        layer.PlayListChange();
        table.setValueAt("Neu", 0, 2);
        menu("Speichern").doClick();
        assertEquals("TITLE \"\"\nPERFORMER \"\"\nFILE \"" + wav[2] + "\" WAVE\n  TRACK 01 AUDIO\n\tTITLE \"Neu\"\n\tINDEX 00 00:00:00\n", read(cue));
    }

    @Test
    public void addTitlesAppendsWithExtinf() throws Exception {
        list.setPlayList(extended("add.m3u", 1).getPath());
        layer.PlayListChange();
        layer.setSave(false);
        choose(InsertMediaDlg.getInstance(), wav[2], wav[3]);
        assertEquals(3, list.getRowCount());
        assertEquals("#EXTINF:4,Titel 3", list.getMeta(2, "extm3u"));
        assertEquals(wav[3].getPath(), list.getMeta(2, "media"));
        assertEquals("Titel 3", list.getValueAt(2, 2));
        assertTrue(menu("Speichern").isEnabled());
    }

    @Test
    public void addAndPlayWithoutPlayListShowErrors() throws Exception {
        // A null filename makes PlayList act as if no list is open. The old value is restored in
        // finally so the error path cannot leak into later tests.
        Field name = PlayList.class.getDeclaredField("filename");
        name.setAccessible(true);
        Object old = name.get(list);
        name.set(list, null);
        try {
            menu("Audiotitel hinzufügen").doClick();
            assertTrue(TestFiles.lastMessage().startsWith("Sie können keine Audiodatei hinzufügen"));
            // Cleared between the two checks so the second assertion sees only the Play button's
            // message.
            TestFiles.clearMessages();
            TestFiles.button(layer, "Play").doClick();
            assertTrue(TestFiles.lastMessage().startsWith("Es kann kein Audiotrack abgespielt werden, da keine Playlist"));
        } finally {
            name.set(list, old);
        }
    }

    @Test
    public void deleteFromPopupMenuOrMenu() throws Exception {
        list.setPlayList(extended("delete.m3u", 3).getPath());
        layer.PlayListChange();
        JTable table = TestFiles.find(layer, JTable.class);
        // Both the right click (BUTTON3) on row 0 and the popup item run on the EDT. Deleting row
        // 0 moves "Titel 1" up to row 0.
        TestFiles.onEdt(() -> TestFiles.click(table, 0, MouseEvent.BUTTON3, 1));
        TestFiles.onEdt(() -> TestFiles.popupItem("Löschen").doClick());
        assertEquals(2, table.getRowCount());
        assertEquals("Titel 1", table.getValueAt(0, 2));
        assertTrue(menu("Speichern").isEnabled());

        table.clearSelection();
        menu("Audiotitel löschen").doClick();
        assertTrue(TestFiles.lastMessage().startsWith("Sie haben noch keinen Audiotitel ausgewählt (markiert)"));

        // Row 1 is playing (state 1) when it is deleted, so playback stops (state 0) and one row
        // remains.
        layer.play(1);
        waitFor("playing", () -> Player.getInstance().getState() == 1, 10000);
        Thread.sleep(200);
        table.setRowSelectionInterval(1, 1);
        menu("Audiotitel löschen").doClick();
        assertEquals(0, Player.getInstance().getState());
        assertEquals(1, table.getRowCount());
    }

    @Test
    public void deleteKeepsTheCurrentTitle() throws Exception {
        list.setPlayList(extended("current.m3u", 4).getPath());
        layer.PlayListChange();
        layer.play(2);
        waitFor("playing", () -> Player.getInstance().getState() == 1, 10000);
        Thread.sleep(200);
        layer.DeleteMedia(0);
        assertEquals(1, (int) layer.getID());
        assertEquals(0, TestFiles.find(layer, JTable.class).getSelectedRow());
        layer.Next();
        waitFor("next title", () -> layer.getID() == 2 && Player.getInstance().getState() == 1, 10000);
        assertEquals(wav[3].getPath(), list.getMeta(2, "media"));
        Thread.sleep(200);
        layer.DeleteMedia(2);
        assertEquals(2, (int) layer.getID());
        assertEquals(-1, TestFiles.find(layer, JTable.class).getSelectedRow());
    }

    /**
     * Builds a two-title list from WAVs made with the given third TestFiles.wav argument; the
     * album tests pass 3 and 5 to get a match and 4 and 4 to get none. setSave(false) ensures
     * Speichern afterwards reflects only the album lookup.
     */
    private void cdPlayList(int first, int second) throws Exception {
        File a = TestFiles.wav(dir, "cd1.wav", first, "Eins", "Band");
        File b = TestFiles.wav(dir, "cd2.wav", second, "Zwei", "Band");
        list.setPlayList(TestFiles.write(dir, "cd.m3u", a + "\n" + b + "\n").getPath());
        layer.PlayListChange();
        layer.setSave(false);
    }

    @Test
    public void albumInfoFromCddbFillsEveryRow() throws Exception {
        cdPlayList(3, 5);
        String[] album = new String[1];
        // Started before getAlbumInfo because that call runs on this thread while the selection
        // dialog is answered from here. The one-element array carries the radio button text out of
        // the lambda, and the click is posted with invokeLater so it runs on the EDT.
        Thread chooser = new Thread(() -> {
            try {
                waitFor("album dialog", () -> showing(AlbumAuswahlDlg.class) != null, 10000);
                AlbumAuswahlDlg dlg = showing(AlbumAuswahlDlg.class);
                album[0] = TestFiles.find(dlg, JRadioButton.class).getText();
                SwingUtilities.invokeLater(() -> TestFiles.button(dlg, "Übernehmen").doClick());
            } catch (InterruptedException ex) {
            }
        });
        chooser.start();
        list.getAlbumInfo();
        chooser.join();
        // The chosen disc fills title, artist, album, genre and year (columns 2 to 6) of both rows
        // and enables Speichern.
        assertEquals("Die Kapelle / Erste Platte, rock", album[0]);
        String[][] rows = {{"Anfang", "Die Kapelle", "Erste Platte", "Rock", "2009"}, {"Ende", "Die Kapelle", "Erste Platte", "Rock", "2009"}};
        for (int r = 0; r < 2; r++) {
            for (int c = 0; c < 5; c++) {
                assertEquals(rows[r][c], list.getValueAt(r, c + 2));
            }
        }
        assertTrue(menu("Speichern").isEnabled());

        // A disc title without " / " is album and artist at once.
        list.setAlbumInfos("soundtrack+02000601");
        String[] row = {"Thema", "Filmmusik", "Filmmusik", "Soundtrack", "2010"};
        for (int c = 0; c < 5; c++) {
            assertEquals(row[c], list.getValueAt(0, c + 2));
        }
    }

    @Test
    public void albumInfoWithoutMatchOrServerShowsMessage() throws Exception {
        // Without a match a message is shown, the table keeps "Eins" and Speichern stays disabled.
        cdPlayList(4, 4);
        list.getAlbumInfo();
        assertEquals("Es konnten für diese Wiedergabeliste kein Album gefunden werden.", TestFiles.lastMessage());
        assertEquals("Eins", list.getValueAt(0, 2));
        assertFalse(menu("Speichern").isEnabled());

        Field adress = PlayList.class.getDeclaredField("adress");
        adress.setAccessible(true);
        Object old = adress.get(list);
        // Points lookups at localhost port 1, where no server is expected to listen, so the
        // connection fails; the old address is restored in finally.
        adress.set(list, "http://localhost:1/~cddb/cddb.cgi");
        try {
            TestFiles.clearMessages();
            menu("Albuminformationen laden").doClick();
            assertTrue(TestFiles.lastMessage().startsWith("Es konnte keine Verbindung zu freedb.org hergestellt werden."));
        } finally {
            adress.set(list, old);
        }
    }

    /**
     * Returns the first showing window of the given type among all windows, or null while none is
     * visible yet, which is what waitFor polls for.
     */
    private static <T> T showing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        return null;
    }
}
