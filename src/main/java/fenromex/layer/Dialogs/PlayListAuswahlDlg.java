/*
 * Singleton dialog that asks which kind of playlist to create for a path that has no extension,
 * then writes that file and loads it. run stores the base path in a shared field and shows the
 * dialog. actionPerformed appends ".m3u" for either M3U button and writes an empty file, or one
 * starting with the "#EXTM3U" header for the extended kind. It then hands the path to the PlayList
 * and tells the Layer that the list changed, reporting any failure through ErrorMsg.
 */
package fenromex.layer.Dialogs;

import fenromex.Exceptions.ErrorMsg;
import fenromex.Exceptions.PlayListException;
import fenromex.layer.InfoMsg;
import fenromex.layer.Layer;
import fenromex.playlist.PlayList;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

/**
 * implementiert ein Dialog zum Auswaehlen der Playlistsart
 * @see JDialog
 * @see ActionListener
 * @see fenromex.layer.Layer
 * @see fenromex.playlist.PlayList
 */
public final class PlayListAuswahlDlg extends JDialog implements ActionListener {
	
	/**
	 * Built once, when the class is loaded.
	 */
	private static PlayListAuswahlDlg instance = new PlayListAuswahlDlg();
	
	/**
	 * Base path set by run; actionPerformed appends the extension to it, so run must come before
	 * any button press.
	 */
	private String filename;
	
    /**
     * Konstruktor. Legt Kompomenten und Verhalten des Dialogs fest.
     * @see LayoutManager
     */
	private PlayListAuswahlDlg(){
		super();
		// Two rows: the prompt above the row of buttons.
		setLayout(new GridLayout(2,1));
		JPanel labels = new JPanel();
		labels.setLayout(new FlowLayout(FlowLayout.CENTER,3,3));
		labels.add(new JLabel("Bitte wählen Sie die Art der Wiedergabeliste aus."));
		
		JPanel buttons = new JPanel();
		buttons.setLayout(new FlowLayout(FlowLayout.CENTER,3,3));
		// Button texts double as action commands matched in actionPerformed, so renaming a button
		// means changing the compared string there too.
		JButton btn = new JButton("M3U (Einfach)");
		btn.addActionListener(this);
		buttons.add(btn);
		btn = new JButton("M3U (Erweitert)");
		btn.addActionListener(this);
		buttons.add(btn);
		btn = new JButton("CUE");
		btn.addActionListener(this);
		buttons.add(btn);
		add(labels);
		add(buttons);
		
	}
	
	/**
	 * Methode um einzigeste Instanz zu lesen
	 * @return PlayListAuswahlDlg Instanz
	 */
	public static PlayListAuswahlDlg getInstance(){
		return instance;
	}
	
	/**
	 * Methode zum anzeigen des Dialogs
	 * @param filename Pfad der Wiedergabeliste
	 */
	public void run(String filename){
		this.filename = filename;
		// Packing first gives real sizes for centering: on a 1920x1080 screen a 400x100 dialog
		// lands at x=760, y=490.
		pack();

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

		//platzieren der Dialogbox mittig
		int y = (int) ((dim.getHeight() / 2.0) - (this.getHeight() / 2));
		int x = (int) ((dim.getWidth() / 2.0) - (this.getWidth() / 2));
		setLocation(x, y);

		setVisible(true);
	}
	
	/**
     * Methode wird verendet um aktion mit bestimmte Knopf zu verbinden
     * @param e ActionEvent
     */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// 0 means nothing is written, 1 is plain M3U, 2 is extended M3U.
		int type = 0;
		if(cmd.equals("M3U (Einfach)"))
			{
			    filename += ".m3u";
                type = 1;
			}
		else if(cmd.equals("M3U (Erweitert)"))
		{
			type = 2;
			filename += ".m3u";
		}
		else if(cmd.equals("CUE"))
		{
            // No file is written and type stays 0, so the dialog stays visible.
            InfoMsg.show(5);
		}
		if (type > 0){
			setVisible(false);
			FileWriter f = null;
			try {
				f = new FileWriter(filename);
				//Hat die Wiedergabeliste ein besonderer Header
				if(type == 2) f.write("#EXTM3U");
				// Closing flushes the header to disk before PlayList reads the file.
				f.close();
				PlayList.getInstance().setPlayList(filename);
				Layer.getInstance().PlayListChange();
			} catch (PlayListException ex) {
				ErrorMsg.show(ex.getMessage());
			} catch (FileNotFoundException ex) {
				ErrorMsg.show(ex.getMessage());
			} catch (CannotReadException ex) {
				ErrorMsg.show(ex.getMessage());
			} catch (TagException ex) {
				ErrorMsg.show(ex.getMessage());
			} catch (ReadOnlyFileException ex) {
				ErrorMsg.show(ex.getMessage());
			} catch (InvalidAudioFrameException ex) {
				ErrorMsg.show(ex.getMessage());
			} catch (IOException ex) {
				ErrorMsg.show(ex.getMessage());
			}            
		}
	}
}
