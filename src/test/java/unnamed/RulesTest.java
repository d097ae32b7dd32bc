package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AlphaComposite;
import java.awt.Canvas;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

//the rules and error paths that the tutorial's jobs rest on
class RulesTest {

    @TempDir
    Path folder;
    TutorialState tutorial;

    @BeforeEach
    void start() {
        System.setProperty("storage.dir",folder.toString());
        Game.setup(240,320);
        tutorial=Game.tutorial;
    }

    static boolean blank(BufferedImage image) {
        return Arrays.stream(image.getRGB(0,0,image.getWidth(),image.getHeight(),null,0,image.getWidth())).allMatch(pixel->pixel==0);
    }

    @Test
    void loadStartsNewRestoresPairsAndTurnsOffOnShortData() {
        tutorial.load(null);
        assertTrue(tutorial.isStep(0,-5));
        tutorial.load(new byte[]{3});
        assertTrue(tutorial.isStep(-1,0));
        tutorial.load(new byte[]{2,7});
        assertTrue(tutorial.isStep(2,7));
        assertNull(Game.dialog);
        //off the start screen the restored step shows at once
        JobsTest.at(0,0);
        tutorial.load(new byte[]{1,3});
        assertNotNull(Game.dialog);
    }

    @Test
    void unfinishedGameJumpsAndSavesWhileAFinishedOneShowsTheStep() {
        JobsTest.at(2,11);
        assertTrue(tutorial.isStep(4,9));
        assertArrayEquals(new byte[]{4,9},Storage.read((byte)1));
        JobsTest.at(7,1);
        assertTrue(tutorial.isStep(8,0));
        assertEquals(3,Game.flow.stage);
        JobsTest.at(3,8);
        assertArrayEquals(new byte[]{3,8},Storage.read((byte)1));
        Game.finished=true;
        JobsTest.at(2,11);
        assertTrue(tutorial.isStep(2,11));
        assertEquals(Constants.DEFAULT_TEXTS[2][11],Game.dialog.lines[0]);
    }

    @Test
    void boardStagesDrawTheirBubbleOnlyThroughTheAllowedTouch() {
        JobsTest.at(7,6);
        BufferedImage image=new BufferedImage(Game.width,Game.height,BufferedImage.TYPE_INT_ARGB);
        Graphics g=new Graphics(image.getGraphics());
        tutorial.drawTarget(g);
        tutorial.drawCursor(g);
        tutorial.onTouch(g,null,(byte)0);
        assertTrue(blank(image));
        tutorial.onTouch(g,null,(byte)2);
        assertTrue(!blank(image));
        //stage 2 shows its bubble only over an untouched item of kind 4 in a finished game
        Game.finished=true;
        JobsTest.at(2,4);
        image=new BufferedImage(Game.width,Game.height,BufferedImage.TYPE_INT_ARGB);
        g=new Graphics(image.getGraphics());
        tutorial.onTouch(g,Item.items.get(3),(byte)0);
        assertTrue(blank(image));
        tutorial.onTouch(g,Item.items.get(4),(byte)0);
        assertTrue(!blank(image));
    }

    @Test
    void confirmStandsForTheWaitedActionButNotForTheCursor() {
        JobsTest.at(1,2);
        Game.input.confirm();
        assertTrue(tutorial.isStep(1,3));
        JobsTest.at(6,3);
        Game.input.confirm();
        assertTrue(tutorial.isStep(7,0));
        JobsTest.at(0,4);
        Game.dialog=null;
        Game.input.confirm();
        assertTrue(tutorial.isStep(0,4));
    }

    @Test
    void arrowKeysWalkThePlayerUntilAWall() {
        JobsTest.at(-1,0);
        int x=World.world.playerX;
        Game.input.keyPressed(new KeyEvent(new Canvas(),KeyEvent.KEY_PRESSED,0,0,KeyEvent.VK_LEFT,KeyEvent.CHAR_UNDEFINED));
        for(int a=0;a<30;a++) {
            Game.tick();
        }
        assertEquals(Metrics.cell,World.world.playerX);
        assertTrue(x>World.world.playerX);
        Game.input.keyReleased(new KeyEvent(new Canvas(),KeyEvent.KEY_RELEASED,0,0,KeyEvent.VK_LEFT,KeyEvent.CHAR_UNDEFINED));
        assertEquals(0,World.world.moveX);
    }

