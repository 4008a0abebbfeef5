package fenromex.Exceptions;

import fenromex.layer.Layer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * <code>ErrorMsg</code> is a <i>helper class</i> to visualize an <i>error message</i>.
 *
 */
public final class ErrorMsg {

	/**
	 * <code>show</code> shows an <i>error message</i> in an extra window ({@link JOptionPane})
	 * and resets the {@link Layer}.
	 * @param err 	<i>error message</i>
	 */
	public static void show(String err) {
		// The dialog is modal, so Reset runs only after the user closes it. Reset clears the start
		// flags so that a failed start does not block the next one.
		JOptionPane.showMessageDialog(null, err, "Fehler", JOptionPane.ERROR_MESSAGE);
		Layer.getInstance().Reset();
	}

	/**
	 * <code>DecodeErrorMsg</code> is a <i>private method</i> for decoding the <i>error message</i>.<br>
	 * @param err 	<i>error massage</i> which to decode
	 * @return		the text after the last <code>':'</code>, or the whole message if there is none
	 */
	private static String DecodeErrorMsg(String err) {
		Pattern pattern = Pattern.compile(":");
		Matcher matcher = pattern.matcher(err);
		int begin = 0;
		// Keeps the end of the last ':' found, so "a: b: c" gives " c" with its leading space.
		// Without any ':', begin stays 0 and the whole text is returned.
		while (matcher.find()) {
			begin = matcher.end();
		}
		return err.substring(begin, err.length());
	}

}
