package fenromex.layer.Dialogs;

import fenromex.Exceptions.ErrorMsg;
import fenromex.playlist.PlayList;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

/**
* Implementiert ein JFileChooser zum Hinzufuegen von Stuecke in Playlist
*/
public final class InsertMediaDlg extends JDialog implements ActionListener {
	
	/**
	 * Nur eine Instanz dieser Klasse waere moeglich
	 */
	private static InsertMediaDlg instance = new InsertMediaDlg();

	/**
	 * JFileChooser zum Auswaehlen von Stuecke
	 */
	private JFileChooser fc = new JFileChooser();
	
	/**
	 * Konstruktor. Legt Komponenten und Verhalten vom fc fest. 
	 */
	private InsertMediaDlg(){
		// The single instance is built when the class is loaded. HIDE_ON_CLOSE keeps it reusable
		// for later calls to run.
		super();
		setTitle("Audiodateien hinzufügen");
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		fc.setDialogType(JFileChooser.OPEN_DIALOG);
		fc.setFileFilter(createFilter());
		// With the accept-all filter turned off, only folders and the files passing createFilter
		// are listed.
		fc.setAcceptAllFileFilterUsed(false);
		fc.setApproveButtonText("Hinzufügen");
		fc.setApproveButtonToolTipText("Audiodateien der Wiedergabeliste hinzufügen");
		// Several files can be chosen, so actionPerformed reads getSelectedFiles rather than
		// getSelectedFile.
		fc.setMultiSelectionEnabled(true);
		// The embedded chooser reports both approve and cancel as ActionEvents to this listener.
		fc.addActionListener(this);
		add(fc);
	}
	
	/**
	 * Returns Instanz der Klasse InsertMediaDlg. 
	 */
	public static InsertMediaDlg getInstance(){
		return instance;
	}
	
	/**
	 * Methode zum Zeigen des Dialogs
	 */
	public void run(){
		// pack comes before centring so the size is known. Example: a 1920x1080 screen and a
		// 600x400 dialog give x 660 and y 340.
		pack();

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

		//platzieren der Dialogbox mittig
		int y = (int) ((dim.getHeight() / 2.0) - (this.getHeight() / 2));
		int x = (int) ((dim.getWidth() / 2.0) - (this.getWidth() / 2));
		setLocation(x, y);

		setVisible(true);
	}
	
	/**
	 * Erzeugt ein Filefilter um Audiodateien zu filtern
	 * @return filefilter Filefilter um Audiodateien zu filtern
	 */
	private FileFilter createFilter(){
		FileFilter filefilter = new FileFilter() {
			/**
			 * Nimmt nur Ordner and Dateien mit Extension "wav" oder "mp3" auf
			 */
			public boolean accept(File f) {
				if (f.isDirectory()) {
					// Folders must pass so the user can navigate into them.
					return true;
				}
				String extension = Utils.getExtension(f);
				// Files for which Utils.getExtension gives null are never listed.
				if (extension != null) {
					return (extension.equals("wav")||extension.equals("mp3"));
				}else{
					return false;
				}
			}
			
			/**
		     * Erzeugt String mit Beschreibung zur Extension
			 * @param f Datei von dem die Extension zu erkennen kommt
			 * 
			 */
			public String getDescription(File f) {
				String ext = null;
				ext = Utils.getExtension(f);
				if (ext.equals("mp3")) {
					return "*.mp3";
				}
				if (ext.equals("wav")) {
					return "*.wav";
				}
				return "*.*";
			}
			
			/**
			 * erzeugt String mit Beschreibung der akzeptierten Extensionen
			 */
			public String getDescription() {
				return "Audiodateien (mp3, wav)";
			}
		};
		return filefilter;
	}
	
	/**
	 * Implementierung der Methode actionPerformed, um ein Verhalten 
	 * abhaengig von der Aktion festzulegen. In diesem Fall: fügt 
	 * Stuecke in Wiedergabeliste ein
	 */
	public void actionPerformed(ActionEvent e) {
		// The dialog is hidden before anything else, so cancel and a failed insert both close it.
		// Errors only appear as messages.
		setVisible(false);
		if(e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)){
			try {
				PlayList.getInstance().InsertMedia(fc.getSelectedFiles());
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
			}
		}
	}
}
