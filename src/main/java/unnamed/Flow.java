package unnamed;

/**
 * The phase of the game that the tutorial moves on.
 */
public final class Flow {

    /**
     * Set by the tutorial; the tests expect 3 after stage 7, step 1.
     */
    public int stage;
}
