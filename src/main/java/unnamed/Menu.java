/*
 * A popup list that Input drives: arrows call move to change the selected line, and confirm calls
 * choose.
 */
package unnamed;

import java.util.Vector;

/**
 * A popup list of panels under a title; each line is labelled by its panel's command.
 */
public final class Menu {

    private String title;
    private Vector<Panel> panels=new Vector<Panel>();
    private int selected;

    public Menu(String title) {
        this.title=title;
    }

    public final void add(Panel panel) {
        panels.add(panel);
    }

    public final void move(int delta) {
        selected=(selected+delta+panels.size())%panels.size();
    }

    public final void choose() {
        // Cleared before the press, so a menu that the panel's module opens in handleEvent stays
        // open.
        Game.popup=null;
        panels.get(selected).press(Cursor.x);
    }

    public final void draw(Graphics g) {
        int width=Game.width-40;
        int y=Game.height/3;
        g.setColor(0xa0a0c0);
        g.fillRect(20,y-4,width,(panels.size()+1)*Game.lineHeight+8);
        Font.text.draw(g,title,Game.centerX,y,2,false);
        for(int a=0;a<panels.size();a++) {
            y+=Game.lineHeight;
            g.setColor(a==selected?0xffd070:0xe0e0e8);
            g.fillRect(24,y,width-8,Game.lineHeight);
            Font.text.draw(g,Constants.COMMANDS[panels.get(a).command],Game.centerX,y,2,false);
        }
    }
}
