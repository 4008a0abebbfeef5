package fenromex.player;

import fenromex.Exceptions.ErrorMsg;
import fenromex.Exceptions.LayerException;
import fenromex.Exceptions.PlayerException;
import fenromex.layer.Layer;
import fenromex.playlist.PlayList;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.media.AudioDeviceUnavailableEvent;
import javax.media.ConnectionErrorEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataLostErrorEvent;
import javax.media.DataStarvedEvent;
import javax.media.EndOfMediaEvent;
import javax.media.InternalErrorEvent;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.PrefetchCompleteEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.StartEvent;
import javax.media.Time;

/**
 * Singleton, das die Wiedergabe über einen JMF Player steuert.
 */
public final class Player implements ControllerListener {

    private javax.media.Player player;     // * hält den Verweis auf den JMF Player
    private URL media = null;                 // * die Mediendatei
    private int old_id = -1;                  // * speichert die ID der letzten erfolgreich gestarteten Datei
    /**
     * Holds the media time saved by pause() or stored by setPosition(); it is read only while
     * state is 2.
     */
    private Time position = null;
    /**
     * The single instance is created when the class loads, so getInstance never returns null and
     * all callers share one playback state.
     */
    private static Player instance = new Player();

    private int state = 0;                    // * Status des Players; 0 = Stop; 1 = Spielt; 2 = Pause
    private int volume = 70;                  // * standard-Lautstärke
    private boolean mute = false;             // * Schalter, ob Player gerade stumm ist oder nicht

    // Konstruktor
    private Player() {}

    public static Player getInstance() {
        return instance;
    }

    // User functions

    /**
     * Startet Wiedergabe der Medien-Datei
     *
     * @param id ID des Eintrags in der Playlist
     * @throws MalformedURLException, IOException, NoPlayerException 
     */
    public void play( int id ) throws MalformedURLException, IOException, NoPlayerException {
        // media must be set before StartPlay, because PlayerInit builds the JMF player from this
        // URL.
        media = LoadMedia(id);
        StartPlay( id );
    }

    /**
     * initialisiert <code>new</code>-Player
     */
    private void StartPlay( int id ) throws IOException, NoPlayerException {
        // Same entry again. In state 0 the previous player was closed by stop() or at end of
        // media, so a new one is built from the same URL.
        if( old_id == id  ) {
            switch( state ) {
                case 0: // * der Player ist gestoppt, dass Bedeutet, wir können den alten
                        // Player nutzen
                        PlayerInit();
                        player.realize();
                    break;
                case 1: // * der Player spielt dass Medium, wir setzen die Wiedergabe
                        // an den Anfang zurück
                        player.setMediaTime(new Time(0));
                    break;
                case 2: // * der Player ist pausiert, dass bedeutet, wir können das
                        // Medium an der aktuellen Position mittels des alten
                        // Players starten
                        player.setMediaTime(position);
                        player.start();
                        // State is set here because the player already exists. A new player
                        // reaches state 1 only when its StartEvent arrives.
                        state = 1;
                    break;
            }
        } else {
            switch( state ) {
                case 1: // * der Player ist am laufen, dass Bedeutet, wir müssen der Player
                        // anhalten.
                        stop();
                        player.close();
                case 2: // * der Player ist pausiert, er muss also noch geschlossen werden.
                        player.close();
                    break;
            }
            PlayerInit();
            // realize() returns at once. Playback continues in controllerUpdate via
            // RealizeCompleteEvent, prefetch, PrefetchCompleteEvent and start.
            player.realize();
        }
        // controllerUpdate reads old_id on PrefetchCompleteEvent to look up the start index, so it
        // must hold the new id once playback begins.
        old_id = id;
    }

    private void PlayerInit() throws IOException, NoPlayerException {
        player = Manager.createPlayer(media);
        // The listener is added before realize(), so the completion events that drive playback are
        // not missed.
        player.addControllerListener(this);
    }

    /**
     * LoadMedia ermittelt die URL der Mediendatei zum angegebenen
     * Playlist-Eintrag.
     *
     */
    private URL LoadMedia( int id ) throws MalformedURLException {
        // Playlist paths become file: URLs; a relative path is resolved against the working
        // directory.
        return new File(PlayList.getInstance().getMeta(id, "media")).toURI().toURL();
    }

    /**
     * Stoppt die Wiedergabe des Media
     */
    public void stop() {
        // Requires a player created by play(). The player is closed here, so the next play of the
        // same id builds a new one.
        player.stop();
        player.close();
        state = 0;
        Layer.getInstance().PlayerStopped();
    }

