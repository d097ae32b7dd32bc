package unnamed;

/**
 * The camera sequence: pans the map view away from the player and back.
 */
public final class Camera {

    public static int tileSize=Metrics.cell;    //pixels per tile of the map view
    private static int start;
    private static int length;
    private static int speed;

    //runs for length ticks, moving speed pixels a tick, on the map of the given level mode
    public static void play(int length,int speed,int mode) {
        // Timed from Game.frame, so a second call restarts the sequence from the start.
        Camera.start=Game.frame;
        Camera.length=length;
        Camera.speed=speed;
    }

    //how far the view is panned now
    public static int offset() {
        // Pans out and back. With length 10 and speed 2, elapsed 3 gives 6, the peak at elapsed 5
        // gives 10, and elapsed 10 gives 0 again.
        int elapsed=Game.frame-start;
        // Zero when Game.frame was set back before start, or after length ticks.
        if(elapsed<0||elapsed>=length) {
            return 0;
        }
        return speed*Math.min(elapsed,length-elapsed);
    }
}
