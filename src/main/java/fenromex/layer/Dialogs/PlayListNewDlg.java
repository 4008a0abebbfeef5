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
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

/**
 * Verwaltet Dialog zum Anlegen einer neuen Wiedergabeliste
 * @see JDialog
 * @see ActionListener
 * @see fenromex.layer.Layer
 * @see fenromex.playlist.PlayList
 */
public final class PlayListNewDlg extends JDialog implements ActionListener {
	
	/**
	 * Nur eine Instanz dieser Klasse ist existiert
	 */
	private static PlayListNewDlg instance = new PlayListNewDlg();
	
	/**
	 * JFileChooser zur Auswahl der Playliste
	 */
	private JFileChooser fc = new JFileChooser();
	
	/**
	 * Konstruktor. Legt verhalten der Komponenten fest
	 */
	private PlayListNewDlg(){
		// The single instance is built when the class is loaded. SAVE_DIALOG lets the user type a
		// name that does not exist yet.
		super();
		setTitle("Wiedergabeliste anlegen");
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		fc.setDialogType(JFileChooser.SAVE_DIALOG);
		// Removing the accept-all filter leaves the m3u/cue filter as the only choice.
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileFilter(createFilter());

		fc.addActionListener(this);
		add(fc);
	}
	
	/**
	 * Methode um einzigeste Instanz zu bekommen
	 * @return PlayListNewDlg Instanz
	 */
	public static PlayListNewDlg getInstance(){
		return instance;
	}
	
	/**
	 * Methode um Dialog anzuzeigen
	 */
	public void run(){
		pack();

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

		//platzieren der Dialogbox mittig
		int y = (int) ((dim.getHeight() / 2.0) - (this.getHeight() / 2));
		int x = (int) ((dim.getWidth() / 2.0) - (this.getWidth() / 2));
		setLocation(x, y);

		setVisible(true);
	}
	
	/**
	 * Methode um Filefilter zu erzeugen
	 * @return filefilter Filter fuer Wiedergabelisten
	 */
	private FileFilter createFilter(){
		FileFilter filefilter = new FileFilter() {
			public boolean accept(File f) {
				if (f.isDirectory()) {
					return true;
				}
				String extension = Utils.getExtension(f);
				if (extension != null) {
					return (extension.equals("m3u")||extension.equals("cue"));
				}else{
					return false;
				}
			}
			public String getDescription(File f) {
				String ext = null;
				ext = Utils.getExtension(f);
				if (ext.equals("m3u")) {
					return "*.m3u";
				}
				if (ext.equals("cue")) {
					return "*.cue";
				}
				return "*.*";
			}
			public String getDescription() {
				return "Wiedergabelisten (m3u, cue)";
			}
		};
		return filefilter;
	}
	
	/**
	 * Implementierung der Methode actionPerformed, um ein Verhalten 
	 * abhaengig von der Aktion festzulegen. In diesem Fall: AnlegenKnopf 
	 * erzeugen Wiedergabeliste, führt Methode run aus für Dialog zur Auswahl
	 * Art der Wiedergabeliste
	 * @param e eingegangen Event
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			// The dialog is hidden for both approve and cancel; only approve does any further
			// work.
			setVisible(false);
			String filename, extension;
            if(e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)){
				filename = fc.getSelectedFile().getAbsolutePath();
				// The extension decides the path. With one, the file is created here; without one,
				// the type dialog asks for it.
				extension = Utils.getExtension(new File(filename));
				//hat filename eine extension?
				if(extension != null){
					// Any other extension is rejected with PlayListException(200) before any file
					// is touched.
					if(!(extension.equals("cue")||extension.equals("m3u")))throw new PlayListException(200);
					// This creates an empty file and empties any existing file of that name.
					FileWriter f = new FileWriter(filename);
					f.close();
					PlayList.getInstance().setPlayList(filename);
					Layer.getInstance().PlayListChange();
				}
				//hat filename nicht einem extension
				else{
					// The path is passed without extension, and PlayListAuswahlDlg appends ".m3u"
					// once a type is chosen.
					PlayListAuswahlDlg.getInstance().run(filename);
				}
			}
		} catch (IOException ex) {
			ErrorMsg.show(ex.getMessage());
		} catch (PlayListException ex) {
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
