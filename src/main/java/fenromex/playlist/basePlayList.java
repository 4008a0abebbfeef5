package fenromex.playlist;

import java.io.File;
import java.util.HashMap;

/**
 * Playlist - Basisklasse
 */
public abstract class basePlayList {
    /**
     * Rows keyed 0..n-1 without gaps.
     */
    protected HashMap<Integer, HashMap<String, String>> playlist = new HashMap();
    protected String playlisttype = null;
    /**
     * Ordner der Wiedergabeliste, gegen den relative Dateinamen aufgelöst werden
     */
    protected File folder;

    /**
     * @return Playlist zurückgeben
     */
    public HashMap<Integer, HashMap<String, String>> getPlayList() {
        return playlist;
    }

    public String getPlayListType() {
        return playlisttype;
    }

    /**
     * @param name Dateiname aus der Wiedergabeliste
     * @return der Name, ein relativer aufgelöst gegen den Ordner der Wiedergabeliste
     */
    protected String resolve(String name) {
        return new File(name).isAbsolute() ? name : new File(folder, name).getPath();
    }

    /**
     * @param del_id 
     * Eintrag löschen
     */
    public void DeleteMedia(int del_id) {
        // Rebuilds the keys without gaps. Example: deleting 1 from rows 0,1,2 turns row 2 into row
        // 1. An id out of range copies every row.
        HashMap<Integer, HashMap<String, String>> tmp = new HashMap();
        int t = 0;
        for (int i = 0; i < playlist.size(); i++) {
            if (i != del_id) {
                tmp.put(t, playlist.get(i));
                t++;
            }
        }
        playlist = tmp;
    }
}
