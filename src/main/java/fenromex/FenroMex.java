package fenromex;

import fenromex.Exceptions.ErrorMsg;
import fenromex.Exceptions.PlayListException;
import fenromex.layer.Layer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.UIManager;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

/**
 * Our <code>FenroMex</code>-Player is an audioplayer.<br>
 * It plays the titles of a {@link fenromex.playlist.PlayList PlayList} with the {@link fenromex.player.Player Player}-<code>Class</code>.<br><br>
 *
 * The playlist can be given on the command line or in the configuration file <code>fenromex.cfg</code>.
 */
public final class FenroMex {

	/**
	 * Our FenroMex-Player can starts with commands in a commandline-mode.<br>
	 * With the command {@code -pl} we can load a playlist directly at the startup of the fenromex-Player.<br><br>
	 * The command {@code -pl <playlist.pls>} is an relative or an absolute path to the playlist which will load.<br>
	 * Without arguments the playlist is read from the configuration file (<code>PlayList={path}</code>).<br><br>
	 *
	 * @param args runtime arguments from commandline
	 *
	 * @throws 	PlayListException
	 * @throws 	FileNotFoundException
	 * @throws 	IOException
	 * @throws 	CannotReadException
	 * @throws 	TagException
	 * @throws 	ReadOnlyFileException
	 * @throws 	InvalidAudioFrameException
	 * @throws 	Exception
	 * @see	Layer
	 */
	public static void main(String[] args) throws PlayListException, FileNotFoundException, IOException, CannotReadException, TagException, ReadOnlyFileException, InvalidAudioFrameException, Exception {
		// The look and feel is set before Layer is first referenced. The Layer singleton builds
		// all its Swing components when that class loads, and ErrorMsg.show below also loads it.
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		String filename = null;
		if (args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				// The option is matched case-insensitively, so "-PL" works as well. If -pl appears
				// twice, the later path wins.
				if (args[i].toLowerCase().equals("-pl")) {        
					// Steps past the path so that the path is not checked as an option itself.
					i++;
					try {
						// When -pl is the last argument this index is out of range. Only the error
						// dialog is shown, filename keeps its earlier value, and startup
						// continues.
						filename = args[i];
					} catch (ArrayIndexOutOfBoundsException ex) {
						ErrorMsg.show("Zum Argument -pl fehlt die Pfadangabe zur Playlist.");
					}
	
				} else {
					// An unknown argument shows the help dialog but does not stop the start.
					argHelp(args[i]);
				}
			}

		} else { // Keine Argumente, Config lesen.
			try{
				BufferedReader reader = new BufferedReader(new FileReader("fenromex.cfg"));
				String line;
				while ((line = reader.readLine()) != null) {
					// The line is split at the first '=' only, so a path may contain '=':
					// "PlayList=a=b" yields "a=b".
					String[] tmp = line.trim().split("=", 2);
					// A line without a value, including a blank line, stops reading. A PlayList
					// value read before that line is kept.
					if (tmp.length < 2 || tmp[1].isEmpty()) {
						cfgHelp();
						break;
					} else {
						// only the key is case-insensitive, the path keeps its case
						if (tmp[0].toUpperCase().equals("PLAYLIST")) {
							// Keys other than PLAYLIST are ignored. With several PlayList lines,
							// the last one read wins.
							filename = tmp[1];
						}
					}
				}
				reader.close();
			} catch(IOException ex) {
				// a missing or unreadable config file is ignored
			}
		}

		// Without a playlist the window opens empty; with one, the playlist is loaded before the
		// window is shown.
		if (filename == null) {
			Layer.getInstance().run();
		} else {
			Layer.getInstance().run(filename);
		}
	}

	private static void argHelp(String arg) {
		String help = null;
		help = "Das Argument "+arg+"ist nicht zulässig. Zulässige ";
        help = help + "Argumente sind:\n\n";

        help = help + "Zulässige Argumente sind: \n";
        help = help + "-pl {Pfad zur Playlist}   >>"+
                                     "   Angabe zur zu ladenden Playlist.";

		ErrorMsg.show(help);
	}

	private static void cfgHelp() {
		String help = null;

		help = "Die Konfigurationdatei ist fehlerhaft.\n\n";
        help = help + "Zulässige Argumente sind:\n";
        help = help + "PlayList={Pfad zur Playlist}   >>"+
                                     "   Angabe zur zu ladenden Playlist.";

		ErrorMsg.show(help);
	}

}
