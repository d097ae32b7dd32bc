package unnamed;

import java.awt.Point;
import java.util.HashMap;
import java.util.Vector;

/**
 * Finds walks over the floor cells of the level.
 */
public final class PathFinder {

    /**
     * Right, left, down, up; this order picks which of several equally short paths is returned.
     */
    private static int[][] steps={{1,0},{-1,0},{0,1},{0,-1}};

    /**
     * A shortest path of 4-neighbour steps from the start cell (left out) to the target cell, or
     * null when the target can't be reached within maxSteps.
     */
    public final Vector<Point> find(int toCol,int toRow,int fromCol,int fromRow,int maxSteps) {
        // The start cell is not checked for floor. A target equal to the start is never reached,
        // so the result is null.
        Point start=new Point(fromCol,fromRow);
        HashMap<Point,Point> previous=new HashMap<Point,Point>();
        // The start maps to itself; it marks the start as seen and ends the walk back.
        previous.put(start,start);
        Vector<Point> front=new Vector<Point>();
        front.add(start);
        // One layer per step, so a path of n steps needs maxSteps of at least n: 6 steps succeed
        // with 40 and fail with 5.
        for(int a=0;a<maxSteps&&!front.isEmpty();a++) {
            Vector<Point> next=new Vector<Point>();
            for(int b=0;b<front.size();b++) {
                for(int c=0;c<steps.length;c++) {
                    Point cell=new Point(front.get(b).x+steps[c][0],front.get(b).y+steps[c][1]);
                    // A cell is floor when the pixel at its top-left corner is free.
                    if(!previous.containsKey(cell)&&World.isFree(cell.x*Metrics.cell,cell.y*Metrics.cell)) {
                        previous.put(cell,front.get(b));
                        // Checked as each cell is found, so the first find is a shortest path.
                        if(cell.x==toCol&&cell.y==toRow) {
                            Vector<Point> path=new Vector<Point>();
                            // Walks back from the target, adding at the front, so the path runs
                            // start to target without the start cell.
                            for(Point p=cell;!p.equals(start);p=previous.get(p)) {
                                path.add(0,p);
                            }
                            return path;
                        }
                        next.add(cell);
                    }
                }
            }
            front=next;
        }
        return null;
    }
}
