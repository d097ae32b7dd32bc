package unnamed;

/**
 * The pointer's place on the screen.
 */
public final class Cursor {

    /**
     * Screen pixels. Game.setup centres it on the screen and the mouse moves it.
     */
    public static int x;
    public static int y;
}
