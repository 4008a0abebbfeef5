package fenromex.layer;

import fenromex.Exceptions.LayerException;
import fenromex.Exceptions.PlayListException;
import fenromex.layer.Menus.MainMenu;
import fenromex.layer.Panels.CenterPanel;
import fenromex.layer.Panels.EastPanel;
import fenromex.layer.Panels.SouthPanel;
import fenromex.player.Player;
import fenromex.playlist.PlayList;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Random;

import javax.media.NoPlayerException;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

/**
 * This <code>Java</code><code> API </code> has easy access to the <code>Menus</code> and the <code>Panels</code> from the <code>Singleton Layer</code>.<br>
 * Every <code>Menu</code> and every <code>Panel</code> communicates via the <code>Layer Singleton</code> and that <code>Singleton</code> knows which code block is to execute.<br><br>
 *
 * The {@link fenromex.layer.Menus.MainMenu Mainmenu} and the panels are informed by the <code>Layer Singleton</code> when the state of the player changes,
 * e.g. for the buttons <code>play</code>, <code>pause</code> and <code>stop</code>.
 */
public final class Layer extends JFrame {

	/**
	 * The single <code>Layer</code> instance.
	 */
	private static Layer instance = new Layer();

	/**
	 * Our <code>MainMenu</code>-<code>Class</code> has its own implementations of the menus and menu entries. The call of the menus is ensured through the <code>Singleton Layer</code>.
	 */
	private MainMenu mainmenu = new MainMenu();

	/**
	 * This <code>Layer</code> object has its own <code>JPanel</code> for the <code>JFrame</code>. On this <code>JPanel</code> the other sub panels are plugged in.<br>
	 * The <code>mainPanel</code> will specified when we call {@link #createMainPanel() Method}.
	 */
	private JPanel mainPanel = new JPanel();

	/**
	 * Our <code>FenroMex</code>-<code>Player</code> has also its own <code>EastPanel</code>-Implementation, so that also the menu entries can be called by this <code>Singleton Layer</code>.<br>
	 * The call from the menu entries are secured over this <code>Singleton Layer</code>.
	 */
	private EastPanel eastPanel = new EastPanel();

	/**
	 * Our <code>FenroMex</code>-<code>Player</code> has also its own <code>SouthPanel</code>-Implementation, so that also the menu entries can be called by this <code>Singleton Layer</code>.<br>
	 * The call from the menu entries are secured over this <code>Singleton Layer</code>.
	 */
	private SouthPanel southPanel = new SouthPanel();

	/**
	 * Our <code>FenroMex</code>-<code>Player</code> has also its own <code>CenterPanel</code>-Implementation, so that also the menu entries can be called by this <code>Singleton Layer</code>.<br>
	 * The call from the menu entries are secured over this <code>Singleton Layer</code>.
	 */
	private CenterPanel centerPanel = new CenterPanel();

	/**
	 * <code>isTableChanged</code> is a <code>boolean</code> which shows us, when a <code>PlayList</code> data is loaded, and then cames on the <code>CenterPanels</code> the <code>Table</code> loads his data.<br>
	 * While it is true, no <code>play</code> is started.
	 */
	private boolean isTableChanged = false;

	/**
	 * <code>PositionUpdate</code> is a <code>boolean</code> that shows, that on the <code>SouthPanel</code> the <code>Media Position</code> update is executed.
	 */
	private boolean PositionUpdate = false;

	/**
	 * <code>isPlayerStarting</code> checks, if a player is starting. In that case no further start-trigger is taken.<br>
	 * We use this that we can only ever start one player.
	 */
	private boolean isPlayerStarting = false;

	/**
	 * <code>old_id</code> holds the id of the last started title in the <code>playlist</code>.
	 */
	private int old_id = -1;

	/**
	 * <code>id</code> is the id of the current title in the <code>playlist</code>.
	 */
	private int id = -1;

	/**
	 * <code>isSave</code> enabled or disabled the save menu entry.
	 */
	private boolean isSave = false;

	/**
	 * <code>isRandom</code> is true, when the random has been switched on.
	 */
	private boolean isRandom = false;

