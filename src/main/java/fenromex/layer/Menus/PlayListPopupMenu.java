/*
 * Builds a context menu for one playlist entry whose id is fixed when the menu is constructed. Its
 * Play and Löschen items hand that id to Layer.play or Layer.DeleteMedia, and failures from either
 * call are shown with ErrorMsg.
 */
package fenromex.layer.Menus;

import fenromex.Exceptions.ErrorMsg;
import fenromex.Exceptions.LayerException;
import fenromex.layer.Layer;
import fenromex.layer.Panels.ButtonPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.EventListener;

import javax.media.NoPlayerException;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.EventListenerList;

/**
 * Implements the Popupmenu for the Playlist
 *
 */
@SuppressWarnings("serial")
public final class PlayListPopupMenu extends JPopupMenu implements EventListener, ActionListener
{

    /**
     * Id of the entry the menu was opened for; -1 is only the field default, and the constructor
     * overwrites it.
     */
    private int new_id = -1;
    private EventListenerList listeners = new EventListenerList();

    public PlayListPopupMenu(int click_id)
    {
        super();

        this.new_id = click_id;

        init();
    }

    /**
     * As in MainMenu, dispatch relies on the label being the action command, so "Play" and
     * "Löschen" must match the strings in actionPerformed.
     */
    private void init()
    {
        JMenuItem mi = new JMenuItem("Play");
		mi.setToolTipText("Titel abspielen");
        mi.setIcon( new ImageIcon( ButtonPanel.class.getResource("/pics/play.png")) );
		mi.addActionListener(this);
		add(mi);

        mi = new JMenuItem("Löschen");
		mi.setToolTipText("Titel aus der Playlist entfernen");
		mi.addActionListener(this);
		add(mi);
    }

    /**
     * 
     * @param e ActionEvent 
     */
    public void actionPerformed(ActionEvent e) {

        // One try covers both commands; any other command does nothing.
        try {
            
            if (e.getActionCommand().equals("Play"))
                Layer.getInstance().play(new_id);
            else if(e.getActionCommand().equals("Löschen"))
                Layer.getInstance().DeleteMedia(new_id);
            
        } catch (LayerException ex) {
            ErrorMsg.show( ex.getMessage() );
        } catch (MalformedURLException ex) {
            ErrorMsg.show( ex.getMessage() );
        } catch (IOException ex) {
            ErrorMsg.show( ex.getMessage() );
        } catch (NoPlayerException ex) {
            ErrorMsg.show( ex.getMessage() );
        }

    }

}
