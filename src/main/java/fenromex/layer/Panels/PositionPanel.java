/*
 * Shows a horizontal seek slider between a fixed start label and a total time label, with the
 * current position label below. A flag held by the Layer marks slider changes made by the program:
 * the change listener clears a set flag instead of seeking, and only a change made while it is
 * clear moves the player. PlayerStarted loads the slider range from the player's duration when the
 * slider is disabled, then starts a new PositionUpdate, while PlayerStopped disables and resets
 * the slider and labels.
 */
package fenromex.layer.Panels;

import fenromex.layer.Layer;
import fenromex.player.Player;
import fenromex.player.PositionUpdate;
import fenromex.playlist.PlayList;

import java.awt.BorderLayout;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * PositionPanel is a Graphical Representation of the Player position, the position can be controlled
 * by Slider or MouseWheel
 */
public final class PositionPanel extends JPanel {

    private JSlider position = new JSlider(JSlider.HORIZONTAL);
    /**
     * nullLabel is the fixed left end marker and keeps "00:00:00".
     */
    private JLabel nullLabel = new JLabel("00:00:00");
    private JLabel positionLabel = new JLabel("00:00:00");
    private JLabel totalTimeLabel = new JLabel("00:00:00");

    public PositionPanel() {
        setLayout(new BorderLayout());
        initPosition();
        initLabels();
        addListener();
    }

    private void initPosition() {
        // The disabled state doubles as a marker: PlayerStarted loads the duration range only
        // while the slider is disabled.
        position.setEnabled(false);
        add(positionLabel,BorderLayout.SOUTH);
    }

    private void initLabels() {
        positionLabel.setLocation(100,1);
        positionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        nullLabel.setBorder(new EmptyBorder(5,5,5,5));
        totalTimeLabel.setBorder(new EmptyBorder(5,5,5,5));
        positionLabel.setBorder(new EmptyBorder(0,0,5,0));


        add(position,BorderLayout.CENTER);
        add(nullLabel,BorderLayout.WEST);
        add(totalTimeLabel, BorderLayout.EAST);
    }

    public void PlayerStarted() {
        // The flag is set first, so the change event caused by setting the new maximum is consumed
        // instead of being taken as a seek.
        Layer.getInstance().setPositionUpdate(true);
        if(!position.isEnabled()) {
            position.setMinimum(0);
            // The slider counts whole seconds, so a track of 3:25 gives a maximum of 205.
            position.setMaximum(Player.getInstance().getDuration().getSeconds());
            position.setEnabled(true);
            totalTimeLabel.setText(Player.getInstance().getDuration().getString());
        }
        // Each call creates and starts a new PositionUpdate, including a start after a pause.
        startPositionUpdate();
    }

    public void PlayerStopped () {
        // The range and value are zeroed here only when the playlist is not empty.
        if(PlayList.getInstance().getPlayList().size()>0) {
            position.setMinimum(0);
            position.setMaximum(0);
            position.setValue(0);
        }
        // Disabled after every stop, also with an empty list, so the next start reads the range.
        position.setEnabled(false);
        // The flag keeps the change from setMaximum(0) from seeking, and clearing it afterwards
        // stops a flag that was not consumed from swallowing the next user change.
        Layer.getInstance().setPositionUpdate(true);
        position.setMaximum(0);
        positionLabel.setText("00:00:00");
        totalTimeLabel.setText("00:00:00");
        Layer.getInstance().setPositionUpdate(false);
    }

    private void startPositionUpdate() {
        PositionUpdate posUpdate = new PositionUpdate();
        posUpdate.start();
    }

    private void addListener() {
        position.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // A set flag is consumed by exactly one change event, which leaves the player
                // position untouched.
                if(Layer.getInstance().isPositionUpdate()) {
                    Layer.getInstance().setPositionUpdate(false);
                } else {
                    // A seek happens only while the player state is above 0, and the label is
                    // refreshed only when the state equals 2.
                    if(Player.getInstance().getState()>0) {
                    Player.getInstance().setPosition(position.getValue());
                    }
                    if(Player.getInstance().getState()==2)
                        positionLabel.setText(Player.getInstance().getPosition().getString());
                }
            }
        });
        position.addMouseWheelListener(new MouseWheelListener() {
                public void mouseWheelMoved(MouseWheelEvent e) {
                    // Because the value is in seconds, each wheel unit moves one second: at 60
                    // seconds, +3 units give 57, and with the flag clear this seeks the player.
                    position.setValue(position.getValue()-e.getUnitsToScroll());
                }
        });
    }

    public void setPositionLabel(String text) {
        positionLabel.setText(text);
    }

    /**
     * Unless the caller sets the Layer flag beforehand, the resulting change event seeks the
     * player to val.
     */
    public void setPositionValue(int val) {
        position.setValue(val);
    }

}