	/**
	 * <code>random_id</code> points us to the current ID of the random order in the <code>HashMap</code>s '<code>vorher</code>' and '<code>nachher</code>'.
	 */
	private int random_id = -1;

	/**
	 * <code>last_id</code> holds the last ID of the run through of the random.
	 */
	private int last_id;

	/**
	 * <code>first_id</code> holds the first ID of the run through of the random.
	 */
	private int first_id;

	/**
	 * <code>vorher</code> maps every ID to the preceding ID in the random order (<code>-1</code> for the first).
	 */
	private HashMap<Integer, Integer> vorher = new HashMap<Integer, Integer>();

	/**
	 * <code>nachher</code> maps every ID to the following ID in the random order (<code>-1</code> for the last).
	 */
	private HashMap<Integer, Integer> nachher = new HashMap<Integer, Integer>();

	/**
	 * <code>'Empty' Constructor Layer</code> oriented on <code>super JFrame</code> and invoked the <i>private methods</i> {@link #createMainPanel()}.
	 */
	private Layer() {
		// Runs once, from the static instance field, so the menu and all panels exist before
		// getInstance first returns.
		super("FenroMex");
		// WindowEvents und close Event
		addWindowListener(new WindowClosingAdapter(true));

		// setzt die Menüleiste auf das JFrame
		setJMenuBar(mainmenu);
		// setzt das Hauptpanel auf das JFrame
		add(createMainPanel());
	}

	/**
	 * <i>Private method</i> for adding the <code>mainPanel</code> (<code>JPanel</code>),<br>
	 * initials the <code>mainPanel Layout manager</code> and adds the three other <code>JPanels</code> ({@link #eastPanel}, {@link #centerPanel}, {@link #southPanel}).<br>
	 * @return	<code>JPanel mainPanel</code>
	 */
	private JPanel createMainPanel() {
		// sets Layoutmanager on MainPanel
		mainPanel.setLayout(new BorderLayout(5, 5));
		// sets this MainPanels on East/Center/South
		mainPanel.add(eastPanel, BorderLayout.EAST);
		mainPanel.add(centerPanel, BorderLayout.CENTER);
		mainPanel.add(southPanel, BorderLayout.SOUTH);
		return mainPanel;
	}

	/**
	 * Our <code>FenroMex</code> has a <code>static</code> <code>Layer instance</code>.<br>
	 * We used an <i>extracted constructor</i> for a <i>controlled constructor call</i>.
	 * @return	returns the <code>Layer Object</code> reference
	 */
	public static Layer getInstance() {
		return instance;
	}

	/**
	 * The method <code>run</code> inits the <code>window length</code> and the <code>position</code>,<br>
	 * setup our <code>fenromex-Player</code> (see {@link JFrame#setBounds(int, int, int, int)}).
	 */
	public void run() {
		// get the screen resolutione
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// The window covers three quarters of the screen in each direction and is centred. On a
		// 1920x1080 screen: hoehe 810, breite 1440, y = 540 - 405 = 135, x = 960 - 720 = 240.
		int hoehe = (int)(dim.getHeight() * 0.75);
		int breite = (int)(dim.getWidth() * 0.75);
		int y = (int)((dim.getHeight() / 2) - (hoehe / 2));
		int x = (int)((dim.getWidth() / 2) - (breite / 2));
		setBounds(x, y, breite, hoehe);
		setVisible(true);
	}

	/**
	 * Overloaded method for command-line starts with a <code>PlayList</code>.<br>
	 * The <code>filename</code> contains the path to the <code>PlayList</code> that we should load.
	 * @param 	filename 			absolute or relative path to <code>PlayList</code>
	 * @throws PlayListException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws CannotReadException
	 * @throws TagException
	 * @throws ReadOnlyFileException
	 * @throws InvalidAudioFrameException
	 * @see #run()
	 * @see PlayList#setPlayList(String) Method
	 */
	public void run(String filename) throws PlayListException, FileNotFoundException, IOException, CannotReadException, TagException, ReadOnlyFileException, InvalidAudioFrameException {
		// If loading throws, the exception propagates and run() is never reached, so the window
		// does not open.
		PlayList.getInstance().setPlayList(filename);
		// Calls the panel directly rather than this.PlayListChange, so the menu entry and id are
		// not touched here.
		centerPanel.PlayListChange();
		run();
	}

