package unnamed;

/**
 * A text box on top of the screen; confirming it closes it and presses its panel.
 */
public final class Dialog {

    public Panel panel;
    public String[] lines;
    public int x;
    public int y;                               //bottom edge of the box
    public int align;
    public int width;
    public int height;

    public final void show(String text,Panel panel,int x,int y,int align,int width) {
        this.panel=panel;
        this.x=x;
        this.y=y;
        this.align=align;
        this.width=width;
        lines=Font.text.wrap(text,width);
        // One line height per wrapped line, so the height follows the text and the width.
        height=lines.length*Game.lineHeight;
    }

    public final void draw(Graphics g) {
        TutorialState.drawDialog(g,x,y,width,height,align,lines);
    }

    public final void confirm() {
        // Cleared before the press, so a panel that opens a new dialog keeps it open.
        Game.dialog=null;
        panel.press(Cursor.x);
    }
}
