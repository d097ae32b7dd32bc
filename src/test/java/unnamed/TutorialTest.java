/*
 * Drives the tutorial through Game's static state, then checks loading, saving, drawing, walking,
 * path finding, fonts, regions and storage one at a time. Each test begins from a fresh Game.setup
 * with records kept in its own temporary folder. The helper at puts the game screen at a chosen
 * stage and step, as a restored game would. Drawn output is checked by rendering into images and
 * testing single pixels or whether anything was drawn at all.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

//what the tutorial does, through Game as the start joins the parts, then the rules and error
//paths underneath
class TutorialTest {

    @TempDir
    Path folder;
    TutorialState tutorial;

    @BeforeEach
    void start() {
        // Storage reads this property on every access, so each test gets empty records in its own
        // folder.
        System.setProperty("storage.dir",folder.toString());
        setup(240,320);
    }

    /**
     * Game.setup builds a new TutorialState, so the field is read again after every setup.
     */
    void setup(int width,int height) {
        Game.setup(width,height);
        tutorial=Game.tutorial;
    }

    //the game screen at a given step, as a saved game would show it
    static void at(int stage,int step) {
        // The dialog is cleared first, so any dialog checked afterwards is the one updateMenu
        // opened for this step.
        Game.screen=Game.gameScreen;
        World.frozen=false;
        Game.dialog=null;
        Game.tutorial.stage=stage;
        Game.tutorial.step=step;
        Game.tutorial.updateMenu();
    }

    /**
     * Pixels come back row by row, so the pixel at x,y sits at index y*width+x.
     */
    static int[] screen() {
        BufferedImage image=new BufferedImage(Game.width,Game.height,BufferedImage.TYPE_INT_RGB);
        Game.draw(new Graphics(image.getGraphics()));
        return image.getRGB(0,0,Game.width,Game.height,null,0,Game.width);
    }

    @Test
    void startRestoresTheSavedStepAndShowsItOnTheGameScreen() throws Exception {
        // Record 1 holds the stage and then the step, here stage 1, step 3.
        Storage.write((byte)1,new byte[]{1,3});
        setup(240,320);
        assertTrue(tutorial.isStep(1,3));
        // The start screen shows no dialog; entering the game shows the restored step's text.
        assertNull(Game.dialog);
        Game.enter();
        assertEquals(Constants.DEFAULT_TEXTS[1][3],Game.dialog.lines[0]);
    }

    @Test
    void openingWalksPausesWalksAgainAndOpensTheHelpMenu() {
        Game.enter();
        assertArrayEquals(new byte[]{0},Storage.read((byte)2));
        // The first walk ends at the centre of cell 10,16: 10*8+4=84 and 16*8+4=132.
        while(tutorial.step==-4) {
            Game.tick();
        }
        assertEquals(10*Metrics.cell+Metrics.cell/2,World.world.playerX);
        assertEquals(16*Metrics.cell+Metrics.cell/2,World.world.playerY);
        assertEquals("...",World.world.status);
        //the tick that reached step -3 counts as its first
        for(int a=0;a<59;a++) {
            // After 59 more ticks the step is still -3, and the 60th moves it to -2, so the pause
            // lasts 60 ticks.
            Game.tick();
        }
        assertEquals(-3,tutorial.step);
        Game.tick();
        assertEquals(-2,tutorial.step);
        while(tutorial.step==-2) {
            Game.tick();
        }
        // The second walk ends within one cell of column 25, row 22.
        int col=World.world.playerX/Metrics.cell;
        int row=World.world.playerY/Metrics.cell;
        assertTrue(col>=24&&col<=26&&row>=21&&row<=23);
        assertNotNull(Game.popup);
    }

    @Test
    void helpMenuStartsOrSkipsTheTutorial() {
        // The popup starts on its first line, so confirm starts the tutorial; after move(1) it
        // skips it, and record 1 then holds stage -1, step 0.
        at(0,-1);
        Game.input.confirm();
        assertTrue(tutorial.isStep(0,0));
        assertEquals(Constants.DEFAULT_TEXTS[0][0],Game.dialog.lines[0]);
        at(0,-1);
        Game.popup.move(1);
        Game.input.confirm();
        assertEquals(-1,tutorial.stage);
        assertArrayEquals(new byte[]{-1,0},Storage.read((byte)1));
    }

    @Test
    void stepDialogsStandAtTheirPlaceAndConfirmGoesOn() {
        at(1,0);
        // On a 240x320 screen this puts the box's left edge at 20 and its bottom at 320-46=274.
        assertEquals(Game.centerX-100,Game.dialog.x);
        assertEquals(Game.height-Game.margin*2,Game.dialog.y);
        Game.input.confirm();
        assertTrue(tutorial.isStep(1,1));
        assertEquals(Constants.DEFAULT_TEXTS[1][1],Game.dialog.lines[0]);
        // At 320x240 the view is 192x152 at 64,40, so the anchor is 160,116 and the dialog sits at
        // x 115 with its bottom at 116-20-5=91.
        setup(320,240);
        at(0,2);
        assertEquals(Constants.TEXTS[0][2],Game.dialog.lines[0]);
        assertEquals(Positions.anchorX-45,Game.dialog.x);
        assertEquals(Positions.anchorY-Positions.anchorH-5,Game.dialog.y);
    }

    @Test
    void walkingWithinTenPixelsOfTheCursorStartsStageOne() {
        // Style 0 is the cursor sprite, set on a free cell at least 40 pixels from the player on
        // each axis.
        at(0,4);
        Bubble target=tutorial.target;
        assertEquals(0,target.style);
        assertTrue(World.isFree(target.x,target.y));
        assertTrue(Math.abs(target.x-World.world.playerX)>=40&&Math.abs(target.y-World.world.playerY)>=40);
        Game.input.confirm();
        assertTrue(tutorial.isStep(0,5));
        // An offset of 10 on x doesn't reach the cursor; 9 on x and -9 on y does, and stage 1
        // begins.
        World.world.playerX=target.x+10;
        World.world.playerY=target.y-9;
        Game.tick();
        assertTrue(tutorial.isStep(0,5));
        World.world.playerX=target.x+9;
        Game.tick();
        assertTrue(tutorial.isStep(1,0));
        assertNull(tutorial.target);
    }

    @Test
    void hintBubblesDrawOverTheScreenAndNameTheirCommand() {
        // The pixel 2 right of and 2 above the bubble's lower left corner falls inside Tiles'
        // corner art, whose inner colour is 0xffffbe6c.
        at(1,9);
        assertEquals(0,tutorial.getHintIndex());
        Bubble target=tutorial.target;
        assertEquals(0xffffbe6c,screen()[(target.y-2)*Game.width+target.x+2]);
        //stage 4 is drawn by onTouch alone
        at(4,9);
        target=tutorial.target;
        // At stage 4 there is no hint index, yet Game.draw still paints the bubble through
        // onTouch.
        assertEquals(-1,tutorial.getHintIndex());
        assertEquals(0xffffbe6c,screen()[(target.y-2)*Game.width+target.x+2]);
    }

    @Test
    void stageFiveWaitsTwentyTicksThenPlaysTheCamera() {
        //the pause of the opening leaves the tick counter running
        at(0,-3);
        // Game.frame keeps rising during the pause, so stage 5 starts with a counter that isn't
        // zero.
        for(int a=0;a<30;a++) {
            Game.tick();
        }
        at(5,0);
        for(int a=0;a<19;a++) {
            Game.tick();
        }
        assertTrue(tutorial.isStep(5,0));
        // The twentieth tick moves stage 5 to step 1; after confirm reaches step 2 and the camera
        // plays, a single tick already shifts the view, since Camera.offset grows by speed each
        // tick.
        Game.tick();
        assertTrue(tutorial.isStep(5,1));
        Game.input.confirm();
        assertTrue(tutorial.isStep(5,2));
        int[] before=screen();
        Game.tick();
        assertFalse(Arrays.equals(before,screen()));
    }

    @Test
    void countdownRefreshesTheHintOnceNoDialogIsOpen() {
        at(1,9);
        tutorial.target=null;
        Game.dialog=new Dialog();
        tutorial.countdown=2;
        // While a dialog is open, a tick sets the countdown back to 20 and leaves the hint unset;
        // after the dialog closes, 19 ticks bring the hint back.
        Game.tick();
        assertEquals(20,tutorial.countdown);
        assertNull(tutorial.target);
        Game.dialog=null;
        for(int a=0;a<19;a++) {
            Game.tick();
        }
        assertNotNull(tutorial.target);
    }

    @Test
    void releasingAtStageTwoStepTenFallsBackToNine() {
        at(2,10);
        // Holding input keeps step 10; letting go drops the step back to 9.
        Game.input.held=true;
        Game.tick();
        assertTrue(tutorial.isStep(2,10));
        Game.input.held=false;
        Game.tick();
        assertTrue(tutorial.isStep(2,9));
    }

    @Test
    void progressSurvivesARestart() {
        // at saves the step, so a new setup restores stage 1, step 1. saveEmpty writes {0,0} to
        // record 1 whatever its arguments; loadFallback keeps the step for {3,3} and starts a new
        // tutorial for null.
        at(1,1);
        setup(240,320);
        assertTrue(tutorial.isStep(1,1));
        TutorialState.saveEmpty((byte)5,(byte)6);
        assertArrayEquals(new byte[]{0,0},Storage.read((byte)1));
        tutorial.loadFallback(new byte[]{3,3});
        assertTrue(tutorial.isStep(1,1));
        tutorial.loadFallback(null);
        assertTrue(tutorial.isStep(0,-5));
    }

    @Test
    void endingTurnsTheTutorialOffAndDrawsNothing() {
        // Reaching stage 8, step 4 turns the tutorial off and saves {-1,0}; after that a tick
        // leaves the countdown alone and every draw hook leaves the image transparent.
        at(6,2);
        assertNotNull(tutorial.target);
        at(8,4);
        assertEquals(-1,tutorial.stage);
        assertArrayEquals(new byte[]{-1,0},Storage.read((byte)1));
        tutorial.countdown=5;
        Game.tick();
        assertEquals(5,tutorial.countdown);
        BufferedImage image=new BufferedImage(Game.width,Game.height,BufferedImage.TYPE_INT_ARGB);
        Graphics g=new Graphics(image.getGraphics());
        tutorial.drawCursor(g);
        tutorial.drawTarget(g);
        for(byte a=0;a<4;a++) {
            tutorial.onTouch(g,null,a);
        }
        assertTrue(blank(image));
    }

    @Test
    void theRestOfTheGameAdvancesChecksAndResetsPanels() {
        // resetPanels hides the dialog's panel, and advanceStage goes from stage 3, step 5 to
        // stage 4, step 0.
        at(3,5);
        Game.dialog.panel.state=7;
        tutorial.resetPanels();
        assertEquals(Constants.PANEL_HIDDEN,Game.dialog.panel.state);
        tutorial.advanceStage();
        assertTrue(tutorial.isStep(4,0));
        assertFalse(tutorial.isStep(3,5));
    }

    //the rules

    static boolean blank(BufferedImage image) {
        // In an ARGB image 0 is a transparent pixel, so blank means nothing was drawn.
        return Arrays.stream(image.getRGB(0,0,image.getWidth(),image.getHeight(),null,0,image.getWidth())).allMatch(pixel->pixel==0);
    }

    @Test
    void loadStartsNewRestoresPairsAndTurnsOffOnShortData() {
        // null starts a new tutorial at stage 0, step -5; a single byte turns it off; two bytes
        // restore the pair, with no dialog while the start screen shows.
        tutorial.load(null);
        assertTrue(tutorial.isStep(0,-5));
        tutorial.load(new byte[]{3});
        assertTrue(tutorial.isStep(-1,0));
        tutorial.load(new byte[]{2,7});
        assertTrue(tutorial.isStep(2,7));
        assertNull(Game.dialog);
        //off the start screen the restored step shows at once
        at(0,0);
        // On the game screen a load shows the restored step's dialog at once.
        tutorial.load(new byte[]{1,3});
        assertNotNull(Game.dialog);
    }

    @Test
    void unfinishedGameJumpsAndSavesWhileAFinishedOneShowsTheStep() {
        // In an unfinished game stage 2, step 11 jumps to stage 4, step 9 and saves it, and stage
        // 7, step 1 goes on to stage 8 and sets the flow to stage 3; with Game.finished set, stage
        // 2, step 11 stays and shows its own text.
        at(2,11);
        assertTrue(tutorial.isStep(4,9));
        assertArrayEquals(new byte[]{4,9},Storage.read((byte)1));
        at(7,1);
        assertTrue(tutorial.isStep(8,0));
        assertEquals(3,Game.flow.stage);
        at(3,8);
        assertArrayEquals(new byte[]{3,8},Storage.read((byte)1));
        Game.finished=true;
        at(2,11);
        assertTrue(tutorial.isStep(2,11));
        assertEquals(Constants.DEFAULT_TEXTS[2][11],Game.dialog.lines[0]);
    }

    @Test
    void boardStagesDrawTheirBubbleOnlyThroughTheAllowedTouch() {
        // Stage 7, step 6 draws its bubble only in touch 2; drawTarget, drawCursor and touch 0
        // leave the image blank.
        at(7,6);
        BufferedImage image=new BufferedImage(Game.width,Game.height,BufferedImage.TYPE_INT_ARGB);
        Graphics g=new Graphics(image.getGraphics());
        tutorial.drawTarget(g);
        tutorial.drawCursor(g);
        tutorial.onTouch(g,null,(byte)0);
        assertTrue(blank(image));
        tutorial.onTouch(g,null,(byte)2);
        assertFalse(blank(image));
        //stage 2 shows its bubble only over an untouched item of kind 4 in a finished game
        Game.finished=true;
        // Game.setup fills the item bar with one unit per kind in order, so item 3 has kind 3 and
        // item 4 kind 4.
        at(2,4);
        image=new BufferedImage(Game.width,Game.height,BufferedImage.TYPE_INT_ARGB);
        g=new Graphics(image.getGraphics());
        tutorial.onTouch(g,Item.items.get(3),(byte)0);
        assertTrue(blank(image));
        tutorial.onTouch(g,Item.items.get(4),(byte)0);
        assertFalse(blank(image));
    }

    @Test
    void confirmStandsForTheWaitedActionButNotForTheCursor() {
        // Without a dialog, confirm stands for the action the step waits for, and past a stage's
        // last text it moves to the next stage; at stage 0, step 4 the target is the cursor
        // sprite, so confirm changes nothing.
        at(1,2);
        Game.input.confirm();
        assertTrue(tutorial.isStep(1,3));
        at(6,3);
        Game.input.confirm();
        assertTrue(tutorial.isStep(7,0));
        at(0,4);
        Game.dialog=null;
        Game.input.confirm();
        assertTrue(tutorial.isStep(0,4));
    }

    @Test
    void arrowKeysWalkThePlayerUntilAWall() {
        // With the tutorial off, the left arrow moves the player 2 pixels a tick; at x 8 the next
        // step, x 6, isn't free, so the move is undone and the player stays there.
        at(-1,0);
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
        // Six cells, the start left out: 7,9 then 8,9, 8,10, 8,11, 7,11 and 6,11. Five steps are
        // too few, and cell 0,0 can't be reached.
        assertEquals(6,path.size());
        assertEquals(new Point(6,11),path.lastElement());
        assertTrue(path.contains(new Point(8,10)));
        assertNull(Game.pathFinder.find(6,11,6,9,5));
        assertNull(Game.pathFinder.find(0,0,6,9,40));
    }

    @Test
    void fontWrapsWithinTheWidth() {
        String text="The camera pans the map and walks on";
        // Joining the lines with spaces gives back the text, so no word is lost, and nothing is
        // drawn at x 60 or beyond.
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
        // The top row is red and the bottom row blue.
        BufferedImage region=new BufferedImage(2,2,BufferedImage.TYPE_INT_ARGB);
        region.setRGB(0,0,0xffff0000);
        region.setRGB(1,0,0xffff0000);
        region.setRGB(0,1,0xff0000ff);
        region.setRGB(1,1,0xff0000ff);
        BufferedImage image=new BufferedImage(20,20,BufferedImage.TYPE_INT_ARGB);
        Graphics g=new Graphics(image.getGraphics());
        //centred on 10,10
        g.drawRegion(region,0,0,2,2,0,10,10,3);
        // Anchor 3 is HCENTER with VCENTER, so the 2x2 region starts at 9,9.
        assertEquals(0xffff0000,image.getRGB(9,9));
        assertEquals(0xff0000ff,image.getRGB(10,10));
        //bottom right corner at 4,4, upside down
        g.drawRegion(region,0,0,2,2,1,4,4,40);
        // Anchor 40 is RIGHT with BOTTOM, so the region covers 2,2 to 3,3, with blue now on top;
        // 4,4 stays untouched.
        assertEquals(0xff0000ff,image.getRGB(2,2));
        assertEquals(0xffff0000,image.getRGB(3,3));
        assertEquals(0,image.getRGB(4,4));
    }

    @Test
    void storageKeepsRecordsAcrossReads() throws Exception {
        // A record that was never written reads as null.
        assertNull(Storage.read((byte)9));
        Storage.write((byte)9,new byte[]{4,2});
        assertArrayEquals(new byte[]{4,2},Storage.read((byte)9));
    }

    //every dialog and bubble with its pointer stays on screen, for each size and both game states
    @Test
    void hintsStayOnScreenAtEverySize() {
        // Even values of a draw an unfinished game at each size, odd values a finished one.
        int[][] sizes={{176,208},{240,320},{320,240}};
        String outside="";
        for(int a=0;a<sizes.length*2;a++) {
            for(int stage=0;stage<10;stage++) {
                for(int step=0;step<14;step++) {
                    int width=sizes[a/2][0];
                    int height=sizes[a/2][1];
                    Game.setup(width,height);
                    Game.finished=a%2==1;
                    // A fixed frame keeps any animated pointer on the same frame in every run.
                    Game.frame=6;
                    at(stage,step);
                    // A 100-pixel margin on every side catches drawing off the screen; the
                    // screen's own rectangle is cleared below, so only pixels drawn outside it
                    // remain.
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
