package unnamed;

import java.awt.Image;

/**
 * An animation whose frames stand side by side in one image.
 */
public final class Sprite {

    public int frames;
    private Image image;

    public Sprite(Image image,int frames) {
        this.image=image;
        this.frames=frames;
    }

    public final void draw(int frame,int x,int y,int transform,int anchor,Graphics g) {
        // Frames are equal widths: 48 pixels over 4 frames gives 12, with frame 2 starting at 24.
        int width=image.getWidth(null)/frames;
        g.drawRegion(image,frame*width,0,width,image.getHeight(null),transform,x,y,anchor);
    }
}
