package fenromex.layer.Dialogs;

import java.io.File;

/**
 * Hilfsfunktionen fuer die Dialoge und Wiedergabelisten
 */
public final class Utils {

	/**
	 * Liefert die Extension einer Datei
	 * @param f Datei
	 * @return Extension in Kleinbuchstaben, oder null wenn der Name keine hat
	 */
	public static String getExtension(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');
		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}
}
