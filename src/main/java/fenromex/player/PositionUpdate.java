/*
 * While the Player singleton reports state 1 (playing), asks the Layer to refresh the position
 * display about once a second; stopping or pausing ends the thread.
 */
package fenromex.player;

import fenromex.Exceptions.ErrorMsg;
import fenromex.layer.Layer;

/**
 * Aktualisiert die Positionsanzeige jede Sekunde, solange der Player spielt
 */
public class PositionUpdate extends Thread {

    @Override
    public void run() {
        while( Player.getInstance().getState() == 1 ) {
            try {
                Layer.getInstance().PositionUpdate();
                
                Thread.sleep(1000);
            } catch( InterruptedException ex ) {
                ErrorMsg.show( ex.getMessage() );
            } 

        }
    }

}
