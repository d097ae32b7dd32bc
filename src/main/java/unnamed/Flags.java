package unnamed;

/**
 * Help flags that the tutorial sets.
 */
public final class Flags {

    /**
     * Static, so one pair of flags serves the whole game.
     */
    public static boolean helpOn;
    public static boolean helpSeen;
}
