package unnamed;

/**
 * The size of a world cell and of the map view.
 */
public final class Metrics {

    public static int cell=8;                   //pixels per world cell
    public int rows;                            //the map view in tiles
    /**
     * Game.setup caps the view at 24 columns.
     */
    public int cols;
}
