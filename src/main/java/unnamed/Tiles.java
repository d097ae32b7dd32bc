package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Tile images; [0] holds the four 3x3 corners of a dialog box, top to bottom: top left,
 * top right, bottom right, bottom left.
 */
public final class Tiles {

    public static Image[] images={corners()};

    //placeholder art: each corner rounded off, with the box border along its outer edges
    private static Image corners() {
        // 3 pixels wide; corner a takes rows a*3 to a*3+2.
        BufferedImage image=new BufferedImage(3,12,BufferedImage.TYPE_INT_ARGB);
        // The pixel of each 3x3 block that is the box's outer corner.
        int[] cornerX={0,2,2,0};
        int[] cornerY={0,0,2,2};
        for(int a=0;a<4;a++) {
            for(int b=0;b<9;b++) {
                int dx=Math.abs(b%3-cornerX[a]);
                int dy=Math.abs(b/3-cornerY[a]);
                // The corner pixel itself is transparent, pixels in its row or column take the
                // border colour, and the other four take the fill colour.
                image.setRGB(b%3,a*3+b/3,dx+dy==0?0:dx==0||dy==0?0xff331c34:0xffffbe6c);
            }
        }
        return image;
    }
}
