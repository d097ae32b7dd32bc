package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * A java.awt font with its metrics: word wrap to a pixel width, and text drawn from its top.
 */
public final class Font {

    public static Font text=new Font(new java.awt.Font(java.awt.Font.SANS_SERIF,java.awt.Font.PLAIN,10));
    private java.awt.Font font;
    private FontMetrics metrics;

    public Font(java.awt.Font font) {
        this.font=font;
        // Measured on a throwaway 1x1 image, so wrapping works before any window is open.
        metrics=new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(font);
    }

    public final String[] wrap(String s,int width) {
        Vector<String> lines=new Vector<String>();
        String line="";
        String[] words=s.split(" ");
        for(int a=0;a<words.length;a++) {
            String longer=line.length()==0?words[a]:line+" "+words[a];
            // The first word always goes on an empty line, so a word wider than width gets a line
            // of its own, unbroken.
            if(line.length()>0&&metrics.stringWidth(longer)>width) {
                lines.add(line);
                line=words[a];
            }
            else {
                line=longer;
            }
        }
        // The last line is always added, so empty text still gives one line.
        lines.add(line);
        return lines.toArray(new String[0]);
    }

    //align 2 centres the text on x, any other value starts it at x
    public final void draw(Graphics g,String s,int x,int y,int align,boolean b) {
        if(align==2) {
            x-=metrics.stringWidth(s)/2;
        }
        g.graphics.setFont(font);
        g.graphics.setColor(Color.BLACK);
        // drawString places the baseline; adding the ascent makes y the top of the text.
        g.graphics.drawString(s,x,y+metrics.getAscent());
    }
}
