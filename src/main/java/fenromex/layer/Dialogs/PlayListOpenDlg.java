package fenromex.layer.Dialogs;

import fenromex.Exceptions.ErrorMsg;
import fenromex.Exceptions.PlayListException;
import fenromex.layer.Layer;
import fenromex.playlist.PlayList;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

/**
 * Implementiert ein mit einem JFileChooser ausgestattetes Dialog zum 
 * auswaehlen der auf der Festplatte befindlichen Playlist
 * 
 */

public final class PlayListOpenDlg extends JDialog implements ActionListener {
	
	/**
	 * Nur eine Instanz dieser Klasse ist erlaubt
	 */
	private static PlayListOpenDlg instance = new PlayListOpenDlg();
	
	/**
	 * JFileChooser zum auswaehlen der Wiedergabelisten
	 */
	private JFileChooser fc = new JFileChooser();
	
	/**
	 * Konstruktor. Legt Verhalten des fc fest.
	 */
	private PlayListOpenDlg(){
		// The single instance is built when the class is loaded. HIDE_ON_CLOSE keeps it reusable
		// for later calls to run.
		super();
		setTitle("Wiedergabeliste öffnen");
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		fc.setDialogType(JFileChooser.OPEN_DIALOG);
		// With the accept-all filter turned off, only folders and m3u/cue files are listed.
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileFilter(createFilter());
		fc.addActionListener(this);
		add(fc);
	}

	/**
	 * Methode um einzigeste Instanz dieser Klasse zu bekommen
	 * @return PlayListOpenDlg Instanz
	 */
	public static PlayListOpenDlg getInstance(){
		return instance;
	}
	
	/**
	 * Methode um Dialog anzuzeigen
	 */
	public void run(){
		// pack comes before centring so the size is known. Example: a 1920x1080 screen and a
		// 500x300 dialog give x 710 and y 390.
		pack();

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

		//platzieren der Dialogbox mittig
		int y = (int) ((dim.getHeight() / 2.0) - (this.getHeight() / 2));
		int x = (int) ((dim.getWidth() / 2.0) - (this.getWidth() / 2));
		setLocation(x, y);

		setVisible(true);
	}
	
	/**
	 * erzeugt ein Filefilter um Wiedergabelisten zu filtern
	 * @return filefilter Filter um Wiedergabelisten zu filtern
	 */
	private FileFilter createFilter(){
		FileFilter filefilter = new FileFilter() {
			/**
			 * Nimmt nur Ordner and Dateien mit Extension "m3u" oder "cue" auf
			 */
			public boolean accept(File f) {
				// Folders must pass so the user can navigate into them.
				if (f.isDirectory()) {
					return true;
				}
				// Files for which Utils.getExtension gives null are never listed.
				String extension = Utils.getExtension(f);
				if (extension != null) {
					return (extension.equals("m3u")||extension.equals("cue"));
				}else{
					return false;
				}
			}
			/**
		     * Erzeugt String mit Beschreibung zur Extension
			 * @param f Datei von dem die Extension zu erkennen.
			 * 
			 */
			public String getDescription(File f) {
				String ext = null;
				ext = Utils.getExtension(f);
				if (ext.equals("mp3")) {
					return "Wiedergabeliste m3u";
				}
				if (ext.equals("wav")) {
					return "Wiedergabeliste cue";
				}
				return null;
			}
			
			/**
			 * erzeugt String mit Beschreibung der akzeptierten Extensionen
			 */
			public String getDescription() {
				return "Wiedergabelisten (m3u, cue)";
			}
		};
		return filefilter;
	}
    /**
	 * Implementierung der Methode actionPerformed, um ein Verhalten 
	 * abhaengig von der Aktion festzulegen. In diesem Fall: liest
	 * Inhalt Playlist.
	 */
	public void actionPerformed(ActionEvent e) {
		// The dialog is hidden first, so cancel and a failed load both close it.
		setVisible(false);
		if(e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)){
			try {
				// The absolute path goes to setPlayList. Only on success is the view told through
				// PlayListChange; on error a message is all that happens.
				PlayList.getInstance().setPlayList(fc.getSelectedFile().getAbsolutePath());
				Layer.getInstance().PlayListChange();
			} catch (PlayListException ex) {
				ErrorMsg.show(ex.getMessage());
			} catch (FileNotFoundException ex) {
				ErrorMsg.show(ex.getMessage());
			} catch (IOException ex) {
				ErrorMsg.show(ex.getMessage());
			} catch (CannotReadException ex) {
				ErrorMsg.show(ex.getMessage());
			} catch (TagException ex) {
				ErrorMsg.show(ex.getMessage());
			} catch (ReadOnlyFileException ex) {
				ErrorMsg.show(ex.getMessage());
			} catch (InvalidAudioFrameException ex) {
				ErrorMsg.show(ex.getMessage());
			}
		}
	}

}
