/*
 * Builds the player's menu bar with two menus: a playlist menu at index 0 and a playback menu at
 * index 1. Every item click goes through one actionPerformed, which matches on the action command;
 * Swing takes that command from the item's label text. Commands go to the Layer, PlayList and
 * Player singletons, and any checked failure is shown through ErrorMsg rather than thrown on.
 * PlayerStarted, PlayerPause and PlayerStopped switch the playback items on and off by menu and
 * component position, and toggledMute refreshes the mute item's icon and tooltip from the player's
 * current mute state.
 */
package fenromex.layer.Menus;

import fenromex.Exceptions.ErrorMsg;
import fenromex.Exceptions.LayerException;
import fenromex.Exceptions.PlayListException;
import fenromex.layer.Dialogs.InsertMediaDlg;
import fenromex.layer.Dialogs.PlayListNewDlg;
import fenromex.layer.Dialogs.PlayListOpenDlg;
import fenromex.layer.InfoMsg;
import fenromex.layer.Layer;
import fenromex.layer.Panels.ButtonPanel;
import fenromex.player.Player;
import fenromex.playlist.PlayList;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.media.NoPlayerException;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

/**
 * Implements a Menu for the media player
 *
 */
@SuppressWarnings("serial")
public final class MainMenu extends JMenuBar implements ActionListener 
{

    /**
     * The path begins with a slash, so the image is looked up from the classpath root through
     * ButtonPanel's class; this icon is also the mute item's starting icon.
     */
    final Icon speaker_on = new ImageIcon( ButtonPanel.class.getResource("/pics/speaker_on.png") );
    
    /**
     * Shown on the mute item while Player reports mute as on; see toggledMute.
     */
    final Icon speaker_off = new ImageIcon( ButtonPanel.class.getResource("/pics/speaker_off.png") );
    
    /**
     * Unlike the other items, this one is kept in a field so toggledMute can swap its icon and
     * tooltip later. It is created during field initialization, before the constructor calls
     * createPlayMenu, and its label "Mute" is also the command actionPerformed matches.
     */
    private JMenuItem muteMenuItem = new JMenuItem("Mute",speaker_on);
    
    /**
     * Order of adding matters: the playback menu must be the second menu, because PlayerStarted,
     * PlayerPause and PlayerStopped reach it through getMenu(1).
     */
    public MainMenu()
    {

        /// MenuIndex 0
        add( createPlayListMenu() );

        /// MenuIndex 1
        add( createPlayMenu() );
        
    }

