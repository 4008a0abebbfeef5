/*
 * Plays generated wav titles through Layer and Player and checks what they report: the player
 * state, which the tests read as 0 when stopped, 1 while playing and 2 when paused, the current id
 * of Layer, the position labels and sliders, and the enabled buttons and menu items. The files are
 * made once for the class: three four-second titles in a plain M3U, a twenty-second title and a
 * CUE with two tracks over it. Every test starts from the three-title list through load and ends
 * in stop; because playback runs on other threads, most checks poll with waitFor.
 */
package fenromex.player;

import static fenromex.TestFiles.menu;
import static fenromex.TestFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fenromex.TestFiles;
import fenromex.layer.Layer;
import fenromex.layer.Panels.EastPanel;
import fenromex.layer.Panels.PositionPanel;
import fenromex.playlist.PlayList;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import javax.media.Manager;
import javax.media.ResourceUnavailableEvent;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Playback through Layer and the controls, on generated wav titles, with the sound stand-in.
 */
public class PlayerTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File list;
    private static File cue;
    private static File longer;

    private final Layer layer = Layer.getInstance();
    private final Player player = Player.getInstance();

    @BeforeClass
    public static void makeFiles() throws Exception {
        File dir = tmp.getRoot();
        String text = "";
        for (int i = 0; i < 3; i++) {
            // Each path goes on its own line with no header, so the list has the plain form.
            text += TestFiles.wav(dir, "t" + i + ".wav", 4, "Titel " + i, "Band") + "\n";
        }
        list = TestFiles.write(dir, "list.m3u", text);
        longer = TestFiles.wav(dir, "lang.wav", 20, "Lang", "Band");
        // CUE INDEX is minutes:seconds:frames, so 00:05:00 lets track Mitte start five seconds
        // into lang.wav.
        cue = TestFiles.write(dir, "album.cue", "TITLE \"Album\"\nPERFORMER \"Band\"\nFILE \"" + longer
                + "\" WAVE\n  TRACK 01 AUDIO\n    TITLE \"Anfang\"\n    INDEX 01 00:00:00\n"
                + "  TRACK 02 AUDIO\n    TITLE \"Mitte\"\n    INDEX 01 00:05:00\n");
    }

    @Before
    public void load() throws Exception {
        PlayList.getInstance().setPlayList(list.getPath());
        layer.PlayListChange();
        layer.run();
    }

    @After
    public void stop() throws Exception {
        // The button carries this tooltip only while random order is on; switching it off lets the
        // next test start in list order.
        if (button("Zufall abschalten") != null) {
            button("Zufall abschalten").doClick();
        }
        layer.stop();
        // The stop may finish on the player's side later, so Reset waits for state 0, up to five
        // seconds.
        waitFor("stop", () -> player.getState() == 0, 5000);
        layer.Reset();
    }

    private void select(int row) throws Exception {
        JTable table = TestFiles.find(layer, JTable.class);
        // Selecting on the event thread and waiting for it makes the selection visible before
        // play() without an argument reads it.
        TestFiles.onEdt(() -> table.setRowSelectionInterval(row, row));
    }

    private void playing(int id) throws InterruptedException {
        // The Play menu turns off once Layer has switched its controls for the new title, so the
        // three conditions together mark a start that is complete.
        waitFor("title " + id + " playing", () -> player.getState() == 1 && layer.getID() == id && !menu("Play").isEnabled(), 10000);
        // Layer takes the next start once PlayerStarted has returned.
        Thread.sleep(200);
    }

    private JButton button(String tip) {
        return TestFiles.button(layer, tip);
    }

    private String label(int index) {
        // Index 0 of PositionPanel is the position label and index 3 the length label, as the
        // four-second title's 00:00:04 shows.
        return ((JLabel) TestFiles.find(layer, PositionPanel.class).getComponent(index)).getText();
    }

    private float gain() throws Exception {
        Field f = Player.class.getDeclaredField("player");
        f.setAccessible(true);
        return ((javax.media.Player) f.get(player)).getGainControl().getLevel();
    }

    @Test
    public void playSelectedTitleCountsPositionAndSwitchesControls() throws Exception {
        // Java Sound refuses JMF's level at volume 100; the start goes on as at 70.
        layer.setVolume(100);
        select(1);
        layer.play();
        playing(1);
        waitFor("position label", () -> label(0).equals("00:00:01"), 10000);
        assertEquals("00:00:04", label(3));
        assertFalse(button("Play").isEnabled());
        assertTrue(button("Pause").isEnabled() && button("Stop").isEnabled());
        assertTrue(button("vorheriger Titel").isEnabled() && button("nächster Titel").isEnabled());
        assertFalse(menu("Play").isEnabled());
        assertTrue(menu("Pause").isEnabled() && menu("Stop").isEnabled() && menu("Nächster Titel").isEnabled());
        layer.setVolume(70);
    }

    @Test
    public void doubleClickAndPopupPlayStartTheRow() throws Exception {
        JTable table = TestFiles.find(layer, JTable.class);
        // A press with click count 2 on row 1 is the double click CenterPanel plays; the right
        // press on row 2 then opens the popup whose Play item starts that row.
        TestFiles.onEdt(() -> TestFiles.click(table, 1, MouseEvent.BUTTON1, 2));
        playing(1);
        TestFiles.onEdt(() -> TestFiles.click(table, 2, MouseEvent.BUTTON3, 1));
        TestFiles.onEdt(() -> TestFiles.popupItem("Play").doClick());
        playing(2);
    }

    @Test
    public void pauseThenPlayResumesAtPausedPosition() throws Exception {
        select(2);
        layer.play();
        playing(2);
        // At least a second in, so the paused position is above zero.
        waitFor("position 1", () -> player.getPosition().getSeconds() >= 1, 10000);
        button("Pause").doClick();
        assertEquals(2, player.getState());
        int paused = player.getPosition().getSeconds();
        assertTrue(button("Play").isEnabled() && menu("Play").isEnabled());
        // Another row is selected before Play, yet title 2 goes on from its paused position
        // instead of the selection starting.
        select(0);
        button("Play").doClick();
        playing(2);
        assertTrue(player.getPosition().getSeconds() >= paused);
    }

    @Test
    public void stopResetsLabelsAndControls() throws Exception {
        select(0);
        layer.play();
        playing(0);
        waitFor("position label", () -> !label(0).equals("00:00:00"), 10000);
        menu("Stop").doClick();
        assertEquals(0, player.getState());
        assertEquals("00:00:00", label(0));
        assertEquals("00:00:00", label(3));
        assertTrue(button("Play").isEnabled() && menu("Play").isEnabled());
        assertFalse(button("Stop").isEnabled() || menu("Stop").isEnabled() || button("Pause").isEnabled());

        // A stop while an empty list is loaded resets the slider too, so the next start sets its range.
        layer.play(0);
        playing(0);
        // The empty list is loaded while title 0 still plays, so the stop that follows meets an
        // empty table.
        PlayList.getInstance().setPlayList(TestFiles.write(tmp.getRoot(), "leer.m3u", "").getPath());
        layer.PlayListChange();
        menu("Stop").doClick();
        load();
        layer.play(0);
        playing(0);
        JSlider slider = TestFiles.find(TestFiles.find(layer, PositionPanel.class), JSlider.class);
        // Four is the length in seconds of each title of the restored list.
        waitFor("slider range", () -> slider.getMaximum() == 4, 5000);
    }

    @Test
    public void playErrorsForEmptyListAndNoSelection() throws Exception {
        try {
            // No row has been selected in this test, so play() without an argument has nothing to
            // start and throws LayerException.
            layer.play();
            throw new AssertionError("no error");
        } catch (fenromex.Exceptions.LayerException ex) {
            assertTrue(ex.getMessage().startsWith("Sie haben noch keinen Audiotitel ausgewählt, daher"));
        }
        PlayList.getInstance().setPlayList(TestFiles.write(tmp.getRoot(), "leer.m3u", "").getPath());
        layer.PlayListChange();
        try {
            layer.play(0);
            throw new AssertionError("no error");
        } catch (fenromex.Exceptions.LayerException ex) {
            assertTrue(ex.getMessage().endsWith("da in der Playlist kein Audiotrack eingetragen ist."));
        }
    }

    @Test
    public void priorAndNextWrapAtBothEnds() throws Exception {
        select(2);
        layer.play();
        playing(2);
        // From the last row, next wraps to row 0, and from row 0 the previous title wraps to row
        // 2; Prior then steps back one to row 1.
        button("nächster Titel").doClick();
        playing(0);
        menu("Vorheriger Titel").doClick();
        playing(2);
        layer.Prior();
        playing(1);
    }

    @Test
    public void endOfTitleStartsNextAndStopsAfterLast() throws Exception {
        select(1);
        layer.play();
        playing(1);
        // Title 1 ends after four seconds and title 2 follows by itself; after title 2 the player
        // stops and the id of Layer turns -1.
        playing(2);
        waitFor("end of the last title", () -> player.getState() == 0 && layer.getID() == -1, 15000);
    }

    @Test
    public void randomOrderPlaysEveryTitleOnce() throws Exception {
        button("Zufall einschalten").doClick();
        assertTrue(button("Zufall abschalten") != null);
        Set<Integer> ids = new HashSet<Integer>();
        layer.play();
        // Three titles in random order, each reached with Next; three distinct ids in the set mean
        // each title of the list comes once in the pass.
        for (int i = 0; i < 3; i++) {
            int id = layer.getID();
            playing(id);
            ids.add(id);
            if (i < 2) {
                layer.Next();
                waitFor("next random title", () -> layer.getID() != id, 5000);
            }
        }
        assertEquals(3, ids.size());
        int last = layer.getID();
        // Next after the last title of the order wraps to its first, and Prior from there returns
        // to the last, so the order is kept.
        layer.Next();
        waitFor("wrap to the first random title", () -> layer.getID() != last, 5000);
        int first = layer.getID();
        playing(first);
        layer.Prior();
        playing(last);
        waitFor("end of the random pass", () -> player.getState() == 0, 15000);
        // Layer follows the order once the player has set state 0 at the end of the title.
        Thread.sleep(200);
        layer.play();
        playing(first);
        button("Zufall abschalten").doClick();
        assertTrue(button("Zufall einschalten") != null);
    }

    @Test
    public void randomOrderIsBuiltForANewListAndForAnEmptyOne() throws Exception {
        button("Zufall einschalten").doClick();
        File one = TestFiles.write(tmp.getRoot(), "eins.m3u", new File(tmp.getRoot(), "t2.wav") + "\n");
        PlayList.getInstance().setPlayList(one.getPath());
        layer.PlayListChange();
        layer.play();
        playing(0);
        waitFor("end of the random pass", () -> player.getState() == 0, 10000);
        Thread.sleep(200);
        layer.play();
        playing(0);
        layer.stop();
        button("Zufall abschalten").doClick();

        PlayList.getInstance().setPlayList(TestFiles.write(tmp.getRoot(), "leer.m3u", "").getPath());
        layer.PlayListChange();
        TestFiles.clearMessages();
        button("Zufall einschalten").doClick();
        assertTrue(button("Zufall abschalten") != null);
        // Random order can be switched on for an empty list, yet Play then brings the empty-list
        // message, caught by the closer thread.
        button("Play").doClick();
        assertTrue(TestFiles.lastMessage().endsWith("da in der Playlist kein Audiotrack eingetragen ist."));
    }

    @Test
    public void volumeFromMenuSliderAndWheelStaysWithinBounds() throws Exception {
        JSlider slider = TestFiles.find(TestFiles.find(layer, EastPanel.class), JSlider.class);
        // Menu steps are 5, as 70 to 75 shows: from 98 one step up stops at 100, and from 3 one
        // step down stops at 0.
        slider.setValue(98);
        menu("Lautstärke erhöhen").doClick();
        assertEquals(100, player.getVolume());
        slider.setValue(3);
        menu("Lautstärke verringern").doClick();
        assertEquals(0, player.getVolume());
        layer.setVolume(70);
        select(0);
        layer.play();
        playing(0);
        menu("Lautstärke erhöhen").doClick();
        assertEquals(75, player.getVolume());
        // Wheel rotation -3 at a scroll amount of 1 raises the volume by 3, from 75 to 78.
        slider.dispatchEvent(new MouseWheelEvent(slider, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 1, 1, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -3));
        assertEquals(78, player.getVolume());
        // The gain follows exp(volume / 40 - 2.5) - 0.08: for 78 this is exp(-0.55) - 0.08, about
        // 0.497.
        assertEquals((float) (Math.exp(78 / 40d - 2.5) - 0.08), gain(), 0.001);
        menu("Lautstärke verringern").doClick();
        assertEquals(73, player.getVolume());
        int position = player.getPosition().getSeconds();
        // Setting 100 while playing leaves the player in state 1, and the position keeps counting.
        slider.setValue(100);
        assertEquals(1, player.getState());
        waitFor("position counting at volume 100", () -> player.getPosition().getSeconds() > position, 5000);
        layer.setVolume(70);
    }

    @Test
    public void muteSwapsIconAndRestoresVolume() throws Exception {
        layer.setVolume(60);
        AbstractButton mute = button("Mute einschalten");
        JSlider slider = TestFiles.find(TestFiles.find(layer, EastPanel.class), JSlider.class);
        mute.doClick();
        assertTrue(player.isMute());
        // Mute drops the volume slider to 0 and swaps the tooltip of both the button and the menu
        // item; unmuting restores the earlier 60.
        assertEquals(0, slider.getValue());
        assertEquals("Mute ausschalten", mute.getToolTipText());
        assertEquals("Mute ausschalten", menu("Mute").getToolTipText());
        menu("Mute").doClick();
        assertFalse(player.isMute());
        assertEquals(60, player.getVolume());
        assertEquals("Mute einschalten", mute.getToolTipText());
        layer.setVolume(70);
    }

    @Test
    public void positionSliderSeeksWhilePlayingAndSetsResumePointWhilePaused() throws Exception {
        PlayList.getInstance().setPlayList(cue.getPath());
        layer.PlayListChange();
        select(0);
        layer.play();
        playing(0);
        JSlider slider = TestFiles.find(TestFiles.find(layer, PositionPanel.class), JSlider.class);
        // Track 0 of the CUE plays the twenty-second lang.wav, and the slider range covers all 20
        // seconds.
        waitFor("slider range", () -> slider.getMaximum() == 20, 5000);
        // Right after a tick of the position thread, which sets the slider once a second.
        String tick = label(0);
        waitFor("a position tick", () -> !label(0).equals(tick), 5000);
        Thread.sleep(100);
        slider.setValue(9);
        slider.setValue(10);
        // Moving the slider while playing seeks, so the position reaches 10 seconds.
        waitFor("seek", () -> player.getPosition().getSeconds() >= 10, 5000);
        layer.pause();
        // The position thread ends within a second of the pause; until then it may still set the slider.
        Thread.sleep(1100);
        slider.setValue(4);
        slider.setValue(3);
        // While paused, moving the slider only sets the point to go on from, shown at once in the
        // position label.
        assertEquals("00:00:03", label(0));
        layer.play();
        playing(0);
        // Below 9 shows playback went on from 3 seconds rather than from the 10 reached before the
        // pause.
        assertTrue(player.getPosition().getSeconds() < 9);
    }

    @Test
    public void cueTitleStartsAtItsIndex() throws Exception {
        PlayList.getInstance().setPlayList(cue.getPath());
        layer.PlayListChange();
        layer.play(1);
        playing(1);
        // The INDEX 00:05:00 of track 1 makes playback begin five seconds into the file.
        waitFor("start at the index", () -> player.getPosition().getSeconds() >= 5, 3000);
    }

    @Test
    public void unavailableResourceShowsMessage305() throws Exception {
        TestFiles.clearMessages();
        javax.media.Player jmf = Manager.createPlayer(longer.toURI().toURL());
        // The event goes straight to controllerUpdate without any playback; the expected message
        // is a fixed text, not the event's own kein Gerät.
        player.controllerUpdate(new ResourceUnavailableEvent(jmf, "kein Gerät"));
        assertEquals("Controller was unable to allocate a resource that it requires for operation.", TestFiles.lastMessage());
    }
}
