package fenromex.layer.Panels;

import fenromex.Exceptions.ErrorMsg;
import fenromex.Exceptions.LayerException;
import fenromex.layer.Layer;
import fenromex.layer.Menus.PlayListPopupMenu;
import fenromex.playlist.PlayList;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.media.NoPlayerException;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * CenterPanel shows the Playlist in a Table: a right click on a row opens the
 * PlayListPopupMenu, a double click plays the row
 */
public final class CenterPanel extends JPanel {

    private JTable table = new JTable(PlayList.getInstance());

    public CenterPanel() {
        // Layer is still being built here, so its instance is only read in the listener.
        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
        addListener();
    }

    private void addListener() {
        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                if(row < 0) {
                    return;
                }
                if(SwingUtilities.isRightMouseButton(e)) {
                    new PlayListPopupMenu(row).show(table, e.getX(), e.getY());
                } else if(e.getClickCount() == 2) {
                    try {
                        Layer.getInstance().play(row);
                    } catch (LayerException ex) {
                        ErrorMsg.show(ex.getMessage());
                    } catch (MalformedURLException ex) {
                        ErrorMsg.show(ex.getMessage());
                    } catch (IOException ex) {
                        ErrorMsg.show(ex.getMessage());
                    } catch (NoPlayerException ex) {
                        ErrorMsg.show(ex.getMessage());
                    }
                }
            }
        });
    }

    /**
     * PlayList swaps its map on load, insert and delete: the table reads it anew.
     */
    public void PlayListChange() {
        PlayList.getInstance().fireTableDataChanged();
    }

    public int getSelectedRow() {
        return table.getSelectedRow();
    }

    /**
     * A row past the end, such as the place of a deleted last title, selects nothing.
     */
    public void setRowSelection(int row) {
        if(row < table.getRowCount()) {
            table.setRowSelectionInterval(row, row);
        }
    }

}
