/*
 * Stacks the position panel above the button panel in a two-row grid and forwards position updates
 * and player state callbacks to them. Start and stop reach both panels, while pause and mute
 * changes reach only the buttons.
 */
package fenromex.layer.Panels;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * SouthPanel serves as a Container for the ButtonPanel and the PositionPanel
 */
public final class SouthPanel extends JPanel {

    private ButtonPanel buttonPanel = new ButtonPanel();
    private PositionPanel positionPanel = new PositionPanel();

    public SouthPanel() {
        setLayout(new GridLayout(2,1));
        add(positionPanel);
        add(buttonPanel);
    }

    public void setPositionLabel(String text) {
        positionPanel.setPositionLabel(text);
    }

    public void setPositionValue(int val) {
        positionPanel.setPositionValue(val);
    }

    public void PlayerStopped() {
        // The buttons are reset before the slider; the slider reset also zeroes the position and
        // total time labels.
        buttonPanel.PlayerStopped();
        positionPanel.PlayerStopped();
    }

    public void PlayerPaused() {
        buttonPanel.PlayerPause();
    }

    public void PlayerStarted() {
        buttonPanel.PlayerStarted();
        positionPanel.PlayerStarted();
    }

    public void toggledMute() {
        buttonPanel.toggledMute();
    }

}
