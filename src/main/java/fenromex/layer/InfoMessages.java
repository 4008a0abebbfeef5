package fenromex.layer;

import java.util.HashMap;

/**
 * <code>InfoMessages</code> is a <code>HashMap</code> of the used <i>info code number</i> and <i>info code number text</i>.
 *
 */
public final class InfoMessages {

	/**
	 * <code>msg</code> is a <code>HashMap</code> which contains the <i>code numbers</i> and <i>code number texts</i>.
	 */
	private HashMap<Integer, String> msg = new HashMap<Integer, String>();

	/**
	 * <code>instance</code> contains a <code>InfoMessages - Reference</code>.
	 */
	private static InfoMessages instance = new InfoMessages();

	/**
	 * Extracted <i>Constructor</i> (The <code>InfoMessages - Class</code> is a <i>Singleton</i>)
	 */
	private InfoMessages() {
		// Filled once while the static instance is built at class load, before InfoMsg can ask for
		// a number.
		init();
	}

	/**
	 * Returns the reference of <code>InfoMessages - Class</code>
	 * @return	<code>reference to InfoMessages Object</code>
	 */
	public static InfoMessages getInstance() {
		return instance;
	}

	/**
	 * Returns the <i>info message</i> for an info number.<br>
	 * The <i>info messages</i> are defined in the <code>HashMap</code> msg.
	 * @param InfoNumber	info number
	 * @return	<code>info message as <code>String - object</code></code>
	 */
	public String getMessage(int InfoNumber) {
		// A number not put in init returns null.
		return msg.get(InfoNumber);
	}

	/**
	 * Definitions of the info messages.
	 */
	private void init() {
		// These numbers form their own range starting at 1. They are looked up only through
		// InfoMsg and are separate from the error codes.
		msg.put(1, "Es konnten für diese Wiedergabeliste kein Album gefunden werden.");
		msg.put(2, "Diese Funktion steht in dieser Version nicht zur Verfügung.");
		msg.put(3, "Es konnte keine Albuminformationen gefunden werden.");
		msg.put(4, "Für die Wiedergabeliste wurden kein Album gefunden.");
		msg.put(5, "Eine neue Wiedergabeliste kann nicht als CUE angelegt werden.");
	}

}
