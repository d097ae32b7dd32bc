package unnamed;

/**
 * A hint bubble or cursor spot; y is the bottom edge of a bubble's box.
 */
public final class Bubble {

    public int x;
    public int y;
    public int width;
    public int height;
    public int align;                           //pointer placement, as in TutorialState.drawDialog
    /**
     * Input.confirm does nothing while the target has style 0, so a cursor target must be walked
     * to.
     */
    public int style;                           //0 the cursor sprite, 1 a hint bubble
    public int render;                          //0 draws the sprite, 1 the text box
}
