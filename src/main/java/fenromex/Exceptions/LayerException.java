package fenromex.Exceptions;

/**
 * <code>LayerException</code> is a <code>class</code> for <i>fault capture</i> from <i>Layer objects</i>.<br>
 * For <i>Error Messages</i> see {@link ErrorMessages}.
 *
 */
public final class LayerException extends Exception {

	/**
	 * <i>Constructor</i> of <code>LayerException</code><br>
	 * Passes the <i>error message</i> to <code>super()</code>.
	 * @param ErrorNumber	The <code>Number</code> for the <i>Error Text</i> of <code>ErrorMessage</code>
	 */
	public LayerException(int ErrorNumber) {
		// The number is looked up in ErrorMessages; a number not defined there leaves the message
		// null.
		super(ErrorMessages.getInstance().getMessage(ErrorNumber));
	}

}
