package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

//one test a job of the tutorial, through Game as the start joins the parts
class JobsTest {

    @TempDir
    Path folder;
    TutorialState tutorial;

    @BeforeEach
    void start() {
        System.setProperty("storage.dir",folder.toString());
        setup(240,320);
    }

    void setup(int width,int height) {
        Game.setup(width,height);
        tutorial=Game.tutorial;
    }

    //the game screen at a given step, as a saved game would show it
    static void at(int stage,int step) {
        Game.screen=Game.gameScreen;
        World.frozen=false;
        Game.dialog=null;
        Game.tutorial.stage=stage;
        Game.tutorial.step=step;
        Game.tutorial.updateMenu();
    }

    static int[] screen() {
        BufferedImage image=new BufferedImage(Game.width,Game.height,BufferedImage.TYPE_INT_RGB);
        Game.draw(new Graphics(image.getGraphics()));
        return image.getRGB(0,0,Game.width,Game.height,null,0,Game.width);
    }

    @Test
    void startRestoresTheSavedStepAndShowsItOnTheGameScreen() throws Exception {
        Storage.write((byte)1,new byte[]{1,3});
        setup(240,320);
        assertTrue(tutorial.isStep(1,3));
        assertNull(Game.dialog);
        Game.enter();
        assertEquals(Constants.DEFAULT_TEXTS[1][3],Game.dialog.lines[0]);
    }

    @Test
    void openingWalksPausesWalksAgainAndOpensTheHelpMenu() {
        Game.enter();
        assertArrayEquals(new byte[]{0},Storage.read((byte)2));
        while(tutorial.step==-4) {
            Game.tick();
        }
        assertEquals(10*Metrics.cell+Metrics.cell/2,World.world.playerX);
        assertEquals(16*Metrics.cell+Metrics.cell/2,World.world.playerY);
        assertEquals("...",World.world.status);
        //the tick that reached step -3 counts as its first
        for(int a=0;a<59;a++) {
            Game.tick();
        }
        assertEquals(-3,tutorial.step);
        Game.tick();
        assertEquals(-2,tutorial.step);
        while(tutorial.step==-2) {
            Game.tick();
        }
        int col=World.world.playerX/Metrics.cell;
        int row=World.world.playerY/Metrics.cell;
        assertTrue(col>=24&&col<=26&&row>=21&&row<=23);
        assertNotNull(Game.popup);
    }

    @Test
    void helpMenuStartsOrSkipsTheTutorial() {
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
        assertEquals(Game.centerX-100,Game.dialog.x);
        assertEquals(Game.height-Game.margin*2,Game.dialog.y);
        Game.input.confirm();
        assertTrue(tutorial.isStep(1,1));
        assertEquals(Constants.DEFAULT_TEXTS[1][1],Game.dialog.lines[0]);
        setup(320,240);
        at(0,2);
        assertEquals(Constants.TEXTS[0][2],Game.dialog.lines[0]);
        assertEquals(Positions.anchorX-45,Game.dialog.x);
        assertEquals(Positions.anchorY-Positions.anchorH-5,Game.dialog.y);
    }

    @Test
    void walkingWithinTenPixelsOfTheCursorStartsStageOne() {
        at(0,4);
        Bubble target=tutorial.target;
        assertEquals(0,target.style);
        assertTrue(World.isFree(target.x,target.y));
        assertTrue(Math.abs(target.x-World.world.playerX)>=40&&Math.abs(target.y-World.world.playerY)>=40);
        Game.input.confirm();
        assertTrue(tutorial.isStep(0,5));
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
        at(1,9);
        assertEquals(0,tutorial.getHintIndex());
        Bubble target=tutorial.target;
        assertEquals(0xffffbe6c,screen()[(target.y-2)*Game.width+target.x+2]);
        //stage 4 is drawn by onTouch alone
        at(4,9);
        target=tutorial.target;
        assertEquals(-1,tutorial.getHintIndex());
        assertEquals(0xffffbe6c,screen()[(target.y-2)*Game.width+target.x+2]);
    }

    @Test
    void stageFiveWaitsTwentyTicksThenPlaysTheCamera() {
        at(5,0);
        for(int a=0;a<19;a++) {
            Game.tick();
        }
        assertTrue(tutorial.isStep(5,0));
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
        Game.input.held=true;
        Game.tick();
        assertTrue(tutorial.isStep(2,10));
        Game.input.held=false;
        Game.tick();
        assertTrue(tutorial.isStep(2,9));
    }

    @Test
    void progressSurvivesARestart() {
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
        assertTrue(Arrays.stream(image.getRGB(0,0,Game.width,Game.height,null,0,Game.width)).allMatch(pixel->pixel==0));
    }

    @Test
    void theRestOfTheGameAdvancesChecksAndResetsPanels() {
        at(3,5);
        Game.dialog.panel.state=7;
        tutorial.resetPanels();
        assertEquals(Constants.PANEL_HIDDEN,Game.dialog.panel.state);
        tutorial.advanceStage();
        assertTrue(tutorial.isStep(4,0));
        assertFalse(tutorial.isStep(3,5));
    }
}
