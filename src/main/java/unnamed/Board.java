package unnamed;

/**
 * The board of items.
 */
public final class Board {

    /**
     * Static, so every board shares this one count of rows.
     */
    public static int rows=4;
}