    /**
     * Erstellt das Playlist-Menu
     *
     * @return JMenu
     *
     */
    private JMenu createPlayListMenu()
    {
        // No item sets an explicit action command, so each label below is also the string
        // actionPerformed compares against; changing a label without changing the matching branch
        // sends the click to InfoMsg.show(2).
        JMenu m = new JMenu("Wiedergabeliste");
        m.setMnemonic('l');

        JMenuItem mi = new JMenuItem("Neu", KeyEvent.VK_N);
        mi.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_N, KeyEvent.CTRL_MASK));
        mi.setToolTipText("Neue Playlist anlegen");
        mi.addActionListener(this);
        m.add(mi);

        mi = new JMenuItem("Öffnen", 'f');
        mi.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_F, KeyEvent.CTRL_MASK));
        mi.setToolTipText("Playlist öffnen");
        mi.addActionListener(this);
        m.add(mi);

        mi = new JMenuItem("Speichern", KeyEvent.VK_S);
        mi.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_S, KeyEvent.CTRL_MASK));
        mi.setToolTipText("aktuelle Playlist speichern");
        // Save starts disabled, so neither a click nor Ctrl+S reaches the Speichern branch until
        // the item is enabled.
        mi.setEnabled(false);
        mi.addActionListener(this);
        m.add(mi);
        
        m.addSeparator();
        
        mi = new JMenuItem("Audiotitel hinzufügen", 'h');
        mi.setToolTipText("Fügt der Wiedergabeliste eine Audiodatei hinzu.");
        mi.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_INSERT, KeyEvent.CTRL_MASK));
        mi.addActionListener(this);
        m.add(mi);

        mi = new JMenuItem("Audiotitel löschen", 'l');
        mi.setToolTipText("Entfernt einen Audiotrack aus der Playlist");
        mi.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, KeyEvent.CTRL_MASK));
        mi.addActionListener(this);
        m.add(mi);

        m.addSeparator();
        
        mi = new JMenuItem("Albuminformationen laden", 'i');
        mi.setToolTipText("Albuminformationen von freedb.org laden");
        mi.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_I, KeyEvent.CTRL_MASK));
        mi.addActionListener(this);
        m.add(mi);
        
        m.addSeparator();
        
        mi = new JMenuItem("Beenden", KeyEvent.VK_B);
        mi.setToolTipText("Player beenden");
        mi.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_F4, KeyEvent.ALT_MASK));
        mi.addActionListener(this);
        m.add(mi);

        return m;

    }

    /**
     * Erstellt das Wiedergabe-Menu
     *
     * @return JMenu
     */
    public JMenu createPlayMenu()
    {
        JMenu m = new JMenu("Wiedergabe");
        m.setMnemonic('W');

        // The first five items (Play, Pause, Stop, Vorheriger Titel, Nächster Titel) must stay at
        // component indexes 0 to 4 in this order, because the Player* methods toggle them by
        // index; only Play starts enabled, the same state PlayerStopped sets.
        JMenuItem mi = new JMenuItem("Play",KeyEvent.VK_P);
        mi.setToolTipText("Abspielen des Audiotracks starten");
        mi.setIcon( new ImageIcon( ButtonPanel.class.getResource("/pics/play.png")) );
        mi.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_P, KeyEvent.CTRL_MASK));
        mi.setEnabled(true);
        mi.addActionListener(this);
        m.add(mi);

        mi = new JMenuItem("Pause",'a');
        mi.setToolTipText("Audiotrack pausieren lassen");
        mi.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_A, KeyEvent.CTRL_MASK));
        mi.setIcon( new ImageIcon( ButtonPanel.class.getResource("/pics/pause.png")) );
        mi.setEnabled(false);
        mi.addActionListener(this);
        m.add(mi);

        mi = new JMenuItem("Stop",KeyEvent.VK_S);
        mi.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_T, KeyEvent.CTRL_MASK));
        mi.setIcon( new ImageIcon( ButtonPanel.class.getResource("/pics/stop.png")) );
        mi.setToolTipText("Abspielen des Audiotracks stoppen");
        mi.setEnabled(false);
        mi.addActionListener(this);
        m.add(mi);

        mi = new JMenuItem("Vorheriger Titel",KeyEvent.VK_V);
        mi.setToolTipText("zum vorherigen Titel springen");
        mi.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_UP, KeyEvent.CTRL_MASK));
        mi.setIcon( new ImageIcon( ButtonPanel.class.getResource("/pics/prior.png")) );
        mi.setEnabled(false);
        mi.addActionListener(this);
        m.add(mi);

        mi = new JMenuItem("Nächster Titel",KeyEvent.VK_N);
        mi.setToolTipText("zum nächsten Titel springen");
        mi.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK));
        mi.setIcon( new ImageIcon( ButtonPanel.class.getResource("/pics/next.png")) );
        mi.setEnabled(false);
        mi.addActionListener(this);
        m.add(mi);
        
        // This separator sits at index 5, so the volume and mute items below are outside the range
        // the Player* methods touch and keep their enabled state.
        m.addSeparator();
        
        mi = new JMenuItem("Lautstärke erhöhen",'e');
        mi.setToolTipText("Lautstärke um 5 Punkte erhöhen");
        mi.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_PLUS, KeyEvent.CTRL_MASK));
        mi.setIcon( new ImageIcon( ButtonPanel.class.getResource("/pics/speaker_plus.png")) );
        mi.addActionListener(this);
        m.add(mi);
        
        mi = new JMenuItem("Lautstärke verringern",'r');
        mi.setToolTipText("Lautstärke um 5 Punkte verringern");
        mi.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_MINUS, KeyEvent.CTRL_MASK));
        mi.setIcon( new ImageIcon( ButtonPanel.class.getResource("/pics/speaker_minus.png")) );
        mi.addActionListener(this);
        m.add(mi);
        
        // The shared mute item is only configured here, not created; it already carries speaker_on
        // from field initialization.
        muteMenuItem.setToolTipText("Mute einschalten");
        muteMenuItem.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_M, KeyEvent.CTRL_MASK));
        muteMenuItem.setSelected(false);
        muteMenuItem.addActionListener(this);
        m.add(muteMenuItem);
        
        return m;
    }

    /**
     * Implementierung der Action Events
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) 
	{

		// The else-if chain compares this with equals, so the strings here and the labels in the
		// create methods must match exactly, umlauts included.
		String event = e.getActionCommand();

        if(event.equals("Neu"))
            PlayListNewDlg.getInstance().run();
		else if(event.equals("Öffnen"))
            PlayListOpenDlg.getInstance().run();
        else if(event.equals("Speichern"))
        {
            // The wait cursor is shown while the playlist is written to its current file name, and
            // the old one comes back also when the save fails.
            Cursor old_cursor = this.getCursor();
            try {

                this.setCursor( new Cursor(Cursor.WAIT_CURSOR));
                PlayList.getInstance().PlayListSave( PlayList.getInstance().getFileName() );

            } catch (PlayListException ex) {
                ErrorMsg.show(ex.getMessage());
            } catch (IOException ex) {
                ErrorMsg.show(ex.getMessage());
            } finally {
                this.setCursor(old_cursor);
            }
            
        }
        else if(event.equals("Audiotitel hinzufügen"))
        {
            // Without a playlist file name no title can be added. A LayerException with code 104
            // is thrown and caught at once just to get its message for ErrorMsg, and
            // InsertMediaDlg is not opened.
            if( PlayList.getInstance().getFileName() == null )
            {
                try {

                    throw new LayerException(104);

                } catch (LayerException ex) {
                    ErrorMsg.show(ex.getMessage());
                }
            }
            else
                InsertMediaDlg.getInstance().run();
        }
        else if(event.equals("Audiotitel löschen"))
        {
            try {

                // Deletes without an index; the popup menu instead passes the clicked entry's id
                // to the DeleteMedia overload.
                Layer.getInstance().DeleteMedia();

            } catch (LayerException ex) {
                ErrorMsg.show( ex.getMessage() );
            }
        }
        else if(event.equals("Albuminformationen laden")) 
        {
            try {
                // Every checked exception from loading album info is handled the same way: its
                // message goes to ErrorMsg and the menu stays usable.
                PlayList.getInstance().getAlbumInfo();
            } catch (CannotReadException ex) {
                ErrorMsg.show(ex.getMessage());
            } catch (IOException ex) {
                ErrorMsg.show(ex.getMessage());
            } catch (TagException ex) {
                ErrorMsg.show(ex.getMessage());
            } catch (ReadOnlyFileException ex) {
                ErrorMsg.show(ex.getMessage());
            } catch (InvalidAudioFrameException ex) {
                ErrorMsg.show(ex.getMessage());
            } catch (PlayListException ex) {
                ErrorMsg.show(ex.getMessage());
            } catch (NoPlayerException ex) {
                ErrorMsg.show(ex.getMessage());
            } catch (InterruptedException ex) {
                ErrorMsg.show(ex.getMessage());
		      }
        }
		else if(event.equals("Beenden"))
		{

            // The save prompt appears only when Layer.isSave() is true; answering No or closing
            // the dialog gives a value other than YES_OPTION, so saving is skipped.
            if( Layer.getInstance().isSave() )
            {

                int value = JOptionPane.showConfirmDialog(null,"Möchten Sie die an der Playlist vorgenommenen Änderungen speichern?",null, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                if(value == JOptionPane.YES_OPTION)
                {
                    try {
                        // A failed save is reported, but the exit below still runs.
                        PlayList.getInstance().PlayListSave(PlayList.getInstance().getFileName());
                    } catch (PlayListException ex) {
                        ErrorMsg.show(ex.getMessage());
                    } catch (IOException ex) {
                        ErrorMsg.show(ex.getMessage());
                    }

                }

            }

            // The main window is hidden and disposed before System.exit(0) ends the JVM; the exit
            // status is 0 even when the save above failed.
            Layer.getInstance().setVisible(false);
			Layer.getInstance().dispose();
            System.exit(0);
		}
        else if(event.equals("Play"))
        {
            
            try {
                
                // Play with no index; a failure to load the media or create the media player
                // (LayerException, MalformedURLException, IOException or NoPlayerException) ends
                // as an ErrorMsg dialog.
                Layer.getInstance().play();
                
            } catch (LayerException ex) {
                ErrorMsg.show(ex.getMessage());
            } catch (MalformedURLException ex) {
                ErrorMsg.show(ex.getMessage());
            } catch (IOException ex) {
                ErrorMsg.show(ex.getMessage());
            } catch (NoPlayerException ex) {
                ErrorMsg.show(ex.getMessage());
            }
            
        }
        else if(event.equals("Pause"))
        {
            
            // Pause and stop declare no checked exceptions, so they are called without a try.
            Layer.getInstance().pause();
            
        }
        else if(event.equals("Stop"))
        {
            
            Layer.getInstance().stop();
            
        }
        else if(event.equals("Vorheriger Titel"))
        {
            
            try {
                
                // Same error handling as Play.
                Layer.getInstance().Prior();
                
            } catch (LayerException ex) {
                ErrorMsg.show(ex.getMessage());
            } catch (MalformedURLException ex) {
                ErrorMsg.show(ex.getMessage());
            } catch (IOException ex) {
                ErrorMsg.show(ex.getMessage());
            } catch (NoPlayerException ex) {
                ErrorMsg.show(ex.getMessage());
            }
            
        }
        else if(event.equals("Nächster Titel"))
        {
            
            try {
                
                Layer.getInstance().Next();
                
            } catch (LayerException ex) {
                ErrorMsg.show(ex.getMessage());
            } catch (MalformedURLException ex) {
                ErrorMsg.show(ex.getMessage());
            } catch (IOException ex) {
                ErrorMsg.show(ex.getMessage());
            } catch (NoPlayerException ex) {
                ErrorMsg.show(ex.getMessage());
            }
            
        }
        else if(event.equals("Lautstärke erhöhen"))
        {
            // Volume is read from Player but written through Layer. Stepping by 5 and then
            // clamping means 98 becomes 100, not 103, and 100 stays 100.
            int vol = Player.getInstance().getVolume();
            
            vol += 5;
            
            Layer.getInstance().setVolume( (vol > 100) ? 100 : vol );
        }
        else if(event.equals("Lautstärke verringern"))
        {
            int vol = Player.getInstance().getVolume();
            
            vol -= 5;
            
            // Clamped at 0: a volume of 3 minus 5 is -2, which is stored as 0.
            Layer.getInstance().setVolume( (vol < 0) ? 0 : vol );
        }
        else if(event.equals("Mute"))
        {
            // This branch does not change the mute item's icon itself; toggledMute does that.
            Layer.getInstance().toggleMute();
        }
        else
            InfoMsg.show(2);
	}
	
	/**
	 * Ändert die Zustände der MenuItems bei Start des Players
	 *
	 */
	public void PlayerStarted()
	{
        // Index 0 is Play and indexes 1 to 4 are Pause, Stop, Vorheriger Titel and Nächster Titel,
        // so while playing only Play is off. getMenuComponent counts separators too, so inserting
        // one before these items would shift every index.
        getMenu(1).getMenuComponent(0).setEnabled(false);
        getMenu(1).getMenuComponent(1).setEnabled(true);
		getMenu(1).getMenuComponent(2).setEnabled(true);
        getMenu(1).getMenuComponent(3).setEnabled(true);
        getMenu(1).getMenuComponent(4).setEnabled(true);
	}
	
	/**
	 * Ändert die Zustände der MenuItems bei Pause des Players
	 *
	 */
	public void PlayerPause()
	{
		// Paused: Play is enabled again so playback can resume, Pause is disabled, and Stop,
		// previous and next stay available.
		getMenu(1).getMenuComponent(0).setEnabled(true);
        getMenu(1).getMenuComponent(1).setEnabled(false);
		getMenu(1).getMenuComponent(2).setEnabled(true);
        getMenu(1).getMenuComponent(3).setEnabled(true);
        getMenu(1).getMenuComponent(4).setEnabled(true);
	}
	
	/**
	 * Ändert die Zustände der MenuItems bei Stoppen des Players
	 *
	 */
	public void PlayerStopped()
	{
		// Stopped: only Play stays enabled, the same states createPlayMenu starts with.
		getMenu(1).getMenuComponent(0).setEnabled(true);
        getMenu(1).getMenuComponent(1).setEnabled(false);
		getMenu(1).getMenuComponent(2).setEnabled(false);
        getMenu(1).getMenuComponent(3).setEnabled(false);
        getMenu(1).getMenuComponent(4).setEnabled(false);
	}
    
    /**
     * Reads Player.isMute when called, so the icon and tooltip match only if this runs after the
     * mute state has changed. When muted it shows speaker_off with the hint to turn mute off;
     * otherwise it shows speaker_on.
     */
    public void toggledMute()
    {
        if( Player.getInstance().isMute() )
        {

           muteMenuItem.setIcon(speaker_off);
           muteMenuItem.setToolTipText("Mute ausschalten");
           
        }
        else
        {
           
            muteMenuItem.setIcon(speaker_on);
            muteMenuItem.setToolTipText("Mute einchalten");
            
        }
	}

}
