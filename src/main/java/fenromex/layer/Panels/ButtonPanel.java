/*
 * Builds the row of playback buttons, each of whose clicks calls the shared Layer singleton and
 * passes the message of any checked exception to ErrorMsg.show. A click never changes enabled
 * states itself; instead the public callbacks PlayerStarted, PlayerPause, PlayerStopped and
 * toggledMute reset the enabled flags and the mute icon, so whoever learns of a player state
 * change must call them. The constructor reads the PlayList singleton once to choose the starting
 * state of Prior and Next. Only the Random button updates its own label, from the value that
 * toggleRandom returns.
 */
package fenromex.layer.Panels;

import fenromex.Exceptions.ErrorMsg;
import fenromex.Exceptions.LayerException;
import fenromex.layer.Layer;
import fenromex.player.Player;
import fenromex.playlist.PlayList;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.media.NoPlayerException;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * ButtonPanel is the Graphical representation of the Playercontrols:
 * -Play: starts playing
 * -Pause: pauses player
 * -Stop: stops playing
 * -Mute: toggles mute
 * -Prior: selects the prior song in a playlist
 * -Next: selects the next song in a playlist
 * -Random On/Off: toggles random playback
 */
public final class ButtonPanel extends JPanel {
    /**
     * Both mute icons are held as fields so toggledMute can swap them without reloading, and
     * speaker_on is also the Mute button's starting icon.
     */
    final Icon speaker_on = new ImageIcon(ButtonPanel.class.getResource("/pics/speaker_on.png"));
    final Icon speaker_off = new ImageIcon(ButtonPanel.class.getResource("/pics/speaker_off.png"));
    private JButton PlayButton = new JButton(new ImageIcon(ButtonPanel.class.getResource("/pics/play.png")));
    private JButton PauseButton = new JButton(new ImageIcon(ButtonPanel.class.getResource("/pics/pause.png")));
    private JButton StopButton = new JButton(new ImageIcon(ButtonPanel.class.getResource("/pics/stop.png")));
    private JButton MuteButton = new JButton(speaker_on);
    private JButton PriorButton = new JButton(new ImageIcon(ButtonPanel.class.getResource("/pics/prior.png")));
    private JButton NextButton = new JButton(new ImageIcon(ButtonPanel.class.getResource("/pics/next.png")));
    /**
     * The label starts with the "switch on" wording and is rewritten only by the Random listener.
     */
    private JButton RandomButton = new JButton("Zufall einschalten");

    /**
     * initButtons must run before addListeners only in the sense that the buttons are added to the
     * panel first; the listeners work on the same field instances either way.
     */
    public ButtonPanel() {
        // The buttons are centered, with a 1 pixel horizontal and a 5 pixel vertical gap.
        setLayout(new FlowLayout(FlowLayout.CENTER,1,5));
        initButtons();
        addListeners();
    }

    private void initButtons() {

        PlayButton.setToolTipText("Play");
        PauseButton.setToolTipText("Pause");
        StopButton.setToolTipText("Stop");
        NextButton.setToolTipText("nächster Titel");
        PriorButton.setToolTipText("vorheriger Titel");
        MuteButton.setToolTipText("Mute einschalten");

        // Prior and Next start enabled only when the playlist holds at least one entry; with an
        // empty list both start disabled.
        if(PlayList.getInstance().getPlayList().size()>0) {
            PriorButton.setEnabled(true);
            NextButton.setEnabled(true);
        } else {
            PriorButton.setEnabled(false);
            NextButton.setEnabled(false);
        }
        // Unlike PlayerStopped, which always disables Prior and Next, this start state leaves them
        // as chosen above from the playlist size.
        PlayButton.setEnabled(true);
        PauseButton.setEnabled(false);
        StopButton.setEnabled(false);
        MuteButton.setEnabled(true);
        // The order of the add calls fixes the left-to-right order in the FlowLayout: Prior, Play,
        // Pause, Stop, Next, Mute, Random.
        add(PriorButton);
        add(PlayButton);
        add(PauseButton);
        add(StopButton);
        add(NextButton);
        add(MuteButton);
        add(RandomButton);
    }

    private void addListeners() {
        addPlayButtonListener();
        addPauseButtonListener();
        addStopButtonListener();
        addPriorButtonListener();
        addNextButtonListener();
        addMuteButtonListener();
        addRandomButtonListener();
    }

    private void addPlayButtonListener() {
        // Each of the four checked exceptions from play is shown by its message only; the button
        // states stay as they were, since they change only when PlayerStarted is called.
        PlayButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    Layer.getInstance().play();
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
        });
    }

    private void addPauseButtonListener() {
        PauseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               // pause and stop declare no checked exceptions, so these listeners need no try
               // block.
               Layer.getInstance().pause();
            }
        });
    }

    private void addStopButtonListener() {
        StopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Layer.getInstance().stop();
            }
        });
    }

    private void addPriorButtonListener() {
        PriorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Uses the same error handling as the Play listener.
                    Layer.getInstance().Prior();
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
        });
    }

    private void addNextButtonListener() {
        NextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Uses the same error handling as the Play listener.
                    Layer.getInstance().Next();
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
        });
    }

    private void addMuteButtonListener() {
        MuteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only the Layer is asked to toggle; the icon and tooltip change when toggledMute
                // is called afterwards.
                Layer.getInstance().toggleMute();
            }
        });
    }

    private void addRandomButtonListener() {
        RandomButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The returned boolean is taken as the new random state: true makes the label
                    // offer to switch random off, false to switch it on.
                    if(Layer.getInstance().toggleRandom()) {
                        RandomButton.setText("Zufall abschalten");
                    } else {
                        RandomButton.setText("Zufall einschalten");
                    }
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
        });
    }

    /**
     * After a start, Play is disabled and Pause, Stop, Prior and Next are enabled.
     */
    public void PlayerStarted() {

        PlayButton.setEnabled(false);
        PauseButton.setEnabled(true);
        StopButton.setEnabled(true);
        PriorButton.setEnabled(true);
        NextButton.setEnabled(true);
    }

    /**
     * While paused, Play is enabled again to resume, Pause is disabled, and Stop, Prior and Next
     * stay usable.
     */
    public void PlayerPause() {
        PlayButton.setEnabled(true);
        PauseButton.setEnabled(false);
        StopButton.setEnabled(true);
        PriorButton.setEnabled(true);
        NextButton.setEnabled(true);
    }

    /**
     * After a stop, Play is the only one of these five left enabled; Mute and Random are never
     * touched by the three state callbacks.
     */
    public void PlayerStopped() {
        PlayButton.setEnabled(true);
        PauseButton.setEnabled(false);
        StopButton.setEnabled(false);
        PriorButton.setEnabled(false);
        NextButton.setEnabled(false);
    }

    public void toggledMute() {
        // The icon follows the Player's own mute flag rather than a copy kept here, so a call at
        // any time brings the icon and tooltip in line with the player.
        if(Player.getInstance().isMute()) {
            MuteButton.setIcon(speaker_off);
            MuteButton.setToolTipText("Mute ausschalten");
        } else {
            MuteButton.setIcon(speaker_on);
            MuteButton.setToolTipText("Mute einschalten");
        }
    }
}
