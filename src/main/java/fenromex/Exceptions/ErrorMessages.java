package fenromex.Exceptions;

import java.util.HashMap;

/**
 * <code>ErrorMessages</code> is a <code>HashMap</code> of the used <i>code number</i> and <i>code number text</i>.
 *
 */
public final class ErrorMessages {

	/**
	 * <code>msg</code> is a <code>HashMap</code> which contains the <i>code numbers</i> and <i>code number texts</i>.
	 */
	private HashMap<Integer, String> msg = new HashMap<Integer, String>();

	/**
	 * <code>instance</code> contains a <code>ErrorMessages - Reference</code>.
	 */
	private static ErrorMessages instance = new ErrorMessages();

	/**
	 * Extracted <i>Constructor</i> (The <code>ErrorMessages - Class</code> is a <i>Singleton</i>)
	 */
	private ErrorMessages() {
		// The map is filled once, while the static instance is built at class load. So every code
		// is defined before any exception looks one up.
		init();
	}

	/**
	 * Returns the reference of <code>ErrorMessages - Class</code>
	 * @return	<code>reference to ErrorMessages Object</code>
	 */
	public static ErrorMessages getInstance() {
		return instance;
	}

	/**
	 * Returns the message for an error number.<br>
	 * The <i>error messages</i> are defined in the <code>HashMap</code> msg.
	 * @param ErrorNumber	erroneous number
	 * @return	<code>exceptions message of <code>String - object</code></code>
	 */
	public String getMessage(int ErrorNumber) {
		// A code not put in init returns null, and an exception built from it then carries a null
		// message.
		return msg.get(ErrorNumber);
	}

	/**
	 * Definitions of the exceptions messages.
	 */
	private void init() {
		// PlayList falsch
		msg.put(100, "Es kann kein Audiotrack abgespielt werden, da keine Playlist geladen ist. Bitte laden Sie eine PlayList.");
		// The codes are grouped by hundreds under the headings above. The numbers are shared with
		// the throwing sites: Layer throws 100, 101 and 102 from StartPlay and 103 from
		// DeleteMedia. Renumbering here means changing those sites too.
		msg.put(101, "Es kann kein Audiotrack abgespielt werden, da in der Playlist kein Audiotrack eingetragen ist.");
		msg.put(102, "Sie haben noch keinen Audiotitel ausgewählt, daher kann auch keiner abgespielt werden. Bitte wählen Sie zunächst erst einmal einen Audiotitel aus.");
		msg.put(103, "Sie haben noch keinen Audiotitel ausgewählt (markiert), welcher gelöscht werden soll.");
		msg.put(104, "Sie können keine Audiodatei hinzufügen, da keine Playlist geladen ist. Erstellen Sie zunächst erst eine Playlist neu oder öffnen sie Eine.");
		
		// Fehler beim öffnen
		msg.put(200, "Diese Art von PlayList wird nicht unterstützt.");
		msg.put(201, "Für diesen Type von Playlist steht die Funktion des Speicherns nicht zur Verfügung.");
		msg.put(202, "Es konnte keine Verbindung zu freedb.org hergestellt werden. Bitte überprüfen Sie ihre Internetverbindung.");
		msg.put(203, "Beim einlesen der Wiedergabeliste ist ein unbekannter Fehler aufgetreten.");
		
		// Controller Closed
		msg.put(300, "Der ausgewählte Audiotitel kann nicht abgespielt werden.");
		msg.put(301, "Es ist ein Fehler in der Verbindung zum Audiotitel aufgetreten.");
		msg.put(302, "Es ist ein Datenfehler aufgetreten.");
		msg.put(303, "Controller has lost data or has stopped receiving data altogether.");
		msg.put(304, "Es ist ein interner Fehler im Java Media Framework aufgetreten.");
		msg.put(305, "Controller was unable to allocate a resource that it requires for operation.");
	}

}
