package unnamed;

/**
 * Measures of the board screen; Game.setup sets originX from the screen width.
 */
public final class Layout {

    public static int pad=8;
    public static int unit=3;
    public static int boardWidth=40;
    public static int boardHeight=60;
    /**
     * One shared instance; current always returns it.
     */
    private static Layout layout=new Layout();
    public int originX;

    public static Layout current() {
        return layout;
    }
}
