package unnamed;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Screen places of the player's figure, the status box and the map view's corners.
 */
public final class Positions {

    public static int anchorX;                  //the player's feet
    public static int anchorY;
    public static int anchorH=20;               //the figure's height
    public static int boxX;                     //middle of the status box's top edge
    public static int boxY;
    public static int[][] corners;              //top left, bottom left, top right, bottom right
    public static Sprite cursorSprite=new Sprite(cursor(),4);

    public static void place(Rectangle view) {
        // The view's centre. For 240x320 the anchor is 120,173, and boxY is 173 - 20 - 12 - 2 =
        // 139.
        anchorX=view.x+view.width/2;
        anchorY=view.y+view.height/2;
        boxX=anchorX;
        boxY=anchorY-anchorH-Game.lineHeight-2;
        corners=new int[][]{{view.x,view.y},{view.x,view.y+view.height},
            {view.x+view.width,view.y},{view.x+view.width,view.y+view.height}};
    }

    //placeholder art: four frames of a ring that grows
    private static BufferedImage cursor() {
        // Four 12-pixel frames in a row.
        BufferedImage image=new BufferedImage(48,12,BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics graphics=image.getGraphics();
        graphics.setColor(Color.YELLOW);
        for(int a=0;a<4;a++) {
            // Frame a is centred at a*12+6: frame 3 is 10 pixels wide at x 37.
            graphics.fillOval(a*12+4-a,4-a,4+a*2,4+a*2);
        }
        graphics.dispose();
        return image;
    }
}
