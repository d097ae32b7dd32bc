package unnamed;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.Timer;

/**
 * The start: a window whose timer ticks the world and the tutorial, and which draws the map view,
 * the item bar, the soft-key bar and the tutorial's hints over them.
 */
public final class Game extends Canvas {

    public static int width;
    public static int height;
    public static int centerX;
    public static int margin=23;                //height of the soft-key bar
    public static int lineHeight=12;
    public static int frame;                    //ticks since the start
    public static boolean wide;
    public static boolean finished;
    public static Dialog dialog;
    public static Menu popup;
    public static final int startScreen=0;
    public static final int gameScreen=1;
    public static int screen;
    public static Level level=new Level();
    public static Metrics metrics=new Metrics();
    public static Flow flow=new Flow();
    public static Input input=new Input();
    public static PathFinder pathFinder=new PathFinder();
    public static TutorialState tutorial;
    private static Rectangle view;              //the map view on the screen
    private Image buffer;

    public static void main(String[] args) {
        // Width and height come from the first two arguments. With fewer than two, the screen is
        // 240x320, and text that isn't a number throws.
        if(args.length>1) {
            setup(Integer.parseInt(args[0]),Integer.parseInt(args[1]));
        }
        else {
            setup(240,320);
        }
        Frame window=new Frame("Tutorial");
        Game canvas=new Game();
        canvas.setPreferredSize(new Dimension(width,height));
        canvas.addKeyListener(input);
        canvas.addMouseListener(input);
        canvas.addMouseMotionListener(input);
        window.add(canvas);
        window.setResizable(false);
        window.pack();
        window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                System.exit(0);
            }
        });
        window.setVisible(true);
        canvas.requestFocus();
        // javax.swing.Timer fires on the event thread every 50 ms, so ticks never run alongside
        // key and mouse events or painting.
        new Timer(50,event->{
            tick();
            canvas.repaint();
        }).start();
    }

    /**
     * Lays the screen out for its size and opens the start screen, with the tutorial restored
     * from record 1.
     */
    public static void setup(int screenWidth,int screenHeight) {
        width=screenWidth;
        height=screenHeight;
        centerX=width/2;
        wide=width>height;
        finished=false;
        dialog=null;
        popup=null;
        screen=startScreen;
        Cursor.x=centerX;
        Cursor.y=height/2;
        // At most 24 columns: 240 or 320 pixels wide gives 192/8 = 24.
        metrics.cols=Math.min(width,192)/Metrics.cell;
        //the view is at most 24 tiles wide; narrow screens put it right above the soft-key bar,
        //wide ones 40 pixels down, with room below it for the dialogs at its lower corners
        metrics.rows=(wide?height-85:height-71)/Metrics.cell;
        // 240x320 gives 24 by 31 tiles at 24,49, 192x248 pixels; 320x240 gives 24 by 19 tiles at
        // 64,40, leaving 48 pixels below the view.
        view=new Rectangle((width-metrics.cols*Camera.tileSize)/2,wide?40:height-margin-metrics.rows*Camera.tileSize,
                metrics.cols*Camera.tileSize,metrics.rows*Camera.tileSize);
        // Needs the finished view, since the anchor, the status box and the corners derive from
        // it.
        Positions.place(view);
        //the board's dialogs and pointers fit on screens from 176 pixels wide on
        Layout.current().originX=centerX-58;
        // Cleared first, so calling setup again doesn't double the item bar.
        Item.items.clear();
        for(int a=0;a<Constants.ITEMS.length;a++) {
            Unit unit=new Unit();
            unit.kind=a;
            Item.items.add(unit);
        }
        World.world=new World();
        World.spot=new Unit();
        // Nothing moves until enter unfreezes the world.
        World.frozen=true;
        tutorial=new TutorialState();
        // Record 1 holds the stage and step. With no record, load starts a new tutorial at stage
        // 0, step -5.
        tutorial.load(Storage.read((byte)1));
    }

    //leaves the start screen: a new game begins the tutorial, a saved one shows its step
    public static void enter() {
        screen=gameScreen;
        World.frozen=false;
        // Only a new tutorial at stage 0, step -5 runs the opening; a restored step is just shown.
        if(tutorial.isStep(0,-5)) {
            tutorial.handleEvent(0,0);
        }
        else {
            tutorial.updateMenu();
        }
    }

    public static void tick() {
        // Counts on the start screen too, because only World.update checks frozen.
        frame++;
        World.world.update();
        tutorial.tick();
    }

    public static void clearInput() {
        input.held=false;
        World.world.moveX=0;
        World.world.moveY=0;
    }

    public static void openMenu(int id,Menu menu) {
        popup=menu;
    }

    public static void prepare(Graphics g) {
        g.graphics.setClip(0,0,width,height);
    }

    public static void draw(Graphics g) {
        prepare(g);
        g.setColor(0x202830);
        g.fillRect(0,0,width,height);
        if(screen==startScreen) {
            g.setColor(0xe0e0e8);
            g.fillRect(0,height/2-4,width,lineHeight+8);
            Font.text.draw(g,Constants.START,centerX,height/2,2,false);
            return;
        }
        //the view keeps the player at the anchor; the camera sequence pans it
        int offsetX=Positions.anchorX-World.world.playerX-Camera.offset();
        int offsetY=Positions.anchorY-World.world.playerY;
        g.graphics.setClip(view);
        // floorDiv rounds down for negative values, so -3 gives column -1, not 0. The loops below
        // run to rows and cols inclusive, which covers the partly shown tile at each edge.
        int firstCol=Math.floorDiv(view.x-offsetX,Metrics.cell);
        int firstRow=Math.floorDiv(view.y-offsetY,Metrics.cell);
        for(int a=0;a<=metrics.rows;a++) {
            for(int b=0;b<=metrics.cols;b++) {
                int x=(firstCol+b)*Metrics.cell;
                int y=(firstRow+a)*Metrics.cell;
                int tile=level.tileAt(x,y);
                // Tile 0 is floor, the only kind World.isFree lets the player onto.
                g.setColor(tile==0?0x70a050:tile==1?0x705840:0x000000);
                g.fillRect(x+offsetX,y+offsetY,Metrics.cell,Metrics.cell);
            }
        }
        g.setColor(0x2040c0);
        // The figure is 8 pixels wide and anchorH tall, with its bottom at the player's y.
        g.fillRect(World.world.playerX+offsetX-4,World.world.playerY+offsetY-Positions.anchorH,8,Positions.anchorH);
        // Each onTouch layer draws under the clip in force, so its hints are cut to that area: 1
        // the map, 2 the status box, 0 the item bar, 3 the soft keys.
        tutorial.onTouch(g,null,(byte)1);
        if(World.world.status.length()>0) {
            // The box is 40 pixels wide centred on boxX; longer status text is cut off.
            g.graphics.setClip(Positions.boxX-20,Positions.boxY,40,lineHeight);
            g.setColor(0xffffff);
            g.fillRect(Positions.boxX-20,Positions.boxY,40,lineHeight);
            Font.text.draw(g,World.world.status,Positions.boxX,Positions.boxY,2,false);
        }
        tutorial.onTouch(g,null,(byte)2);
        g.graphics.setClip(0,0,width,24);
        Item touched=null;
        for(int a=0;a<Item.items.size();a++) {
            // The bar is split evenly: 5 items on 240 pixels give 48 each.
            Rectangle box=new Rectangle(a*width/Item.items.size(),0,width/Item.items.size(),24);
            g.setColor(0xd0c8b0);
            g.fillRect(box.x+1,box.y+1,box.width-2,box.height-2);
            Font.text.draw(g,Constants.ITEMS[Item.items.get(a).kind],box.x+box.width/2,6,2,false);
            if(box.contains(Cursor.x,Cursor.y)) {
                touched=Item.items.get(a);
            }
        }
        tutorial.onTouch(g,touched,(byte)0);
        g.graphics.setClip(0,height-margin,width,margin);
        g.setColor(0x506070);
        g.fillRect(0,height-margin,width,margin);
        g.setColor(0xd0d0d8);
        for(int a=0;a<3;a++) {
            //left, middle and right soft key
            g.fillRect(23+a*(centerX-43),height-margin+5,40,margin-10);
        }
        tutorial.onTouch(g,null,(byte)3);
        // Resets the clip to the whole screen for the cursor, target, dialog and popup.
        prepare(g);
        // The cursor is drawn in map coordinates so it moves with the view; the offset is taken
        // back off before the target, which is in screen coordinates.
        g.graphics.translate(offsetX,offsetY);
        tutorial.drawCursor(g);
        g.graphics.translate(-offsetX,-offsetY);
        tutorial.drawTarget(g);
        if(dialog!=null) {
            dialog.draw(g);
        }
        // The popup comes last, so it covers any dialog.
        if(popup!=null) {
            popup.draw(g);
        }
    }

    /**
     * Skips the default clear before paint, which would flicker.
     */
    public final void update(java.awt.Graphics g) {
        paint(g);
    }

    //double-buffered
    public final void paint(java.awt.Graphics g) {
        if(buffer==null) {
            buffer=createImage(width,height);
        }
        // Draws the whole frame off screen, then copies it in one step.
        java.awt.Graphics graphics=buffer.getGraphics();
        draw(new Graphics(graphics));
        graphics.dispose();
        g.drawImage(buffer,0,0,null);
    }
}
