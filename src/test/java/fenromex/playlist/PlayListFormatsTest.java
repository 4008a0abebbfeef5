/*
 * Reads small M3U and CUE lists and wav files made in a temporary folder, checks the entries the
 * readers build, then writes lists back and compares the text. A list is a HashMap from row
 * number, counted from 0 in file order, to a map of fields such as media, title, index, extm3u,
 * album and artist. The wav files come from TestFiles with artist Band, album Platte and genre Pop
 * in their INFO chunk.
 */
package fenromex.playlist;

import static org.junit.Assert.assertEquals;

import fenromex.Exceptions.PlayListException;
import fenromex.TestFiles;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the readers and writers of M3U, CUE and the wav INFO chunk.
 */
public class PlayListFormatsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File wav(String name, String title) throws Exception {
        return TestFiles.wav(tmp.getRoot(), name, 1, title, "Band");
    }

    private M3U m3u(String text) throws Exception {
        return new M3U(TestFiles.write(tmp.getRoot(), "l.m3u", text).getPath());
    }

    @Test
    public void m3uTypeFollowsTheHeaderInEachAcceptedForm() throws Exception {
        File a = wav("a.wav", "Eins");
        // Without a header line the list is of type m3u_1.
        assertEquals("m3u_1", m3u(a + "\n").getPlayListType());
        // A relative path counts from the list's folder.
        assertEquals(a.getPath(), m3u("a.wav\n").getPlayList().get(0).get("media"));
        assertEquals("m3u_2", m3u("#EXTM3U\n" + a + "\n").getPlayListType());
        // The header is taken in either case, and with $ as well as #.
        assertEquals("m3u_2", m3u("$extm3u\n" + a + "\n").getPlayListType());
        // A byte order mark before the header still leaves it recognised.
        M3U bom = m3u("\uFEFF$EXTM3U\n#EXTINF:1,Eins\n" + a + "\n" + a + "\n");
        assertEquals("m3u_2", bom.getPlayListType());
        assertEquals(2, bom.getPlayList().size());
        assertEquals("#EXTINF:1,Eins", bom.getPlayList().get(0).get("extm3u"));
        // The second entry has no #EXTINF line of its own, so extm3u is null and its index starts
        // at 00:00:00.
        assertEquals(null, bom.getPlayList().get(1).get("extm3u"));
        assertEquals("00:00:00", bom.getPlayList().get(1).get("index"));
    }

    @Test
    public void cueReadsTracksOfOneFileAndSeveralFiles() throws Exception {
        File a = wav("a.wav", "Eins");
        File b = wav("b.wav", "Zwei");
        // A track's PERFORMER before its TITLE, an INDEX 00 before INDEX 01, a name relative to the CUE file.
        CUE cue = new CUE(TestFiles.write(tmp.getRoot(), "c.cue", "REM x\nPERFORMER \"Gruppe\"\nTITLE \"Album\"\n"
                + "FILE \"" + a + "\" WAVE\n  TRACK 01 AUDIO\n    PERFORMER \"Solist\"\n    TITLE \"Anfang, Teil 1!\"\n    INDEX 01 00:00:00\n"
                + "  TRACK 02 AUDIO\n    INDEX 00 03:25:40\n    INDEX 01 03:27:00\n"
                + "FILE \"b.wav\" WAVE\n  TRACK 03 AUDIO\n    TITLE \"Ende\"\n    INDEX 01 00:00:00\n").getPath());
        HashMap<Integer, HashMap<String, String>> list = cue.getPlayList();
        assertEquals(3, list.size());
        // Track 02 has no TITLE and gets TRACK 02, its INDEX 01 wins over the earlier INDEX 00,
        // and b.wav is resolved to the full path.
        String[][] rows = {{"Anfang, Teil 1!", "00:00:00", a.getPath()}, {"TRACK 02", "03:27:00", a.getPath()}, {"Ende", "00:00:00", b.getPath()}};
        for (int i = 0; i < 3; i++) {
            assertEquals(rows[i][0], list.get(i).get("title"));
            assertEquals(rows[i][1], list.get(i).get("index"));
            assertEquals(rows[i][2], list.get(i).get("media"));
            assertEquals("Album", list.get(i).get("album"));
            assertEquals("Gruppe", list.get(i).get("album_artist"));
            // Every row reads artist Band from its wav, even track 01 with PERFORMER Solist, while
            // album_artist takes the PERFORMER before the first FILE.
            assertEquals("Band", list.get(i).get("artist"));
        }
    }

    @Test
    public void extendedM3uWriterWritesAnEntryWithoutExtinfAsItsPath() throws Exception {
        File a = wav("a.wav", "Eins");
        M3U list = m3u("#EXTM3U\n#EXTINF:1,Eins\n" + a + "\n" + a + "\n");
        File out = new File(tmp.getRoot(), "out.m3u");
        list.SavePlayList(out.getPath(), "m3u_2", list.getPlayList());
        // The writer starts with $EXTM3U, writes the entry without #EXTINF as its bare path, and
        // ends with no line feed.
        assertEquals("$EXTM3U\n#EXTINF:1,Eins\n" + a + "\n" + a, new String(Files.readAllBytes(out.toPath()), "UTF-8"));
    }

    @Test(expected = PlayListException.class)
    public void cueWithoutFileIsRefused() throws Exception {
        // A CUE without any FILE line is refused with PlayListException.
        new CUE(TestFiles.write(tmp.getRoot(), "leer.cue", "TITLE \"Album\"\n").getPath());
    }

    @Test
    public void cueWriterNumbersTracksPerFile() throws Exception {
        File a = wav("a.wav", "Eins");
        File b = wav("b.wav", "Zwei");
        CUE cue = new CUE(TestFiles.write(tmp.getRoot(), "c.cue", "TITLE \"Album\"\nPERFORMER \"Gruppe\"\nFILE \"" + a + "\" WAVE\n"
                + "  TRACK 01 AUDIO\n    TITLE \"Eins\"\n    INDEX 01 00:00:00\n  TRACK 02 AUDIO\n    TITLE \"Zwei\"\n    INDEX 01 00:03:00\n"
                + "FILE \"" + b + "\" WAVE\n  TRACK 03 AUDIO\n    TITLE \"Drei\"\n    INDEX 01 00:00:00\n").getPath());
        File out = new File(tmp.getRoot(), "out.cue");
        cue.savePlayList(cue.getPlayList(), out.getPath());
        // TRACK numbers start again at 01 under each FILE; TITLE and INDEX are indented with a
        // tab, and each index is written as INDEX 00.
        assertEquals("TITLE \"Album\"\nPERFORMER \"Gruppe\"\n"
                + "FILE \"" + a + "\" WAVE\n  TRACK 01 AUDIO\n\tTITLE \"Eins\"\n\tINDEX 00 00:00:00\n"
                + "  TRACK 02 AUDIO\n\tTITLE \"Zwei\"\n\tINDEX 00 00:03:00\n"
                + "FILE \"" + b + "\" WAVE\n  TRACK 01 AUDIO\n\tTITLE \"Drei\"\n\tINDEX 00 00:00:00\n",
                new String(Files.readAllBytes(out.toPath()), "UTF-8"));
        // Reading the written file gives the same map, so a track with only INDEX 00 takes that
        // index.
        assertEquals(cue.getPlayList(), new CUE(out.getPath()).getPlayList());
    }

    @Test
    public void wavTagReadsInfoChunkOrNothing() throws Exception {
        HashMap<String, String> tags = new WavTag(wav("a.wav", "Mein Lied").getPath()).getMetaDaten();
        assertEquals("Mein Lied", tags.get("title"));
        assertEquals("Band", tags.get("artist"));
        assertEquals("Platte", tags.get("album"));
        assertEquals("Pop", tags.get("genre"));
        // A tag missing from the INFO chunk, such as the year, reads as an empty string.
        assertEquals("", tags.get("year"));

        // A line feed in the RIFF size puts the INFO chunk on the second text line.
        File split = wav("split.wav", "Mein Lied");
        byte[] bytes = Files.readAllBytes(split.toPath());
        bytes[4] = 10;
        Files.write(split.toPath(), bytes);
        assertEquals(tags, new WavTag(split.getPath()).getMetaDaten());

        // A wav with no LIST chunk gives empty strings for title and artist.
        File plain = TestFiles.write(tmp.getRoot(), "plain.wav", "RIFF\u0024\0\0\0WAVEfmt data\0\0\0\0");
        tags = new WavTag(plain.getPath()).getMetaDaten();
        assertEquals("", tags.get("title"));
        assertEquals("", tags.get("artist"));
    }
}
