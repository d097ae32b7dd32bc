package unnamed;

import java.awt.Point;
import java.util.Vector;

/**
 * The player in the level: scripted walks along a path, or moves from the arrow keys.
 */
public final class World {

    public static World world;
    public static boolean frozen=true;          //on the start screen nothing moves
    public static Unit spot=new Unit();         //what the player stands on
    private static final int SPEED=2;           //pixels a tick
    public Vector<Point> path;                  //cells still to walk to
    /**
     * The centre of cell 6: 6*8 + 4 = 52.
     */
    public int playerX=6*Metrics.cell+Metrics.cell/2;
    public int playerY=6*Metrics.cell+Metrics.cell/2;
    public int lastX;
    public int lastY;
    public int moveX;
    public int moveY;
    public int statusMode;
    public String status=Constants.EMPTY;       //shown above the player

    public static boolean isFree(int x,int y) {
        return Game.level.tileAt(x,y)==0;
    }

    public final void reset() {
        moveX=0;
        moveY=0;
        status=Constants.EMPTY;
    }

    public final void update() {
        // Frozen skips everything, including lastX, lastY and spot.
        if(frozen) {
            return;
        }
        lastX=playerX;
        lastY=playerY;
        if(path!=null) {
            //heads for the centre of the next cell
            Point next=path.firstElement();
            int x=next.x*Metrics.cell+Metrics.cell/2;
            int y=next.y*Metrics.cell+Metrics.cell/2;
            // At most 2 pixels per axis a tick, so a diagonal step moves on both axes at once.
            // From centre to centre is 8 pixels, which is 4 ticks landing exactly on it.
            playerX+=Math.max(-SPEED,Math.min(SPEED,x-playerX));
            playerY+=Math.max(-SPEED,Math.min(SPEED,y-playerY));
            if(playerX==x&&playerY==y) {
                path.removeElementAt(0);
                if(path.isEmpty()) {
                    // An empty path is nulled, so the arrow keys take over again.
                    path=null;
                }
            }
        }
        else {
            playerX+=moveX*SPEED;
            playerY+=moveY*SPEED;
            // Only the centre point is tested, and the whole step is undone. Walking left from 52,
            // the tests expect the player to stop at 8.
            if(!isFree(playerX,playerY)) {
                playerX=lastX;
                playerY=lastY;
            }
        }
        // Updated every tick, during walks too.
        spot.kind=Game.level.tileAt(playerX,playerY);
    }
}
