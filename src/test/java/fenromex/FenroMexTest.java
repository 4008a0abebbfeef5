package fenromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fenromex.layer.Layer;

import java.io.File;

import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FenroMexTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startWithPlayListShowsWindowAndRows() throws Exception {
        File dir = tmp.getRoot();
        File a = TestFiles.wav(dir, "a.wav", 1, "Erster Titel", "Band");
        File b = TestFiles.wav(dir, "b.wav", 1, "Zweiter Titel", "Band");
        File list = TestFiles.write(dir, "list.m3u", "#EXTM3U\n#EXTINF:1,Erster Titel\n" + a + "\n#EXTINF:1,Zweiter Titel\n" + b + "\n");

        FenroMex.main(new String[] {"-pl", list.getPath()});

        assertTrue(Layer.getInstance().isShowing());
        JTable table = TestFiles.find(Layer.getInstance(), JTable.class);
        assertEquals(2, table.getRowCount());
        assertEquals("Erster Titel", table.getValueAt(0, 2));
        assertEquals("Zweiter Titel", table.getValueAt(1, 2));
        assertEquals("Band", table.getValueAt(1, 3));
    }
}