    /**
     * Pausiert das abspielen des Media zum Zeitpunkt <i>X</i>
     */
    public void pause() {
        if(state == 1) { // nur wenn der Player gerade spielt, soll er pausiert werden!
            // The position is taken before stopping, so a later play() of the same id can resume
            // from it.
            position = player.getMediaTime();
            player.stop();
            state = 2;
            Layer.getInstance().PlayerPaused();
        }
    }

    /**
     * Liefert die aktuelle Wiedergabeposition
     */
    public TimeInterface getPosition() {
        // The returned object reads state and player on every call, so it follows playback instead
        // of keeping a snapshot.
        TimeInterface pos = new TimeInterface() {
            public int getSeconds() {
                int ans = 0;
                switch(state) {
                    case 0: // * position ist hier evtl. nicht initialisiert, deshalb 0
                                ans = 0;
                            break;
                    // The cast drops fractions: 12.9 s gives 12.
                    case 1: ans = (int) player.getMediaTime().getSeconds();
                            break;
                    case 2: ans = (int) position.getSeconds();
                            break;
                }
                return ans;
            }
            public String getString() {
                // In state 0 the result is "00:00:00".
                Time ans = new Time(0);
                switch(state) {
                    case 1: ans = player.getMediaTime();
                            break;
                    case 2: ans = position;
                            break;
                }
                return Time2String(ans);
            }
        };
        return pos;
    }

    /**
     *
     * @param position Position in Sekunden
     */
    public void setPosition(int position) {
        if( state == 1 ) {
            // Time(long) counts nanoseconds: 90 s becomes 90 000 000 000. The product is a double,
            // so it does not overflow int.
            player.setMediaTime(new Time( (long) (position * 1e9) ));
        }
        // position wird immer gesetzt, sonst wird intern aus dem Player ausgelesen
        this.position = new Time( (long) (position * 1e9) );
    }

    /**
     *
     * @param vol
     */
    public void setVolume(int vol) {                        //  => vol \in [0,100]
        vol = (vol < 0) ? 0 : vol;
        vol = (vol > 100) ? 100 : vol;
        volume = vol;
        // In state 0 there is no open player. The stored volume is applied when StartEvent
        // arrives.
        if( state != 0 ) {
            float value = 0;
            if( volume > 0) { // für 0 bleibt der Pegel bei 0
                // Examples: 100 gives exp(0) - 0.08 = 0.92, 70 gives about 0.39 and 1 gives about
                // 0.004. Every value from 1 to 100 therefore yields a positive level below 1.
                value = (float)(Math.exp( (float)volume/(40d) - 2.5) - 0.08); // exponentielle Lautstärkekurve
            }
            try {
                player.getGainControl().setLevel( value );
            } catch(IllegalArgumentException ex) {
                // JMF's Java Sound output refuses levels above about 0.8 (more than +6 dB); the
                // level it last accepted stays.
            }
        }
        // mute follows the volume, and Layer is told only when the flag actually changes.
        if(volume > 0 && mute == true) { // Ton an, wenn volume > 0 ist
            mute = false;
            Layer.getInstance().toggledMute();
        }
        if(volume == 0 && mute == false) {
            mute = true;
            Layer.getInstance().toggledMute();
        }
    }

    public int getVolume() {
        return volume;
    }

    public void toggleMute() {
        if(mute == true) {
            Layer.getInstance().setVolume(volume);
        } else {
            // volume is put back after setVolume(0), so the unmute branch restores the level that
            // was set before muting.
            int vol = volume;
            Layer.getInstance().setVolume(0);
            volume = vol;
        }
    }

    public boolean isMute() {
        return mute;
    }

