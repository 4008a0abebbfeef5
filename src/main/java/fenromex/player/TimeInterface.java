package fenromex.player;

/**
 * Zeitwert in Sekunden und als formatierter String
 */
public interface TimeInterface {

    /**
     * Whole seconds; Player's implementations truncate fractions.
     */
    public int getSeconds();

    public String getString();

}
