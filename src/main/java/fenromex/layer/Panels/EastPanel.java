/*
 * Shows a vertical volume slider from 0 to 100 between two speaker images. Every later change to
 * the slider value, whether by dragging, the mouse wheel or setVolumeValue, is sent straight to
 * the Player singleton, and PlayerStarted sends the current value again unless the player is
 * muted.
 */
package fenromex.layer.Panels;

import fenromex.player.Player;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * EastPanel is the Graphical representation of the Volumecontrol
 * which can be controlled by using the Slider or using the MouseWheel
 */
public final class EastPanel extends JPanel {

    private JSlider volume = new JSlider(JSlider.VERTICAL);

    public EastPanel() {
        setLayout(new FlowLayout(FlowLayout.CENTER,3,3));
        initVolume();
    }

    private void initVolume() {
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        p.add(new JLabel(new ImageIcon(ButtonPanel.class.getResource("/pics/speaker1.png"))),BorderLayout.NORTH);
        volume.setBorder(new EmptyBorder(5,0,5,5));
        // The listener is added only after the starting value of 70 is set, so building the panel
        // does not change the Player's volume.
        volume.setMaximum(100);
        volume.setMinimum(0);
        volume.setValue(70);
        volume.setToolTipText("Lautstärke");
        addVolumeListener();
        p.add(volume, BorderLayout.CENTER);
        p.add(new JLabel(new ImageIcon(ButtonPanel.class.getResource("/pics/speaker2.png"))),BorderLayout.SOUTH);
        add(p);

    }

    private void addVolumeListener() {
        volume.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Player.getInstance().setVolume(volume.getValue());
            }
        });

        volume.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                // getUnitsToScroll is negative when the wheel turns away from the user, so
                // subtracting it raises the volume: value 70 with units -3 becomes 73, and the
                // slider model keeps the result within 0 to 100.
                volume.setValue(volume.getValue()-e.getUnitsToScroll());
            }
        });
    }

    /**
     * When the value actually changes, the change listener fires and the Player volume is set as
     * well.
     */
    public void setVolumeValue(int value) {
        volume.setValue(value);
    }

    /**
     * The slider value is re-sent on each start, but skipped while muted so that a muted player
     * stays silent.
     */
    public void PlayerStarted() {
        if(!Player.getInstance().isMute()) {
            Player.getInstance().setVolume(volume.getValue());
        }
    }
}
