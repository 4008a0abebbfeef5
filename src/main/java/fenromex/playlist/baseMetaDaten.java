/*
 * Holds one file's tag map, tag name to text, which subclasses fill and getMetaDaten returns.
 */
package fenromex.playlist;

import java.util.HashMap;

/**
 * Metadaten - Basisklasse
 */
public abstract class baseMetaDaten {

    protected HashMap<String, String> metadaten = new HashMap();

    public HashMap<String, String> getMetaDaten() {
        return metadaten;
    }
}