    /**
     *
     * @param event
     */
    public synchronized void controllerUpdate(ControllerEvent event) {
       if( event instanceof RealizeCompleteEvent ) {
           // Each completion event triggers the next step, so the player goes from realized to
           // prefetched to started without blocking the caller.
           player.prefetch();
       } else if( event instanceof PrefetchCompleteEvent ) {
           // State 0 marks a fresh start. The title is set to its index before the player starts,
           // because JMF ignores a new media time while the player is starting.
           if( state == 0 ) {
               // * falls wir gerade erst starten (nicht von Pause aus starten!), dann starten wir
               // beliebige Titel aus der Mitte, regeln dies hier:
               String[] index = PlayList.getInstance().getMeta(old_id, "index").split(":");
               // The index has the form "MM:SS:FF" and only minutes and seconds count. For
               // example, "03:25:40" gives 3 * 60 + 25 = 205 s.
               int seconds = Integer.parseInt( index[0], 10 ) * 60;
               seconds += Integer.parseInt( index[1], 10 );
               setPosition( seconds );
               player.setMediaTime( position );
           }
           player.start();
       } else if( event instanceof StartEvent ) {
           // A resume from pause already set state to 1 in StartPlay, so it skips the volume setup.
           if( state < 1 ) setVolume(volume); // setze Volume für normale Wiedergabe, nicht wieder aufnahme nach
                                              // Pause
           state = 1;
           Layer.getInstance().PlayerStarted();
       } else if( event instanceof EndOfMediaEvent ) {
           try {
                // State is reset before Layer is notified, so any play() reached from these calls
                // sees state 0 and builds a new player.
                player.close();
                state = 0;
                Layer.getInstance().PlayerStopped();
                Layer.getInstance().PlayerEndOfMedia();
           } catch(LayerException ex) {
                ErrorMsg.show( ex.getMessage() );
           } catch(MalformedURLException ex) {
                ErrorMsg.show( ex.getMessage() );
           } catch(IOException ex) {
                ErrorMsg.show( ex.getMessage() );
           } catch(NoPlayerException ex) {
                ErrorMsg.show( ex.getMessage() );
           }
       } else if( event instanceof AudioDeviceUnavailableEvent ) {
                   try {
                       // The exception is created only to turn code 300 into its message; it never
                       // leaves this branch.
                       throw new PlayerException( 300 );
                   } catch(PlayerException ex) {
                       ErrorMsg.show(ex.getMessage());
                   }
       } else if( event instanceof ConnectionErrorEvent ){
                   try {
                       throw new PlayerException( 301 );
                   } catch(PlayerException ex) {
                       ErrorMsg.show(ex.getMessage());
                   }
       } else if( event instanceof DataLostErrorEvent ){
                   try {
                       throw new PlayerException( 302 );
                   } catch(PlayerException ex) {
                       ErrorMsg.show(ex.getMessage());
                   }
       } else if( event instanceof DataStarvedEvent ){
                   try {
                       throw new PlayerException( 303 );
                   } catch(PlayerException ex) {
                       ErrorMsg.show(ex.getMessage());
                   }
       } else if( event instanceof InternalErrorEvent ){
                   try {
                       throw new PlayerException( 304 );
                   } catch(PlayerException ex) {
                       ErrorMsg.show(ex.getMessage());
                   }
       } else if( event instanceof ResourceUnavailableEvent ){
                   try {
                       throw new PlayerException( 305 );
                   } catch(PlayerException ex) {
                       ErrorMsg.show(ex.getMessage());
                   }
       } else if( event instanceof ControllerErrorEvent ){
                   // General controller errors are tested last, because a more specific event
                   // class tested after this branch would never match. The text after "message="
                   // in the event's string form is shown without its last character:
                   // "...message=abc]" gives "abc". If there is no "message=", the text is empty.
                   Pattern pattern;
                   pattern = Pattern.compile("message=");
                   Matcher matcher = pattern.matcher(event.toString());
                   String err = event.toString();
                   if(matcher.find()) {
                       err = err.substring(matcher.end(), err.length()-1);
                   } else {
                       err = "";
                   }
                   ErrorMsg.show("Es ist folgender Fehler aufgetreten:\n\n" + err );
       }
    }

    /**
     * Liefert die Gesamtdauer des aktuellen Mediums
     */
    public TimeInterface getDuration() {
        TimeInterface duration = new TimeInterface() {
            public int getSeconds() {
                return (int)player.getDuration().getSeconds();
            }
            public String getString() {
                return Time2String( player.getDuration() );
            }
        };
        return duration;
    }
    
    /**
     * Formatiert JMF - Zeitwert in HH:MM:SS
     *
     * @param time JMF-Zeitwert
     * @return time string
     */
    private String Time2String(Time time) {
        String sTime = "";
        // Fractions are dropped and hours are not capped: 3725 s gives "01:02:05" and 360000 s
        // gives "100:00:00".
        int seconds = (int)time.getSeconds();
        int tmp = 0;
        // hours
        tmp = seconds/3600;
        if(tmp < 10) sTime += "0";
        sTime += tmp + ":";
        seconds = seconds - tmp * 3600;
        // minutes
        tmp = seconds / 60;
        if(tmp < 10) sTime += "0";
        sTime += tmp + ":";
        seconds = seconds - tmp * 60;
        // seconds
        tmp = seconds;
        if(tmp < 10) sTime += "0";
        sTime += tmp + "";

        return sTime;
    }

    /**
     * Returns internal Status
     * 0 = Stop
     * 1 = Play
     * 2 = Pause
     * @return int
     */
    public int getState() {
        return state;
    }
    
}