	/**
	 * <i>Public method</i> <code>Reset</code> for reset some of the parts below.<br>
	 * This method is used, when some exception in the <i>source code</i> is thrown:<br>
	 * it clears the start and update flags and sets the default cursor.
	 * @see fenromex.Exceptions.ErrorMsg
	 */
	public void Reset() {
		// Only the flags and cursor are reset; id, the random order and the player state stay as
		// they are.
		isTableChanged = false;
		PositionUpdate = false;
		isPlayerStarting = false;
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * <i>Public Method</i> for free access on the <code>Player Singleton</code>.<br>
	 * Unless the player state is <code>2</code>, the id is taken from the selected row of the {@link #centerPanel} {@link javax.swing.JTable Table}.<br>
	 * The checks for a <i>filename</i>, for an empty <i>PlayList</i> and for the selected row id are done when starting; on failure a {@link LayerException} is thrown.
	 * @throws LayerException
	 * @see #play(int)
	 * @see javax.swing.JTable#getSelectedRow()
	 */
	public void play() throws LayerException, MalformedURLException, IOException, NoPlayerException {
		// In state 2 the id is kept, so the title started earlier is resumed even if another row
		// is selected now.
		if (Player.getInstance().getState() != 2) {
			id = centerPanel.getSelectedRow();
		}
		StartPlay();
	}

	/**
	 * <i>Public method</i> for free access (int <i>userID</i>), but <b>only</b> for the <i>next</i>-, <i>pre</i>-, <i>tableClick</i>- and {@link CenterPanel} -<code>ActionEvent</code>&acute;s.
	 * We set a <code>userID</code> for upload an other song.
	 * @param new_id		user defined <code>playlist id</code> for next song
	 * @throws LayerException
	 * @throws IOException
	 * @throws MalformedURLException
	 * @throws NoPlayerException
	 * @see #play()
	 */
	public void play(int new_id) throws LayerException, MalformedURLException, IOException, NoPlayerException {
		id = new_id;
		StartPlay();
	}

	/**
	 * <i>Private method</i> that executes the starts of the player.<br>
	 * In random mode the id is taken from the random order, otherwise the playlist and the id are checked.<br>
	 * A running player is stopped first, then the start is triggered with {@link Player#play(int)}.
	 */
	private void StartPlay() throws LayerException, MalformedURLException, IOException, NoPlayerException {
		// In random mode any id given by the caller is replaced by random_id, and the playlist
		// checks below are skipped. Callers must therefore set random_id first, as Prior and Next
		// do. The empty order of an empty list (random_id -1) goes through the checks.
		if (isRandom && random_id > -1) {
			id = random_id;
		} else {
			// The checks run in this order: no playlist file (100), empty playlist (101), no title
			// selected (102).
			if (PlayList.getInstance().getFileName() == null) {
				throw new LayerException(100);
			} else
			if (PlayList.getInstance().getPlayList().isEmpty()) {
				throw new LayerException(101);
			} else if (id < 0) {
				throw new LayerException(102);
			}
		}
		// While a start is pending or the table is reloading, the call returns without effect and
		// without an error.
		if (!isPlayerStarting && !isTableChanged) {
			// wenn der Player auf Play steht, vor dem Starten des neuen Titels diesen stoppen.
			if (Player.getInstance().getState() == 1) {
				// A playing title is stopped before the new one is started.
				stop();
			}
			if (Player.getInstance().getState() == 2) {
				centerPanel.updateUI();
			}
			// Set before Player.play so that repeated triggers are ignored until PlayerStarted
			// clears it. If Player.play throws, the flag stays set until Reset, which
			// ErrorMsg.show calls.
			isPlayerStarting = true;
			Player.getInstance().play(id);
		}
	}

	/**
	 * <code>PlayerEventListener</code> detected, whether all objects are loaded.<br>
	 * This is used to confirm the <code>play</code> to the other classes.
	 * At this time, we proving the menu ware GUI-Value to change, when the <code>play</code> triggers run.
	 */
	public void PlayerStarted() {
		eastPanel.PlayerStarted();
		southPanel.PlayerStarted();
		mainmenu.PlayerStarted();
		centerPanel.updateUI();
		// old_id records the title that actually started. The starting flag is cleared last, after
		// all listeners are updated.
		old_id = id;
		isPlayerStarting = false;
	}

	/**
	 * The method <code>isPositionUpdate</code> delivers a <code>boolean   Value</code>, whether the position update is running.
	 *
	 * @return 		true if the position has been updated.
	 */
	public boolean isPositionUpdate() {
		return PositionUpdate;
	}

	/**
	 * The method <code>setPositionUpdate</code> sets the our <code>switch</code> for the <code>PositionUpdate</code>-<code>Label</code> of the <code>JPanel</code> {@link #southPanel}.
	 *
	 * @param 	val	<code>boolean</code> actual value.
	 */
	public void setPositionUpdate(boolean val) {
		PositionUpdate = val;
	}

	/**
	 * <i>Public method</i> for updating the position label and value on the {@link #southPanel}.<br>
	 * The <code>position</code> is taken from the <code>Player Singleton</code>.
	 */
	public void PositionUpdate() {
		// Once set, the flag is cleared only by setPositionUpdate or Reset.
		PositionUpdate = true;
		southPanel.setPositionLabel(Player.getInstance().getPosition().getString());
		southPanel.setPositionValue(Player.getInstance().getPosition().getSeconds());
	}

	/**
	 * <i>Public method</i> for get free paused on the <code>Player Singleton</code>.<br>
	 * Only when the player state is <code>1</code> it is paused, otherwise this method is without effect.<br>
	 * For paused we used the <code>Singleton</code> {@link Player Class}.
	 * @see Player#pause()
	 */
	public void pause() {
		// Takes effect only in state 1; in any other state nothing happens.
		if (Player.getInstance().getState() == 1) {
			Player.getInstance().pause();
		}
	}

	/**
	 * <code>PlayerEventListener</code> informs, that the playing paused.<br>
	 */
	public void PlayerPaused() {
		southPanel.PlayerPaused();
		mainmenu.PlayerPause();
	}

	/**
	 * <i>Public method</i> for free <code>stop</code> on the <code>Player Singleton</code>.<br>
	 * The player is only stopped when its state is greater than <code>0</code>.
	 */
	public void stop() {
		// Stops in any state above 0; state 0 is left untouched.
		if (Player.getInstance().getState() > 0) {
			Player.getInstance().stop();
		}
	}

	/**
	 * <code>PlayerEventListener</code> informs, that the playing stopped.<br>
	 * We must set the sliders and labels to their original state.
	 */
	public void PlayerStopped() {
		southPanel.PlayerStopped();
		mainmenu.PlayerStopped();
		centerPanel.updateUI();
	}

	/**
	 * Calls after a player send <i>EndOfMedia</i> event; plays the following title if there is one.
	 */
	public void PlayerEndOfMedia() throws LayerException, MalformedURLException, IOException, NoPlayerException {
		if (isRandom) {
			// Follows nachher through the random order. At the last title the value is -1 and
			// playback ends; random_id goes back to first_id, as in Next, so a later Play starts
			// the random order again.
			random_id = nachher.getOrDefault(random_id, -1);
			if (random_id != -1) {
				// play() may read the selected row, but StartPlay then replaces id with random_id.
				play();
			} else {
				random_id = first_id;
			}
		} else {
			// Sequential playback stops after the last title and clears id, so the next play needs
			// a selection again. With 5 titles and id 4, new_id 5 is not below 5, so id becomes
			// -1.
			int new_id = id + 1;
			if (new_id < PlayList.getInstance().getPlayList().size()) {
				play(new_id);
			} else {
				id = -1;
				centerPanel.updateUI();
			}
		}
	}

	/**
	 * A user-defined operation, to call one <code>Song</code> back in the currently valid <code>PlayList</code>.
	 * @throws LayerException
	 * @throws IOException
	 * @throws MalformedURLException
	 * @throws NoPlayerException
	 * @see #play(int)
	 */
	public void Prior() throws LayerException, MalformedURLException, IOException, NoPlayerException {
		// With an empty playlist nothing happens.
		if (PlayList.getInstance().getPlayList().size() > 0) {
			if (isRandom) {
				// The first title in the random order maps to -1, so stepping back from it wraps
				// to last_id.
				random_id = vorher.get(random_id);
				if (random_id == -1) {
					random_id = last_id;
				}
				play(random_id);
			} else {
				// Wraps to the last title. With 5 titles, id 0 gives new_id 4; id -1 also gives 4.
				int new_id = id - 1;
				if (new_id < 0) {
					new_id = PlayList.getInstance().getPlayList().size() - 1;
				}
				play(new_id);
			}
		}
	}

	/**
	 * A user-defined operation, to call one <code>Song</code> forward in the currently valid <code>PlayList</code>.
	 * @throws LayerException
	 * @throws IOException
	 * @throws MalformedURLException
	 * @throws NoPlayerException
	 * @see #play(int)
	 */
	public void Next() throws LayerException, MalformedURLException, IOException, NoPlayerException {
		// There is no empty check here. In sequential mode with an empty list, new_id becomes 0
		// and StartPlay throws 100 or 101.
		if (isRandom) {
			random_id = nachher.getOrDefault(random_id, -1);
			// The last title maps to -1, so stepping forward from it wraps to first_id.
			if (random_id == -1) {
				random_id = first_id;
			}
			play(random_id);
		} else {
			int new_id = id + 1;
			// Wraps to the first title. With 5 titles, id 4 gives 0, and id -1 gives 0 as well.
			if (new_id > PlayList.getInstance().getPlayList().size()-1) {
				new_id = 0;
			}
			play(new_id);
		}
	}

	/**
	 * <i>Public method</i> for trigger on the <code>Player Singleton</code>.<br>
	 * The mute is switched by the <code>Player.toggleMute</code>-<code>Method</code> on the <code>Singleton Player</code>.
	 * @see #toggledMute()
	 */
	public void toggleMute() {
		Player.getInstance().toggleMute();
	}

	/**
	 * <code>toggledMute</code><tt> event</tt> informs the {@link #southPanel} and the main menu, that the mute has been switched.
	 */
	public void toggledMute() {
		southPanel.toggledMute();
		mainmenu.toggledMute();
	}

	/**
	 * With an <code>PlayListChange</code> we must do several things:<br>
	 * First we must change the <code>centerPanel</code>. Here <code>PlayListChange()</code> will be invoked for new set the <code>Table</code> model.<br>
	 * Then the menu entry 5 of the first menu is <code>enabled</code> when the <code>PlayList</code> is not empty (and the id is reset), otherwise it is disabled.
	 * @see CenterPanel#PlayListChange()
	 */
	public void PlayListChange() {
		centerPanel.PlayListChange();
		// In random mode a new or changed list gets a new random order of its own ids.
		if (isRandom) {
			StartRandom();
		}
		if (!PlayList.getInstance().getPlayList().isEmpty()) {
			id = -1;
			// The entry is found by its position in the first menu, so reordering that menu
			// changes which entry is toggled. id is reset only for a non-empty list.
			mainmenu.getMenu(0).getMenuComponent(5).setEnabled(true);
		} else {
			mainmenu.getMenu(0).getMenuComponent(5).setEnabled(false);
		}
	}

	/**
	 * <code>setVolume</code> gives the value of the <code>Mastervolume</code> of the Player.
	 * For another outgoing <code>Volume</code>-Master set, we can use this method to modify the <b>JComponent</b> <code>Value</code>.
	 */
	public void setVolume(int volume) {
		eastPanel.setVolumeValue(volume);
	}

	/**
	 * With this method we enable or disable our <i>save</i> menu entry.
	 * @param isSave		<code>boolean</code> for function capable switch <i>save complete playlist</i>
	 */
	public void setSave(boolean isSave) {
		this.isSave = isSave;
		// Also addressed by position (index 2 of the first menu); the flag and the menu entry are
		// set together.
		mainmenu.getMenu(0).getMenuComponent(2).setEnabled(isSave);
	}

	/**
	 * @return true if the playlist can be saved
	 */
	public boolean isSave() {
		return isSave;
	}

	/**
	 * Returns the <i>id</i> of the current title in the <code>PlayList</code>.
	 * @return current <i>id</i>
	 */
	public Integer getID() {
		// Autoboxed; -1 when no title is current.
		return id;
	}

	/**
	 * <i>Public method</i> for delete the <i>selected media</i> from the {@link CenterPanel}, when possible.
	 * See JavaDoc of {@link LayerException}
	 * @throws LayerException
	 * @see #DeleteMedia(int)
	 * @see PlayList#DeleteMedia(int)
	 */
	public void DeleteMedia() throws LayerException {
		// With no row selected the index is -1, which leads to error 103.
		DeleteMedia(centerPanel.getSelectedRow());
	}

	/**
	 * <i>Public method</i> for delete a <code>int del_id</code> from <code>PlayList</code> and <code>TableModel</code>, when possible.
	 * See JavaDoc of {@link LayerException}
	 * @throws LayerException
	 * @see PlayList#DeleteMedia(int)
	 */
	public void DeleteMedia(int del_id) throws LayerException {
		if (del_id < 0) {
			throw new LayerException(103);
		} else {
			// wenn die 'id' = 'del_id' ist, und der Player läuft, den Player stoppen.
			if (del_id == id && Player.getInstance().getState() > 0) {
				stop();
			}
			// PlayList.DeleteMedia resets id through PlayListChange, so the current id is kept.
			int current_id = id;
			PlayList.getInstance().DeleteMedia(del_id);
			id = current_id;
			// setzte die "id" um eins runter, wenn "del_id" < "id" ist.
			if (del_id < id && id > -1) {
				// Later titles shift down by one, so id follows its title: id 4 becomes 3 after
				// deleting 2. Deleting the current title leaves id unchanged, now pointing at the
				// title that moved into its place.
				id--;
			}
			// setzt die Auswahl der Zeile in der Table,
			//  wenn eine aktuelle id vorhanden ist.
			if (id > -1) {
				// Selects the row at the deleted position, which now holds the title that followed
				// the removed one.
				centerPanel.setRowSelection(del_id);
			}
		}
	}

	/**
	 * Switching off keeps vorher and nachher, but they are rebuilt every time random mode is
	 * switched on. Switching on does not start playback itself. Returns the new mode.
	 */
	public boolean toggleRandom() throws LayerException, MalformedURLException, IOException, NoPlayerException {
		if (isRandom) {
			isRandom = false;
		} else {
			StartRandom();
		}
		return isRandom;
	}

	/**
	 * Builds a random order of all titles as a linked list in {@link #vorher} and {@link #nachher}.
	 */
	private void StartRandom() {
		isRandom = true;
		vorher.clear();
		nachher.clear();
		// The order covers every index from 0 to size - 1 exactly once. It is built again at each
		// switch-on and at each PlayListChange, which DeleteMedia also reaches.
		int size = PlayList.getInstance().getPlayList().size();
		if (size == 0) {
			// An empty list has an empty order, so Play and Next report error 101.
			first_id = -1;
			last_id = -1;
			random_id = -1;
			return;
		}
		Random r = new Random();
		int num = Math.abs(r.nextInt()) % size;
		vorher.put(num, -1);
		first_id = num;
		int now = num;
		for (int i = 0; i < size - 1; i++) {
			do {
				num = Math.abs(r.nextInt()) % size;
			} while (vorher.get(num) != null);
			vorher.put(num, now);
			nachher.put(now, num);
			now = num;
		}
		// Example with 3 titles in the order 2, 0, 1: vorher {2:-1, 0:2, 1:0}, nachher {2:0, 0:1,
		// 1:-1}, first_id 2, last_id 1.
		nachher.put(now, -1);
		random_id = first_id;
		last_id = now;
	}

}
