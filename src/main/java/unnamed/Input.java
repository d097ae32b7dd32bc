package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Keys and the mouse: arrows walk the player or move a menu's selection; Enter, Space and a click
 * confirm.
 */
public final class Input extends MouseAdapter implements KeyListener {

    public boolean held;                        //a key or button is down

    public final void keyPressed(KeyEvent event) {
        // Set for any key, including the one that leaves the start screen.
        held=true;
        int code=event.getKeyCode();
        int dx=code==KeyEvent.VK_LEFT?-1:code==KeyEvent.VK_RIGHT?1:0;
        int dy=code==KeyEvent.VK_UP?-1:code==KeyEvent.VK_DOWN?1:0;
        // On the start screen a key only enters the game; its code is not used further.
        if(Game.screen==Game.startScreen) {
            Game.enter();
        }
        else if(code==KeyEvent.VK_ENTER||code==KeyEvent.VK_SPACE) {
            // Checked before the popup, so Enter and Space choose a menu entry too.
            confirm();
        }
        else if(Game.popup!=null) {
            // Left and up give -1, right and down give +1.
            Game.popup.move(dx+dy);
        }
        else {
            // Set only when nonzero, so pressing up leaves a held left walking.
            if(dx!=0) {
                World.world.moveX=dx;
            }
            if(dy!=0) {
                World.world.moveY=dy;
            }
        }
    }

    public final void keyReleased(KeyEvent event) {
        // Any release clears held, even with another key still down.
        held=false;
        int code=event.getKeyCode();
        // Either horizontal arrow stops horizontal motion, even if the opposite one is still held.
        if(code==KeyEvent.VK_LEFT||code==KeyEvent.VK_RIGHT) {
            World.world.moveX=0;
        }
        if(code==KeyEvent.VK_UP||code==KeyEvent.VK_DOWN) {
            World.world.moveY=0;
        }
    }

    public final void keyTyped(KeyEvent event) {
    }

    public final void mouseMoved(MouseEvent event) {
        Cursor.x=event.getX();
        Cursor.y=event.getY();
    }

    public final void mouseDragged(MouseEvent event) {
        mouseMoved(event);
    }

    public final void mousePressed(MouseEvent event) {
        held=true;
        // The cursor moves first, so the press and any panel get the click's x.
        mouseMoved(event);
        if(Game.screen==Game.startScreen) {
            Game.enter();
        }
        else {
            confirm();
        }
    }

    public final void mouseReleased(MouseEvent event) {
        held=false;
    }

    /**
     * Chooses the menu entry, else closes the dialog and presses its panel, else stands for the
     * action that the tutorial's step waits for in the rest of the game.
     */
    public final void confirm() {
        TutorialState tutorial=Game.tutorial;
        // Order: popup, then dialog, then the step. Stage -1 is the tutorial turned off, and
        // negative steps belong to the opening, so neither takes confirm.
        if(Game.popup!=null) {
            Game.popup.choose();
        }
        else if(Game.dialog!=null) {
            Game.dialog.confirm();
        }
        else if(tutorial.stage>=0&&tutorial.step>=0&&(tutorial.target==null||tutorial.target.style!=0)) {
            if(tutorial.step<Constants.DEFAULT_TEXTS[tutorial.stage].length) {
                // Command 0, with the cursor's x as the gesture.
                tutorial.handleEvent(0,Cursor.x);
            }
            else {
                tutorial.advanceStage();
                tutorial.updateMenu();
            }
        }
    }
}
