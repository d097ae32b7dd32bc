package unnamed;

import java.util.Vector;

/**
 * A thing the player has; items holds the item bar.
 */
public class Item {

    /**
     * Shared and static; Game.setup refills it with one Unit per name.
     */
    public static Vector<Item> items=new Vector<Item>();
    public int kind;
    public int state;
    public int subtype;
}
