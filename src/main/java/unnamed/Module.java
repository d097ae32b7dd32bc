package unnamed;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * A part of the game that takes the commands of its panels.
 */
public abstract class Module {

    public static Image icons=pointer();        //pointer sheet; region 0,0,12,16 is the pointer, pointing down

    /**
     * Called by Panel.press with the panel's command and the x passed to the press.
     */
    public abstract void handleEvent(int command,int gestureX);

    //placeholder art: a solid arrow head pointing down
    private static Image pointer() {
        // ARGB, so pixels outside the arrow stay transparent.
        BufferedImage image=new BufferedImage(12,16,BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics graphics=image.getGraphics();
        graphics.setColor(Color.RED);
        graphics.fillRect(3,0,6,8);
        graphics.fillPolygon(new int[]{0,12,6},new int[]{8,8,16},3);
        graphics.dispose();
        return image;
    }
}
