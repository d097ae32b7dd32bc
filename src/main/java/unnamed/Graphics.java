package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

/**
 * Draws through a java.awt.Graphics with the MIDP transform and anchor numbers.
 */
public final class Graphics {

    public java.awt.Graphics graphics;

    public Graphics(java.awt.Graphics graphics) {
        this.graphics=graphics;
    }

    public final void setColor(int rgb) {
        graphics.setColor(new Color(rgb));
    }

    public final void fillRect(int x,int y,int width,int height) {
        graphics.fillRect(x,y,width,height);
    }

    /**
     * Transforms 0 none, 1 vertical flip, 4 mirror and rotate 270, 5 rotate 90; the anchor
     * (1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT, 16 TOP, 32 BOTTOM) places the transformed region.
     */
    public final void drawRegion(Image image,int xSrc,int ySrc,int width,int height,int transform,int xDest,int yDest,int anchor) {
        //transforms 4 and 5 turn the region on its side
        int turnedWidth=transform>=4?height:width;
        int turnedHeight=transform>=4?width:height;
        if((anchor&1)!=0) {
            // HCENTER wins over RIGHT; with neither flag, x is the left edge. A 2x2 region centred
            // on 10,10 starts at 9,9.
            xDest-=turnedWidth/2;
        }
        else if((anchor&8)!=0) {
            xDest-=turnedWidth;
        }
        if((anchor&2)!=0) {
            yDest-=turnedHeight/2;
        }
        else if((anchor&32)!=0) {
            yDest-=turnedHeight;
        }
        // A copy, so the translate and transform don't carry over into the caller's graphics.
        Graphics2D turned=(Graphics2D)graphics.create();
        turned.translate(xDest,yDest);
        if(transform==1) {
            // Maps y to height - y, flipping the region within its own box.
            turned.transform(new AffineTransform(1,0,0,-1,0,height));
        }
        else if(transform==4) {
            // Swaps x and y.
            turned.transform(new AffineTransform(0,1,1,0,0,0));
        }
        else if(transform==5) {
            // Maps x,y to height - y, x: a quarter turn clockwise, height wide and width tall.
            turned.transform(new AffineTransform(0,1,-1,0,height,0));
        }
        // Takes xSrc..xSrc+width and ySrc..ySrc+height from the sheet; any transform not listed
        // above draws it unturned.
        turned.drawImage(image,0,0,width,height,xSrc,ySrc,xSrc+width,ySrc+height,null);
        turned.dispose();
    }

    public final void drawIcon(Image image,int x,int y,int anchor) {
        // The whole image, untransformed.
        drawRegion(image,0,0,image.getWidth(null),image.getHeight(null),0,x,y,anchor);
    }
}
