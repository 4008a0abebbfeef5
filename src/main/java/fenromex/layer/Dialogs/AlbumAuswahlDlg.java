package fenromex.layer.Dialogs;

import fenromex.Exceptions.ErrorMsg;
import fenromex.Exceptions.PlayListException;
import fenromex.layer.InfoMsg;
import fenromex.layer.Layer;
import fenromex.playlist.PlayList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

/**
 * Klasse fuer Ausgabe von erhaltenen Erhaltenen Alben
 * @see JDialog
 * @see ActionListener
 * @see fenromex.layer.Layer
 * @see fenromex.playlist.PlayList
 *
 */
public final class AlbumAuswahlDlg extends JDialog implements ActionListener {
	/**
	 * Albums are keyed 1..n without gaps, and each inner map holds "genre", "cdid" and "title".
	 * The button loop in init reads the albums by these keys.
	 */
	private HashMap<Integer, HashMap<String, String>> alben = new HashMap<Integer,HashMap<String, String>>();
	private ButtonGroup group = new ButtonGroup();
    /**
     * liesst ein String mit Informationen ueber Alben aus und befuellt HashMap
     * @param result um HashMap alben mit STrukturen fuer jedes Album zu befuellen
     * @see #alben
     */
    public AlbumAuswahlDlg(String result){
    	// The dialog is modal with the main window as owner, so setVisible(true) in run blocks
    	// until the dialog is disposed.
    	super(Layer.getInstance(),"Albumauswahl", true);
	    init(result);
    }

    /**
     * Initialisiert Daten des Dialogs
     * @param result Daten fuer Albeninfos
     * @see #alben
     */
    private void init(String result){
        // The loop below starts at index 1, so the first line never becomes an album. A 200
        // answer holds its one album on the first line after the code, so it moves to the second.
        String[] lines = (result.startsWith("200 ") ? "\n" + result.substring(4) : result).split("\n");
        Pattern pattern = Pattern.compile(" ");
        int endGenre=0;
        int beginCDID=0;
        int endCDID=0;
        int beginTitle=0;
        boolean found;
        for (int i = 1; i < lines.length; i++) {
            Matcher matcher = pattern.matcher(lines[i]);
            found = false;
	        // Only the first two spaces matter, so the title may itself contain spaces. Example:
	        // "rock 1234 Some Title" gives genre "rock", cdid "1234" and title "Some Title".
	        for(int j = 1; matcher.find(); j++){
		    	if(j==1){
						endGenre = matcher.start();
					    beginCDID = matcher.end();
				}
				if(j==2){
						endCDID = matcher.start();
						beginTitle = matcher.end();
						found = true;
						break;
				}
		    }
			// Lines with fewer than two spaces are dropped and use no key.
			if(found){
			    String genre = lines[i].substring(0, endGenre);
			    String cdid = lines[i].substring(beginCDID,endCDID);
			    String title = lines[i].substring(beginTitle, lines[i].length());
			    //fortlaufender Schluessel ab 1, auch wenn Zeilen uebersprungen wurden
			    int key = alben.size() + 1;
			    alben.put(key, new HashMap<String, String>());
			    alben.get(key).put("genre",genre);
			    alben.get(key).put("cdid",cdid);
			    alben.get(key).put("title",title);
			}
        }
        //Keine Daten vorhanden
        if (alben.isEmpty()) {
		    // With no albums, an info message is shown and the dialog is disposed right away. run
		    // then does nothing, so callers may still call it.
		    setVisible(false);
            InfoMsg.show(1);
            dispose();
        }
        //Daten sind vorhanden
        else {
		    JPanel panel = new JPanel();
            panel.setLayout(new GridLayout(alben.size(), 1));
            panel.setBorder(new EmptyBorder(5, 5, 5, 5));
            for (int i = 1; i <= alben.size(); i++) {
				String text = alben.get(i).get("title") + ", " + alben.get(i).get("genre");
                JRadioButton rb = new JRadioButton(text);
				// Preselecting the first button means group.getSelection() is never null when the
				// button is pressed.
				if(i==1) rb.setSelected(true);
                // The command "genre+cdid" is the value setAlbumInfos receives on confirm.
                rb.setActionCommand(alben.get(i).get("genre")+"+"+alben.get(i).get("cdid"));
                panel.add(rb);
                group.add(rb);
            }
            setLayout(new BorderLayout());
            add(panel, BorderLayout.CENTER);
            JButton button = new JButton("Übernehmen");
            button.addActionListener(this);
            add(button, BorderLayout.SOUTH);
        }
    }
	/**
	 * zeigt Dialog an
	 */
	public void run(){
		if (!alben.isEmpty()){
			// pack must come first, because getWidth and getHeight are only the real size after
			// it.
			pack();
	
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	
			//platzieren der Dialogbox mittig
			int y = (int) ((dim.getHeight() / 2.0) - (this.getHeight()/2));
			int x = (int) ((dim.getWidth() / 2.0) - (this.getWidth() / 2));
	
			setLocation(x, y);
			setVisible(true);
		}
	}
    
	/**
	 * wird verwendet, um Reaktionen auf Ueberrnehmenknopf
	 * @param e Ereignis
	 */
	public void actionPerformed(ActionEvent e) {
		// A JButton's action command defaults to its label, so this text must match the button
		// created in init.
		if(e.getActionCommand().equals("Übernehmen")){
            try {
                PlayList.getInstance().setAlbumInfos(group.getSelection().getActionCommand());
			    // The dialog is hidden and disposed only on success. On any error the message is
			    // shown and the dialog stays open for another choice.
			    setVisible(false);
		        this.dispose();
            } catch (MalformedURLException ex) {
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
            } catch (CannotWriteException ex) {
                ErrorMsg.show(ex.getMessage());
            } catch (PlayListException ex) {
                ErrorMsg.show(ex.getMessage());
            }
        }
	}
}
