/*
 * Starts the program through FenroMex.main and Layer and checks the window, the rows of a loaded
 * list, the config read on a start without arguments, the messages for a faulty config or faulty
 * arguments, and quitting with or without saving. fenromex.cfg is written into the working folder
 * and deleted after each test. Dialogs are answered by the closer thread of TestFiles, and
 * System.exit is caught through NoExit.
 */
package fenromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fenromex.layer.Layer;
import fenromex.playlist.PlayList;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FenroMexTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final File cfg = new File("fenromex.cfg");

    @After
    public void removeConfig() {
        // A config left by one test would otherwise steer the next start without arguments.
        cfg.delete();
    }

    /**
     * Each entry is an #EXTINF line with length 1 and the title, followed by the path of the wav.
     */
    private File playList(String name) throws Exception {
        File dir = tmp.getRoot();
        File a = TestFiles.wav(dir, "a.wav", 1, "Erster Titel", "Band");
        File b = TestFiles.wav(dir, "b.wav", 1, "Zweites Lied", "Band");
        return TestFiles.write(dir, name, "#EXTM3U\n#EXTINF:1,Erster Titel\n" + a + "\n#EXTINF:1,Zweites Lied\n" + b + "\n");
    }

    @Test
    public void startWithPlayListShowsWindowAndRows() throws Exception {
        File list = playList("list.m3u");

        FenroMex.main(new String[] {"-pl", list.getPath()});

        assertTrue(Layer.getInstance().isShowing());
        JTable table = TestFiles.find(Layer.getInstance(), JTable.class);
        // Column 2 holds the title and column 3 the artist of a row.
        assertEquals(2, table.getRowCount());
        assertEquals("Erster Titel", table.getValueAt(0, 2));
        assertEquals("Zweites Lied", table.getValueAt(1, 2));
        assertEquals("Band", table.getValueAt(1, 3));
    }

    @Test
    public void startWithoutArgumentsReadsConfig() throws Exception {
        // The '=' in the file name gives the line playlist=<path> a second '='; the expected file
        // name shows the value keeps everything after the first one.
        File list = playList("a=b.m3u");
        TestFiles.write(new File("."), "fenromex.cfg", "Farbe=blau\nplaylist=" + list + "\n");
        FenroMex.main(new String[0]);
        assertEquals(list.getPath(), PlayList.getInstance().getFileName());
        assertTrue(Layer.getInstance().isShowing());
    }

    @Test
    public void faultyConfigAndArgumentsShowHelpAndStartGoesOn() throws Exception {
        File list = playList("hilfe.m3u");
        // Valid, empty and missing entries: the faulty-config message appears and the list of the
        // first entry stays loaded.
        TestFiles.write(new File("."), "fenromex.cfg", "PlayList=" + list + "\nPlayList=\nPlayList=/nicht/da.m3u\n");
        TestFiles.clearMessages();
        FenroMex.main(new String[0]);
        assertTrue(TestFiles.lastMessage().startsWith("Die Konfigurationdatei ist fehlerhaft."));
        assertEquals(list.getPath(), PlayList.getInstance().getFileName());

        TestFiles.clearMessages();
        FenroMex.main(new String[] {"-x", "-pl", list.getPath()});
        assertTrue(TestFiles.lastMessage().startsWith("Das Argument -x"));
        assertEquals(list.getPath(), PlayList.getInstance().getFileName());

        TestFiles.clearMessages();
        FenroMex.main(new String[] {"-pl"});
        assertEquals("Zum Argument -pl fehlt die Pfadangabe zur Playlist.", TestFiles.lastMessage());
        assertTrue(Layer.getInstance().isShowing());
    }

    /** Turns System.exit into an exception that records the status. */
    static class NoExit extends SecurityManager {
        /**
         * Stays null when the action never reaches System.exit, and quit then returns null.
         */
        Integer status;

        /**
         * Allowing every other permission limits the catch to exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            // Ends System.exit before the JVM goes down; quit catches it.
            throw new SecurityException("exit");
        }
    }

    private Integer quit(Runnable action) {
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        try {
            action.run();
        } catch (SecurityException ex) {
        } finally {
            // Removed in finally, so later tests and JUnit can end the JVM again.
            System.setSecurityManager(null);
        }
        return noExit.status;
    }

    @Test
    public void quitAsksToSaveAndEnds() throws Exception {
        File list = playList("quit.m3u");
        String before = new String(Files.readAllBytes(list.toPath()), "UTF-8");
        Layer.getInstance().run(list.getPath());
        // A changed title gives Beenden something to ask about saving.
        PlayList.getInstance().setValueAt("Geändert", 0, 2);

        TestFiles.answer = JOptionPane.NO_OPTION;
        // With NO the program exits with status 0 and the list file keeps its bytes.
        assertEquals(Integer.valueOf(0), quit(() -> TestFiles.menu("Beenden").doClick()));
        assertEquals(before, new String(Files.readAllBytes(list.toPath()), "UTF-8"));

        Layer.getInstance().run();
        TestFiles.answer = JOptionPane.YES_OPTION;
        assertEquals(Integer.valueOf(0), quit(() -> TestFiles.menu("Beenden").doClick()));
        // With YES the list is saved; the writer puts the header as $EXTM3U although it was read
        // as #EXTM3U.
        assertTrue(new String(Files.readAllBytes(list.toPath()), "UTF-8").startsWith("$EXTM3U"));
        // answer is static and read by the closer for every later confirm dialog, so it goes back
        // to NO.
        TestFiles.answer = JOptionPane.NO_OPTION;

        Layer.getInstance().run();
        Layer layer = Layer.getInstance();
        assertEquals(Integer.valueOf(0), quit(() -> layer.dispatchEvent(new WindowEvent(layer, WindowEvent.WINDOW_CLOSING))));
        Layer.getInstance().run();
    }
}
