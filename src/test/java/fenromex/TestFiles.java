package fenromex;

import fenromex.layer.Layer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * Test data the tests make themselves, and the closing of the message dialogs they raise.
 */
public final class TestFiles {

    /** Messages of the dialogs closed by the dialog closer, in order. */
    public static final List<String> messages = new ArrayList<String>();

    /** Answer given to a confirm dialog: JOptionPane.YES_OPTION or NO_OPTION. */
    public static volatile int answer = JOptionPane.NO_OPTION;

    static {
        Thread closer = new Thread() {
            public void run() {
                // A dialog is answered when it was seen showing one round before, once JOptionPane
                // has reset its value on showing.
                Window seen = null;
                while (true) {
                    Window showing = null;
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class) != null) {
                            showing = w;
                        }
                    }
                    if (showing != null && showing == seen) {
                        JOptionPane pane = find(showing, JOptionPane.class);
                        synchronized (messages) {
                            messages.add(String.valueOf(pane.getMessage()));
                        }
                        pane.setValue(pane.getOptionType() == JOptionPane.DEFAULT_OPTION ? JOptionPane.OK_OPTION : answer);
                        showing.setVisible(false);
                        showing = null;
                    }
                    seen = showing;
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
            }
        };
        closer.setDaemon(true);
        closer.start();
    }

    /** Clears the messages seen so far. */
    public static void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }

    /** Waits up to 5 s for a closed dialog's message and returns the latest, or null. */
    public static String lastMessage() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            synchronized (messages) {
                if (!messages.isEmpty()) {
                    return messages.get(messages.size() - 1);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Finds the first component of the given class below c. */
    public static <T> T find(Component c, Class<T> type) {
        return find(c, type, found -> true);
    }

    /** Finds the first component of the given class below c that passes the test. */
    public static <T> T find(Component c, Class<T> type, Predicate<T> test) {
        if (type.isInstance(c) && test.test(type.cast(c))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits up to ms milliseconds for the condition, and fails the test after that. */
    public static void waitFor(String what, BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The first button below c whose text or tooltip is text. */
    public static JButton button(Component c, String text) {
        return find(c, JButton.class, b -> text.equals(b.getText()) || text.equals(b.getToolTipText()));
    }

    /** Presses a mouse button count times at once on a row of the table, as a click does. */
    public static void click(JTable table, int row, int button, int count) {
        Rectangle cell = table.getCellRect(row, 1, true);
        int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), mask,
                cell.x + 2, cell.y + 2, count, false, button));
    }

    /** The item with this text of the popup menu that is open. */
    public static JMenuItem popupItem(String text) {
        for (MenuElement item : MenuSelectionManager.defaultManager().getSelectedPath()[0].getSubElements()) {
            if (text.equals(((JMenuItem) item).getText())) {
                return (JMenuItem) item;
            }
        }
        return null;
    }

    /** The item of the main window's menus with this text. */
    public static JMenuItem menu(String text) {
        JMenuBar bar = Layer.getInstance().getJMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++) {
            for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
                JMenuItem item = bar.getMenu(m).getItem(i);
                if (item != null && text.equals(item.getText())) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Runs r on the event thread and waits for it. */
    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Writes a wav file of silence, 8000 Hz, 16 bit, mono, with an INFO chunk before the data
     * chunk holding INAM (title), IART (artist), IPRD (album "Platte") and IGNR (genre "Pop").
     */
    public static File wav(File dir, String name, int seconds, String title, String artist) throws IOException {
        byte[] info = (chunkText("INAM", title) + chunkText("IART", artist) + chunkText("IPRD", "Platte")
                + chunkText("IGNR", "Pop")).getBytes("ISO-8859-1");
        int data = seconds * 16000;
        ByteBuffer b = ByteBuffer.allocate(44 + 12 + info.length + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(b.capacity() - 8).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        b.putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        b.put("LIST".getBytes()).putInt(4 + info.length).put("INFO".getBytes()).put(info);
        b.put("data".getBytes()).putInt(data);
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(b.array());
        out.close();
        return f;
    }

    private static String chunkText(String id, String text) {
        char[] size = {(char) text.length(), 0, 0, 0};
        return id + new String(size) + text + (text.length() % 2 == 1 ? "\0" : "");
    }

    /** Writes text to a file. */
    public static File write(File dir, String name, String text) throws IOException {
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f;
    }
}
