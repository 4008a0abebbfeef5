package fenromex.Exceptions;

/**
 * <code>PlayerException</code> is a <code>class</code> for <i>fault capture</i> from <i>Player objects</i>.<br>
 * For <i>Error Messages</i> see {@link ErrorMessages}.
 *
 */
public final class PlayerException extends Exception {

	/**
	 * <i>Constructor</i> of <code>PlayerException</code><br>
	 * Passes the <i>error message</i> to <code>super()</code>.
	 * @param ErrorNumber	The <code>Number</code> for the <i>Error Text</i> of <code>ErrorMessage</code>
	 */
	public PlayerException(int ErrorNumber) {
		// Looks the number up in ErrorMessages; a number missing there gives a null message.
		super(ErrorMessages.getInstance().getMessage(ErrorNumber));
	}

}
