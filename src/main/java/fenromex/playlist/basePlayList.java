package fenromex.playlist;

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
     * @return Playlist zurückgeben
     */
    public HashMap<Integer, HashMap<String, String>> getPlayList() {
        return playlist;
    }

    public String getPlayListType() {
        return playlisttype;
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
