package unnamed;

/**
 * An item with a level; also what the player stands on.
 */
public final class Unit extends Item {

    /**
     * Units fill Item.items, and World.spot's kind is the tile under the player.
     */
    public int level;
}
