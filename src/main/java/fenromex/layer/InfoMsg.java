package fenromex.layer;

import javax.swing.JOptionPane;

/**
 * <code>InfoMsg</code> is a <i>helper class</i> to visualize an <i>info message</i>.
 *
 */
public final class InfoMsg {

	/**
	 * <code>show</code> shows an <i>info message</i> in an extra window ({@link JOptionPane})
	 * @param InfoNumber 	number of the <i>info message</i>
	 */
	public static void show(int InfoNumber) {
		// Takes a number, not text, so every info shown must be defined in InfoMessages. Unlike
		// ErrorMsg.show, this does not reset the Layer.
		JOptionPane.showMessageDialog(null, InfoMessages.getInstance().getMessage(InfoNumber), "Information", JOptionPane.INFORMATION_MESSAGE);
	}

}
