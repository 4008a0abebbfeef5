package fenromex.layer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * <code>WindowClosingAdapter</code> closes the window on its close box and, when built with
 * <code>true</code>, ends the program.
 */
public final class WindowClosingAdapter extends WindowAdapter {

	/**
	 * <code>exitSystem</code> is true, when the program ends with the window.
	 */
	private boolean exitSystem;

	public WindowClosingAdapter(boolean exitSystem) {
		this.exitSystem = exitSystem;
	}

	@Override
	public void windowClosing(WindowEvent event) {
		event.getWindow().setVisible(false);
		event.getWindow().dispose();
		if (exitSystem) {
			System.exit(0);
		}
	}
}