    @Test
    void pathFinderGoesAroundWallsWithinItsSteps() {
        //row 10 is a wall with a gap at column 8
        Vector<Point> path=Game.pathFinder.find(6,11,6,9,40);
        assertEquals(6,path.size());
        assertEquals(new Point(6,11),path.lastElement());
        assertTrue(path.contains(new Point(8,10)));
        assertNull(Game.pathFinder.find(6,11,6,9,5));
        assertNull(Game.pathFinder.find(0,0,6,9,40));
    }

    @Test
    void fontWrapsWithinTheWidth() {
        String text="The camera pans the map and walks on";
        String[] lines=Font.text.wrap(text,60);
        assertTrue(lines.length>2);
        assertEquals(text,String.join(" ",lines));
        BufferedImage image=new BufferedImage(120,20,BufferedImage.TYPE_INT_ARGB);
        for(int a=0;a<lines.length;a++) {
            Font.text.draw(new Graphics(image.getGraphics()),lines[a],0,0,0,false);
        }
        assertTrue(blank(image.getSubimage(60,0,60,20)));
    }

    @Test
    void drawRegionPlacesByAnchorAndFlipsWithTransformOne() {
        BufferedImage region=new BufferedImage(2,2,BufferedImage.TYPE_INT_ARGB);
        region.setRGB(0,0,0xffff0000);
        region.setRGB(1,0,0xffff0000);
        region.setRGB(0,1,0xff0000ff);
        region.setRGB(1,1,0xff0000ff);
        BufferedImage image=new BufferedImage(20,20,BufferedImage.TYPE_INT_ARGB);
        Graphics g=new Graphics(image.getGraphics());
        //centred on 10,10
        g.drawRegion(region,0,0,2,2,0,10,10,3);
        assertEquals(0xffff0000,image.getRGB(9,9));
        assertEquals(0xff0000ff,image.getRGB(10,10));
        //bottom right corner at 4,4, upside down
        g.drawRegion(region,0,0,2,2,1,4,4,40);
        assertEquals(0xff0000ff,image.getRGB(2,2));
        assertEquals(0xffff0000,image.getRGB(3,3));
        assertEquals(0,image.getRGB(4,4));
    }

    @Test
    void storageKeepsRecordsAcrossReads() throws Exception {
        assertNull(Storage.read((byte)9));
        Storage.write((byte)9,new byte[]{4,2});
        assertArrayEquals(new byte[]{4,2},Storage.read((byte)9));
    }

    //every dialog and bubble with its pointer stays on screen, for each size and both game states
    @Test
    void hintsStayOnScreenAtEverySize() {
        int[][] sizes={{176,208},{240,320},{320,240}};
        String outside="";
        for(int a=0;a<sizes.length*2;a++) {
            for(int stage=0;stage<10;stage++) {
                for(int step=0;step<14;step++) {
                    int width=sizes[a/2][0];
                    int height=sizes[a/2][1];
                    Game.setup(width,height);
                    Game.finished=a%2==1;
                    Game.frame=6;
                    JobsTest.at(stage,step);
                    BufferedImage image=new BufferedImage(width+200,height+200,BufferedImage.TYPE_INT_ARGB);
                    Graphics g=new Graphics(image.createGraphics());
                    g.graphics.translate(100,100);
                    if(Game.dialog!=null) {
                        Game.dialog.draw(g);
                    }
                    //outside the board stages drawTarget draws every bubble
                    Game.tutorial.stage=0;
                    Game.tutorial.drawTarget(g);
                    Graphics2D screen=image.createGraphics();
                    screen.setComposite(AlphaComposite.Clear);
                    screen.fillRect(100,100,width,height);
                    if(!blank(image)) {
                        outside+=width+"x"+height+" finished "+Game.finished+" stage "+stage+" step "+step+"\n";
                    }
                }
            }
        }
        assertEquals("",outside);
    }
}
