package fenromex.Exceptions;

/**
 * <code>PlayListException</code> is a <code>class</code> for <i>fault capture</i> from <i>PlayList objects</i>.<br>
 * For <i>Error Messages</i> see {@link ErrorMessages}.
 *
 */
public final class PlayListException extends Exception {

	/**
	 * <i>Constructor</i> of <code>PlayListException</code><br>
	 * Passes the <i>error message</i> to <code>super()</code>.
	 * @param ErrorNumber	The <code>Number</code> for the <i>Error Text</i> of <code>ErrorMessage</code>
	 */
	public PlayListException(int ErrorNumber) {
		// The message text comes from ErrorMessages by number; an undefined number gives a null
		// message.
		super(ErrorMessages.getInstance().getMessage(ErrorNumber));
	}

}
