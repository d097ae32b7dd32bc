/*
 * Keeps a guided tutorial's position as a stage and step, stores them as two signed bytes, and on
 * each change decides what to show for the new position. handleEvent, tick and a few recursive
 * calls move the step and then call updateMenu, which saves at checkpoint steps, jumps past some
 * steps while the game is unfinished, and then either sets Game.dialog to a new Dialog or builds a
 * target Bubble with pre-wrapped lines. drawCursor, drawTarget and onTouch paint that target
 * later; onTouch draws it only when helpAction equals the caller's index or is -1. tick drives the
 * timed opening steps and a delayed updateMenu through countdown. A stage of -1 means the tutorial
 * is closed, and tick and the drawing code then do nothing for it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Tracks progress through the guided tutorial as a stage/step pair that is
 * saved as two bytes, and shows the dialog, bubble or cursor that belongs to
 * the current step.
 */
public final class TutorialState extends Module {

    /**
     * writeByte keeps only the low eight bits, so only values from -128 to 127 come back unchanged
     * from load; -1 is written as 0xFF and read back as -1 by readByte.
     */
    public int stage=-1;                        //tutorial stage; -1 = inactive, persisted as one byte
    /**
     * Steps -5 to -1 are the opening of stage 0, handled by showOpening; a plain stage 0 load
     * starts at -5, which shows nothing until something moves the step on.
     */
    public int step=-5;                         //current step within the stage, persisted as one byte

    /**
     * updateMenu sets this back to -2 before each step, so a bubble from an earlier step is never
     * drawn by onTouch unless the new step sets 0, 2, 3 or -1 again.
     */
    private int helpAction=-2;                  //which onTouch index may draw the target bubble: -2 = none, -1 = any

    /**
     * Shared by stage 0 steps -4, -3 and -2 and stage 5 step 0; showOpening and updateMenu zero it
     * when those steps start, and tick only adds to it.
     */
    private int timer=0;                        //tick counter for timed steps
    /**
     * tick only decrements a positive value, so a value of 1 drops to 0 without firing, and only
     * starting values of 2 or more reach the callback; -1 (set in stage 0) stops it.
     */
    public int countdown=0;                     //delayed callback timer: when it ticks down to 1, updateMenu() runs
    /**
     * Passed to every Dialog this class shows; updateMenu sets it to PANEL_HIDDEN at the start of
     * each step.
     */
    private Panel panel=new Panel(Constants.PANEL_HIDDEN,0,this);
    /**
     * Added to the help menu opened at stage 0 step -1.
     */
    private Panel helpPanel=new Panel(Constants.HELP_HIDDEN,0,this);
    /**
     * style 0 is drawn by drawCursor as the sprite, style 1 by drawTarget or onTouch; with render
     * 1 the y field is the bottom edge of the text box, not its top. updateMenu does not clear it,
     * so a bubble stays until a step replaces it or sets it to null.
     */
    public Bubble target;                       //bubble or cursor spot for the current step
    /**
     * Only set at stage 0 step 4, to the shared cursor sprite; it is not cleared afterwards.
     */
    private Sprite sprite;                      //animated cursor sprite drawn at the target spot
    /**
     * Belongs to target: every step that builds a text bubble rewraps this, and drawDialog draws
     * one row per entry.
     */
    private String[] lines;                     //pre-wrapped text lines for the target bubble
    private static int[] colors={-13427660,-16788};//outer / inner fill of the target bubble box
    private boolean statusCleared;              //stage 5 step 8 resets the status only once

    /**
     * Hides both panels without touching stage, step or target.
     */
    public final void resetPanels() {
        panel.state=Constants.PANEL_HIDDEN;
        helpPanel.state=Constants.HELP_HIDDEN;
    }

    //command 0 advances to the next step, command 1 closes the tutorial
    public final void handleEvent(int command,int gestureX) {
        // gestureX is not read by either command.
        switch(command) {
          case 0:
            // Command 0 saves nothing by itself; the new step is stored only if updateMenu finds
            // it to be a checkpoint or redirects it.
            step++;
            updateMenu();
            return;
          case 1:
            // Closing order: with stage set to -1 first, updateMenu matches no stage and shows
            // nothing, and save then stores -1/0 so the tutorial stays closed after reload; save
            // runs even when updateMenu returns early.
            Game.clearInput();
            target=null;
            stage=-1;
            step=0;
            updateMenu();
            save();
            break;
          default:
            break;
        }
    }

    /**
     * Only null data sets the start position (stage 0, step -5); any byte array leaves stage and
     * step as they are and nothing is shown.
     */
    public final void loadFallback(byte[] tutorialData) {
        if(tutorialData==null) {
            stage=0;
            step=-5;
        }
    }

    /**
     * Always drops the current target first; null data starts the opening at stage 0 step -5 and
     * returns without showing anything.
     */
    public final void load(byte[] tutorialData) {
        target=null;
        if(tutorialData==null) {
            stage=0;
            step=-5;
            return;
        }
        ByteArrayInputStream bis=new ByteArrayInputStream(tutorialData);
        DataInputStream dis=new DataInputStream(bis);
        // Each readByte gives a value from -128 to 127; an array of fewer than two bytes throws
        // EOFException, and the catch then closes the tutorial (-1, 0) even if the stage byte was
        // read.
        try {
            stage=dis.readByte();
            step=dis.readByte();
        }
        catch(Exception error) {
            stage=-1;
            step=0;
        }
        // On the start screen only the state is loaded; the step's dialog or bubble is built by a
        // later updateMenu call.
        if(Game.screen!=Game.startScreen) {
            updateMenu();
        }
    }

    /**
     * Stores stage then step as two bytes under key 1, the same layout load reads back; any
     * exception is caught and ignored, so the values in memory stay as they are either way.
     */
    public final void save() {
        ByteArrayOutputStream bytes=new ByteArrayOutputStream();
        DataOutputStream out=new DataOutputStream(bytes);
        try {
            out.writeByte(stage);
            out.writeByte(step);
            Storage.write((byte)1,bytes.toByteArray());
            out.close();
        }
        catch(Exception error) {
        }
    }

    /**
     * Writes stage 0, step 0 under key 1, so a later load resumes at stage 0 step 0 instead of the
     * opening step -5; dashX and dashY are not read.
     */
    public static void saveEmpty(byte dashX,byte dashY){
        ByteArrayOutputStream bytes=new ByteArrayOutputStream();
        DataOutputStream out=new DataOutputStream(bytes);
        try {
            out.writeByte(0);
            out.writeByte(0);
            Storage.write((byte)1,bytes.toByteArray());
            out.close();
        }
        catch(Exception error) {
        }
    }

    /**
     * Moves on to the first step of the next stage.
     */
    public final void advanceStage() {
        // Neither saves nor updates the display; callers follow it with updateMenu, which saves if
        // the new position is a checkpoint.
        stage++;
        step=0;
    }

    /**
     * Returns at once, changing nothing, when the level's mode is not 0 or the world is frozen.
     * Otherwise it runs in this order: hide the panel and clear helpAction, save at checkpoints,
     * apply unfinished-game redirects, handle wide-screen special cases (which may return early),
     * then the general switch on stage and step.
     */
    public final void updateMenu() {
        if(Game.level.mode!=0) {
            return;
        }
        if(World.frozen) {
            return;
        }
        // Clearing these first means a step that shows nothing leaves no panel open and no touch
        // bubble enabled.
        panel.state=Constants.PANEL_HIDDEN;
        helpAction=-2;
        //reaching one of these steps saves the progress
        boolean checkpoint=false;
        // Stage 4 has no checkpoint steps; its position is stored only through redirects or a
        // later stage's checkpoint.
        if(stage==0) {
            if(step==0) {
                checkpoint=true;
            }
        }
        else if(stage==1) {
            if(step==1||step==9) {
                checkpoint=true;
            }
        }
        else if(stage==2) {
            if(step==4||step==9) {
                checkpoint=true;
            }
        }
        else if(stage==3) {
            if(step==4||step==8) {
                checkpoint=true;
            }
        }
        else if(stage==5) {
            if(step==0||step==8) {
                checkpoint=true;
            }
        }
        else if(stage==6) {
            if(step==2||step==0) {
                checkpoint=true;
            }
        }
        else if(stage==7) {
            if(step==6||step==9) {
                checkpoint=true;
            }
        }
        else if(stage==8) {
            if(step==7||step==10) {
                checkpoint=true;
            }
        }
        else if(stage==9) {
            if(step==1||step==7) {
                checkpoint=true;
            }
        }
        // This save stores the step as reached, before any redirect below; a redirect saves again
        // with its new position.
        if(checkpoint) {
            save();
        }

        // While the game is unfinished, these steps are replaced by later ones and saved at once,
        // so the display code below shows the target step instead; for example stage 2 step 11
        // becomes stage 4 step 9, skipping stage 3 entirely, and stage 7 step 1 becomes stage 8
        // step 0.
        if(!Game.finished) {
            if(stage==0&&step==1) {
                stage=0;
                step=2;
                save();
            }
            if(stage==1&&step==8) {
                stage=1;
                step=9;
                save();
            }
            if(stage==2&&step==6) {
                stage=2;
                step=7;
                save();
            }
            if(stage==2&&step==11) {
                stage=4;
                step=9;
                save();
            }
            if(stage==7&&step==1) {
                stage=8;
                step=0;
                save();
            }
            if(stage==6&&step==1) {
                stage=6;
                step=2;
                save();
            }
        }
        // DEFAULT_TEXTS serves every step unless the wide-screen switch below swaps in
        // Constants.TEXTS for that step.
        String[][] textList=Constants.DEFAULT_TEXTS;
        //wide screens place some hints on their own or take their text from Constants.TEXTS
        if(Game.wide) {
            // Cases that show something here return, so the general switch never runs for them;
            // cases that only swap textList break out and let the general switch place the text as
            // usual.
            switch(stage) {
              case 0:
                if(step==2) {
                    Game.clearInput();
                    // Every text lookup in this class has this guard: a step past the end of the
                    // stage's row, or an empty string, shows nothing, while input is still cleared
                    // and helpAction still set.
                    if(step<Constants.TEXTS[stage].length&&Constants.TEXTS[stage][step].length()>0) {
                        Dialog dialog=new Dialog();
                        // Centred 45 pixels left of the anchor with width 90, and placed 5 pixels
                        // above the anchor's top (anchorY minus anchorH).
                        dialog.show(Constants.TEXTS[stage][step],panel,Positions.anchorX-45,
                                Positions.anchorY-Positions.anchorH-5,2,90);
                        Game.dialog=dialog;
                    }
                    return;
                }
                if(step==3) {
                    textList=Constants.TEXTS;
                }
                break;
              case 1:
                if(step==0) {
                    Game.clearInput();
                    if(step<Constants.TEXTS[stage].length&&Constants.TEXTS[stage][step].length()>0) {
                        Dialog dialog=new Dialog();
                        dialog.show(Constants.TEXTS[stage][step],panel,Positions.boxX-40,
                                Positions.boxY-40,2,80);
                        Game.dialog=dialog;
                    }
                    return;
                }
                if(step==8) {
                    Game.clearInput();
                    if(step<Constants.TEXTS[stage].length&&Constants.TEXTS[stage][step].length()>0) {
                        Dialog dialog=new Dialog();
                        dialog.show(Constants.TEXTS[stage][step],panel,Positions.corners[0][0],
                                Positions.corners[0][1]+22,3,90);
                        Game.dialog=dialog;
                    }
                    return;
                }
                if(step==9) {
                    Game.clearInput();
                    if(step<Constants.TEXTS[stage].length&&Constants.TEXTS[stage][step].length()>0) {
                        // Bubble under the first corner: y is the bottom edge, so adding the
                        // height puts the box top 22 pixels below the corner; with 3 lines and
                        // lineHeight 12, height is 36 and y is corner y plus 58.
                        target=new Bubble();
                        target.x=Positions.corners[0][0];
                        target.width=80;
                        lines=Font.text.wrap(Constants.TEXTS[stage][step],target.width);
                        target.height=lines.length*Game.lineHeight;
                        target.y=Positions.corners[0][1]+22+target.height;
                        target.align=3;
                        target.style=1;
                        target.render=1;
                    }
                    return;
                }
                break;
              case 2:
                switch(step) {
                  case 2:
                  case 3:
                  case 7:
                    textList=Constants.TEXTS;
                    break;
                  case 4:
                  case 9:
                  case 10:
                    Game.clearInput();
                    if(step<Constants.TEXTS[stage].length&&Constants.TEXTS[stage][step].length()>0) {
                        target=new Bubble();
                        // Same x as the narrow-screen dialogs for stage 2 steps 2, 3, 7 and 8
                        // (origin plus pad plus four units), with the box top 2 pads below a fifth
                        // of the screen height.
                        target.x=Layout.current().originX+Layout.pad+(Layout.unit<<2);
                        target.width=80;
                        lines=Font.text.wrap(Constants.TEXTS[stage][step],target.width);
                        target.height=lines.length*Game.lineHeight;
                        target.y=Game.height/5+(Layout.pad<<1)+target.height;
                        target.align=3;
                        target.style=1;
                        target.render=1;
                    }
                    // Set even when the text is missing, so onTouch may still be asked to draw
                    // whatever target is left over.
                    helpAction=0;
                    return;
                  default:
                    break;
                }
                break;
              case 3:
                if(step==4) {
                    if(!Game.finished) {
                        Game.clearInput();
                        // iconIndex is the 1-based index of the first item of kind 3, or 3 if
                        // there is none; it shifts the bubble by Layout.pad per icon.
                        int iconIndex=3;
                        // Example: items of kinds 1, 3, 3 give iconIndex 2, so x = originX + 2*pad
                        // - 40 + 4*unit; with no kind 3 item the index stays 3, the same as the
                        // finished-game branch below.
                        for(int a=0;a<Item.items.size();a++) {
                            if(Item.items.get(a).kind==3) {
                                iconIndex=a+1;
                                break;
                            }
                        }
                        if(step<Constants.TEXTS[stage].length&&Constants.TEXTS[stage][step].length()>0) {
                            target=new Bubble();
                            target.x=Layout.current().originX+Layout.pad*iconIndex-40+(Layout.unit<<2);
                            target.width=80;
                            lines=Font.text.wrap(Constants.TEXTS[stage][step],target.width);
                            target.height=lines.length*Game.lineHeight;
                            target.y=Game.height/5+(Layout.pad<<1)+target.height;
                            target.align=5;
                            target.style=1;
                            target.render=1;
                        }
                        helpAction=0;
                        return;
                    }
                    // A finished game always uses index 3, whatever the item list holds.
                    Game.clearInput();
                    if(step<Constants.TEXTS[stage].length&&Constants.TEXTS[stage][step].length()>0) {
                        target=new Bubble();
                        target.x=Layout.current().originX+Layout.pad*3-40+(Layout.unit<<2);
                        target.width=80;
                        lines=Font.text.wrap(Constants.TEXTS[stage][step],target.width);
                        target.height=lines.length*Game.lineHeight;
                        target.y=Game.height/5+(Layout.pad<<1)+target.height;
                        target.align=5;
                        target.style=1;
                        target.render=1;
                    }
                    helpAction=0;
                    return;
                }
                if(step==8) {
                    textList=Constants.TEXTS;
                }
                break;
              case 4:
                if(step==9) {
                    Game.clearInput();
                    if(step<Constants.TEXTS[stage].length&&Constants.TEXTS[stage][step].length()>0) {
                        target=new Bubble();
                        // Placed at the cursor position, moved up by Panel.offset; align 0 later
                        // puts the pointer under the box's left edge.
                        target.x=Cursor.x;
                        target.y=Cursor.y-Panel.offset;
                        target.width=80;
                        lines=Font.text.wrap(Constants.TEXTS[stage][step],target.width);
                        target.height=lines.length*Game.lineHeight;
                        target.align=0;
                        target.style=1;
                        target.render=1;
                    }
                    // -1 lets onTouch draw the bubble for any help index.
                    helpAction=-1;
                    return;
                }
                break;
              case 5:
                switch(step) {
                  case 1:
                    Game.clearInput();
                    if(step<Constants.TEXTS[stage].length&&Constants.TEXTS[stage][step].length()>0) {
                        Dialog dialog=new Dialog();
                        // Each dialog here sets width 90; the x of width minus 96 keeps it 6
                        // pixels from the right edge, and y sits 16 pixels below rows times the
                        // tile size.
                        dialog.show(Constants.TEXTS[stage][step],panel,Game.width-96,
                                Game.metrics.rows*Camera.tileSize+16,5,90);
                        Game.dialog=dialog;
                    }
                    return;
                  case 2:
                    Game.clearInput();
                    if(step<Constants.TEXTS[stage].length&&Constants.TEXTS[stage][step].length()>0) {
                        Dialog dialog=new Dialog();
                        dialog.show(Constants.TEXTS[stage][step],panel,Game.width-96,
                                Game.metrics.rows*Camera.tileSize+16,6,90);
                        Game.dialog=dialog;
                    }
                    // The camera call runs even when the step has no text.
                    Camera.play(51,2,Game.level.mode);
                    return;
                  case 4:
                    Game.clearInput();
                    if(step<Constants.TEXTS[stage].length&&Constants.TEXTS[stage][step].length()>0) {
                        Dialog dialog=new Dialog();
                        dialog.show(Constants.TEXTS[stage][step],panel,
                                Game.width-(Game.metrics.cols*Camera.tileSize)-96,45,4,90);
                        Game.dialog=dialog;
                    }
                    return;
                  case 5:
                    Game.clearInput();
                    if(step<Constants.TEXTS[stage].length&&Constants.TEXTS[stage][step].length()>0) {
                        Dialog dialog=new Dialog();
                        dialog.show(Constants.TEXTS[stage][step],panel,
                                Positions.corners[3][0]-96+25,Positions.corners[3][1]-10,1,90);
                        Game.dialog=dialog;
                    }
                    return;
                  case 6:
                    Game.clearInput();
                    if(step<Constants.TEXTS[stage].length&&Constants.TEXTS[stage][step].length()>0) {
                        Dialog dialog=new Dialog();
                        dialog.show(Constants.TEXTS[stage][step],panel,
                                Positions.corners[2][0]-96+25,Positions.corners[2][1]-10,1,90);
                        Game.dialog=dialog;
                    }
                    return;
                  case 7:
                    Game.clearInput();
                    if(step<Constants.TEXTS[stage].length&&Constants.TEXTS[stage][step].length()>0) {
                        Dialog dialog=new Dialog();
                        dialog.show(Constants.TEXTS[stage][step],panel,Positions.corners[1][0],
                                Positions.corners[1][1]+45,3,90);
                        Game.dialog=dialog;
                    }
                    return;
                  default:
                    break;
                }
                break;
              case 6:
                if(step==2) {
                    Game.clearInput();
                    if(step<Constants.TEXTS[stage].length&&Constants.TEXTS[stage][step].length()>0) {
                        target=new Bubble();
                        target.x=Positions.corners[0][0];
                        target.width=80;
                        lines=Font.text.wrap(Constants.TEXTS[stage][step],target.width);
                        target.height=lines.length*Game.lineHeight;
                        target.y=Positions.corners[0][1]+target.height+22;
                        target.align=3;
                        target.style=1;
                        target.render=1;
                    }
                    return;
                }
                break;
              case 7:
                if(step==6||step==9) {
                    textList=Constants.TEXTS;
                }
                break;
              case 8:
                if(step==7) {
                    textList=Constants.TEXTS;
                }
                break;
              case 9:
                if(step==1||step==5) {
                    textList=Constants.TEXTS;
                }
                break;
              default:
                break;
            }
        }
        // General placement for every stage; on wide screens it is reached only by steps the
        // switch above did not return from.
        switch(stage) {
          case 0:
            showOpening(textList);
            break;
          case 1:
            switch(step) {
              case 2:
                Game.clearInput();
                break;
              case 5:
                Game.clearInput();
                break;
              case 9:
                Game.clearInput();
                // Bubble fixed 3 pixels from the left; y is its bottom edge, 14 pixels above the
                // bottom margin, with the box growing upward from there.
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    target=new Bubble();
                    target.x=3;
                    target.y=Game.height-Game.margin-14;
                    target.width=80;
                    lines=Font.text.wrap(textList[stage][step],target.width);
                    target.height=lines.length*Game.lineHeight;
                    target.align=2;
                    target.style=1;
                    target.render=1;
                }
                break;
              default:
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    // Width is the screen width minus 30, capped at 200: a 176-pixel screen gives
                    // 146, a 320-pixel screen gives 200; x then centres it.
                    int dialogWidth=Game.width-30;
                    if(dialogWidth>200) {
                        dialogWidth=200;
                    }
                    int x=Game.centerX-dialogWidth/2;
                    int y=Game.height-Game.margin*2;
                    Dialog dialog=new Dialog();
                    dialog.show(textList[stage][step],panel,x,y,-1,dialogWidth);
                    Game.dialog=dialog;
                }
                break;
            }
            break;
          case 2:
            switch(step) {
              case 0:
                Game.clearInput();
                // showNote clears input itself as well; row 0 puts the note nearest the top.
                showNote(0,textList);
                break;
              case 1:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    int x=Layout.current().originX+Layout.pad+(Layout.unit*3);
                    dialog.show(textList[stage][step],panel,x,
                            Game.height/5+(Layout.pad<<1)+22,5,90);
                    Game.dialog=dialog;
                }
                break;
              // On wide screens steps 2, 3 and 7 come here with Constants.TEXTS, while steps 4, 9
              // and 10 returned earlier with their own bubble.
              case 2:
              case 3:
              case 7:
              case 8:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    int x=Layout.current().originX+Layout.pad+(Layout.unit<<2);
                    dialog.show(textList[stage][step],panel,x,
                            Game.height/5+(Layout.pad<<1)+22,3,90);
                    Game.dialog=dialog;
                }
                break;
              case 4:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    target=new Bubble();
                    target.x=Game.centerX-40;
                    target.y=Game.height-Game.margin-14;
                    target.width=80;
                    lines=Font.text.wrap(textList[stage][step],target.width);
                    target.height=lines.length*Game.lineHeight;
                    target.align=2;
                    target.style=1;
                    target.render=1;
                }
                helpAction=0;
                break;
              case 5:
              case 6:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    int x=Game.centerX-45;
                    dialog.show(textList[stage][step],panel,x,
                          Game.height/5+(Layout.pad<<1)+22,6,90);
                    Game.dialog=dialog;
                }
                break;
              case 9:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    target=new Bubble();
                    target.x=Game.centerX-40;
                    target.y=Game.height-Game.margin-14;
                    target.width=80;
                    lines=Font.text.wrap(textList[stage][step],target.width);
                    target.height=lines.length*Game.lineHeight;
                    target.align=2;
                    target.style=1;
                    target.render=1;
                }
                helpAction=0;
                break;
              // No text at step 10; only touch drawing is enabled, and the bubble built at step 9
              // is still in target since updateMenu does not clear it.
              case 10:
                helpAction=0;
                break;
              case 11:
              case 12:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    int x=Layout.current().originX+(Layout.pad<<1)+(Layout.unit<<2);
                    dialog.show(textList[stage][step],panel,x,
                            Game.height/5+(Layout.pad<<1)+22,3,90);
                    Game.dialog=dialog;
                }
                break;
              case 13:
                // Moves to stage 3 step 0 and recurses once, so the stage 3 dialog appears in the
                // same call; the recursive call repeats the early checks and the panel reset.
                advanceStage();
                updateMenu();
                break;
              default:
                break;
            }
            break;
          case 3:
            switch(step) {
              case 0:
              case 1:
              case 2:
              case 3:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    int x=Layout.current().originX+(Layout.pad*3)-40+(Layout.unit<<2);
                    dialog.show(textList[stage][step],panel,x,
                            Game.height/5+(Layout.pad<<1)+22,5,90);
                    Game.dialog=dialog;
                }
                break;
              case 4:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    target=new Bubble();
                    target.x=Game.centerX-40;
                    target.y=Game.height-Game.margin-14;
                    target.width=80;
                    lines=Font.text.wrap(textList[stage][step],target.width);
                    target.height=lines.length*Game.lineHeight;
                    target.align=2;
                    target.style=1;
                    target.render=1;
                }
                helpAction=0;
                break;
              case 5:
              // Unlike the neighbouring steps, these two do not clear input before showing their
              // dialog.
              case 6:
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    int x=Game.centerX-45;
                    dialog.show(textList[stage][step],panel,x,
                            Game.height/5+(Layout.pad<<1)+22,6,90);
                    Game.dialog=dialog;
                }
                break;
              case 7:
                Game.clearInput();
                showNote(1,textList);
                break;
              case 8:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    target=new Bubble();
                    target.x=Layout.current().originX+Layout.unit+(Layout.unit/2);
                    target.width=80;
                    lines=Font.text.wrap(textList[stage][step],target.width);
                    target.height=lines.length*Game.lineHeight;
                    target.y=Game.height/5+(Layout.pad<<1)+16+target.height;
                    target.align=3;
                    target.style=1;
                    target.render=1;
                }
                helpAction=-1;
                break;
              default:
                break;
            }
            break;
          case 4:
            switch(step) {
              case 0:
              case 4:
              case 5:
              case 6:
              case 7:
              case 8:
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    int x=Game.centerX-45;
                    dialog.show(textList[stage][step],panel,x,
                            Game.height/5+(Layout.pad<<1)+22,6,90);
                    Game.dialog=dialog;
                }
                break;
              case 1:
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    // boardWidth/5<<1 is the fifth of the board shifted left once, so a 100-pixel
                    // board adds 40; the y term is (boardHeight/12)<<3 halved, 40 for a 120-pixel
                    // board.
                    int x=Layout.current().originX+Layout.pad+(Layout.unit*3)+(Layout.boardWidth/5<<1)+Board.rows+16;
                    dialog.show(textList[stage][step],panel,x,
                            Game.height/5+(Layout.pad<<1)+(Layout.boardHeight/12<<3)/2,7,90);
                    Game.dialog=dialog;
                }
                break;
              case 2:
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    int x=Layout.current().originX+Layout.pad+(Layout.unit*3)+(Layout.boardWidth/5<<1)+Board.rows-16;
                    dialog.show(textList[stage][step],panel,x,
                          Game.height/5+(Layout.pad<<1)+(Layout.boardHeight/12<<3)/2,8,90);
                    Game.dialog=dialog;
                }
                break;
              case 3:
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    // Centred on the board's middle; y is the board's bottom less two pads, one
                    // unit and 20 pixels.
                    int x=Layout.current().originX+Layout.boardWidth/2;
                    dialog.show(textList[stage][step],panel,x,
                            Game.height/5+Layout.pad+Layout.boardHeight-(Layout.pad<<1)-
                                Layout.unit-20,2,90);
                    Game.dialog=dialog;
                }
                break;
              case 9:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    target=new Bubble();
                    // Right-hand bubble: 83 pixels from the right edge with width 80 leaves 3
                    // pixels, mirroring the 3-pixel left offset used elsewhere.
                    target.x=Game.width-83;
                    target.y=Game.height-Game.margin-14;
                    target.width=80;
                    lines=Font.text.wrap(textList[stage][step],target.width);
                    target.height=lines.length*Game.lineHeight;
                    target.align=2;
                    target.style=1;
                    target.render=1;
                }
                helpAction=-1;
                break;
              default:
                break;
            }
            break;
          case 5:
            switch(step) {
              case 0:
                // Finishing the game clears the world status and the target at this step; timer is
                // zeroed either way so tick counts the 20 ticks of step 0 from a fresh start.
                if(Game.finished) {
                    Game.clearInput();
                    target=null;
                    World.world.status=Constants.EMPTY;
                    timer=0;
                }
                timer=0;
                break;
              case 1:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    // Anchored 16 pixels above the tile rows that sit over the bottom margin.
                    dialog.show(textList[stage][step],panel,Game.width-96,Game.height-Game.margin-Game.metrics.rows*Camera.tileSize-16,2,90);
                    Game.dialog=dialog;
                }
                break;
              case 2:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    dialog.show(textList[stage][step],panel,Game.width-96,Game.height-Game.margin-Game.metrics.rows*Camera.tileSize-16,-1,90);
                    Game.dialog=dialog;
                }
                Camera.play(51,2,Game.level.mode);
                break;
              case 3:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    // Fixed spot near the top-left, 3 pixels in and 60 down.
                    dialog.show(textList[stage][step],panel,3,60,5,90);
                    Game.dialog=dialog;
                }
                break;
              case 4:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    dialog.show(textList[stage][step],panel,Game.width-93,45,5,90);
                    Game.dialog=dialog;
                }
                break;
              case 5:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    dialog.show(textList[stage][step],panel,Game.width-93,Game.height-Game.margin,2,90);
                    Game.dialog=dialog;
                }
                break;
              case 6:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    dialog.show(textList[stage][step],panel,Game.centerX-45,Game.height-Game.margin-14-25,2,90);
                    Game.dialog=dialog;
                }
                break;
              case 7:
                Game.clearInput();
                // showText places the text as a wide centred dialog near the bottom.
                showText(textList);
                break;
              case 8:
                // statusCleared makes the status reset run only once per object; it is never set back
                // to false, so returning to this step later skips it.
                if(!Game.finished) {
                    if(!statusCleared) {
                        Game.clearInput();
                        target=null;
                        World.world.status=Constants.EMPTY;
                        timer=0;
                        Game.clearInput();
                        statusCleared=true;
                    }
                }
                else {
                    Game.clearInput();
                }
                break;
              default:
                break;
            }
            break;
          case 6:
            switch (step) {
                case 0:
                case 1:
                    showText(textList);
                    break;
                case 2:
                    Game.clearInput();
                    if(step<textList[stage].length&&textList[stage][step].length()>0) {
                        target=new Bubble();
                        target.x=3;
                        target.y=Game.height-Game.margin-14;
                        target.width=80;
                        lines=Font.text.wrap(textList[stage][step],target.width);
                        target.height=lines.length*Game.lineHeight;
                        target.align=2;
                        target.style=1;
                        target.render=1;
                    }
                    break;
                default:
                    break;
            }
            break;
          case 7:
            switch(step) {
              case 0:
                Game.clearInput();
                showNote(2,textList);
                break;
              case 1:
              case 2:
              case 3:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    // Icon height is 20, or 24 on wide screens; with 5 items the item column is
                    // 100 (or 120) pixels tall and the dialog goes 20 pixels below it.
                    int iconHeight=20;
                    if(Game.wide) {
                        iconHeight=24;
                    }
                    int x=Layout.current().originX+(Layout.boardWidth/2);
                    int itemsHeight=iconHeight*Constants.ITEMS.length;
                    dialog.show(textList[stage][step],panel,x,
                            itemsHeight+Game.height/5+Layout.pad+20,5,90);
                    Game.dialog=dialog;
                }
                break;
              case 4:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    int iconHeight=20;
                    if(Game.wide) {
                        iconHeight=24;
                    }
                    int x=Layout.current().originX+(Layout.boardWidth/2);
                    int itemsHeight=iconHeight*Constants.ITEMS.length;
                    // Step 4 sits directly under the item column, without the extra 20 pixels.
                    dialog.show(textList[stage][step],panel,x,
                            itemsHeight+Game.height/5+Layout.pad,2,90);
                    Game.dialog=dialog;
                }
                break;
              case 5:
              case 7:
              case 8:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    int x=Game.centerX-45;
                    dialog.show(textList[stage][step],panel,x,
                            Game.height/5+(Layout.pad<<1)+22,6,90);
                    Game.dialog=dialog;
                }
                break;
              case 6:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    // Here y is set straight to bubbleY rather than bubbleY plus height, so the
                    // box's bottom edge is at bubbleY and the text grows upward from it.
                    int bubbleX=Layout.current().originX+Layout.boardWidth/4+30;
                    int bubbleY=Game.lineHeight+Game.height/5+4+(Game.wide?4:0);
                    target=new Bubble();
                    target.x=bubbleX;
                    target.width=80;
                    lines=Font.text.wrap(textList[stage][step],target.width);
                    target.height=lines.length*Game.lineHeight;
                    target.y=bubbleY;
                    target.align=2;
                    target.style=1;
                    target.render=1;
                }
                // Only onTouch calls with help index 2 (or the stage 7 rule) draw this bubble.
                helpAction=2;
                break;
              case 9:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    target=new Bubble();
                    target.x=Layout.current().originX+Layout.unit+(Layout.unit/2);
                    target.width=80;
                    lines=Font.text.wrap(textList[stage][step],target.width);
                    target.height=lines.length*Game.lineHeight;
                    // Four pads plus 16 below the fifth of the screen height, plus the box height
                    // because y is the bottom edge.
                    target.y=Game.height/5+Layout.pad+(Layout.pad*3)+16+target.height;
                    target.align=3;
                    target.style=1;
                    target.render=1;
                }
                helpAction=-1;
                break;
              default:
                break;
            }
            break;
          case 8:
            // Stage 8 is handled whole by showStep, which also decides on close at step 4.
            showStep(textList);
            break;
          case 9:
            switch(step) {
              case 0:
                Game.clearInput();
                showText(textList);
                break;
              case 1:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    target=new Bubble();
                    target.x=Layout.current().originX+Layout.unit+(Layout.unit/2);
                    target.width=80;
                    lines=Font.text.wrap(textList[stage][step],target.width);
                    target.height=lines.length*Game.lineHeight;
                    target.y=Game.height/5+Layout.pad*5+16+target.height;
                    target.align=3;
                    target.style=1;
                    target.render=1;
                }
                helpAction=-1;
                break;
              case 2:
              case 5:
              case 6:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    int x=Game.centerX-45;
                    dialog.show(textList[stage][step],panel,x,
                            Game.height/5+(Layout.pad<<1)+22,6,90);
                    Game.dialog=dialog;
                }
                break;
              case 3:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    int x=Layout.current().originX+Layout.pad+(Layout.boardWidth/4)-45;
                    dialog.show(textList[stage][step],panel,x,
                            Layout.pad+Game.height/5+22,5,90);
                    Game.dialog=dialog;
                }
                break;
              case 4:
                Game.clearInput();
                if(step<textList[stage].length&&textList[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    int x=Layout.current().originX+Layout.pad+(Layout.boardWidth/4*3)-45;
                    dialog.show(textList[stage][step],panel,x,
                            Layout.pad+Game.height/5+22,5,90);
                    Game.dialog=dialog;
                }
                break;
              case 7:
                Game.clearInput();
                // Closes the tutorial like handleEvent command 1, but without a further
                // updateMenu; save stores -1/0.
                target=null;
                stage=-1;
                step=0;
                save();
                break;
              default:
                break;
            }
            break;
          default:
            break;
        }
    }

    /**
     * True only when both stage and step match the arguments.
     */
    public final boolean isStep(int tutorialStage,int step) {
        if(stage==tutorialStage&&this.step==step) {
            return true;
        }
        return false;
    }

    /**
     * Called once per game tick; a closed tutorial (stage below 0) does no counting at all.
     */
    public final void tick() {
        if(stage<0) {
            return;
        }
        // Example: countdown 3 ticks to 2, then to 1, and updateMenu runs on that second tick
        // unless a dialog or popup is open.
        if(countdown>0) {
            countdown--;
            if(countdown==1) {
                if(Game.dialog==null&&Game.popup==null) {
                    updateMenu();
                }
                else {
                    // A dialog or popup postpones the callback; from 20 it needs 19 more ticks to
                    // reach 1 and try again.
                    countdown=20;
                }
            }
        }
        switch(stage) {
          case 0:
            if(step==-4||step==-2) {//waiting for the walk to end
                timer++;
                if(Game.dialog!=null) {
                    Game.clearInput();
                    // Cancels any pending delayed update while an opening dialog is up.
                    countdown=-1;
                }
                // The walk is over when the world has no path; after more than 10 ticks, -4 moves
                // to -3 and -2 moves to -1.
                if(World.world.path==null&&timer>10) {
                    step++;
                    updateMenu();
                }
            }
            // This check also runs in the same tick right after -4 became -3; showOpening has just
            // zeroed timer, so the new count starts at 1.
            if(step==-3) {
                if(Game.dialog!=null) {
                    Game.clearInput();
                }
                timer++;
                // More than 60 ticks at -3 moves to -2; timer is zeroed after the update.
                if(timer>60) {
                    step++;
                    updateMenu();
                    timer=0;
                }
            }
            if(step==5) {
                if(target!=null) {
                    // Both distances must be under 10 pixels: player at (105, 98) and target at
                    // (100, 100) gives 5 and 2, so stage 1 step 0 begins and the cursor target is
                    // dropped.
                    if(Storage.abs(World.world.playerX-target.x)<10&&Storage.abs(World.world.playerY-target.y)<10) {
                        target=null;
                        advanceStage();
                        updateMenu();
                        return;
                    }
                }
            }
            break;
          case 2:
            // Letting go of input at step 10 returns to step 9 without updateMenu, so the step 9
            // bubble and helpAction stay as they were.
            if(!Game.input.held) {
                if(step==10) {
                    step=9;
                    return;
                }
            }
            break;
          case 5:
            if(step==0) {
                // Counts from whatever timer holds, so updateMenu's reset at step 0 is what makes
                // this exactly 20 ticks.
                timer++;
                // Stage 5 step 0 lasts 20 ticks; timer is not reset here, so it must be zeroed
                // beforehand, as updateMenu() does at step 0.
                if(timer>=20) {
                    step++;
                    updateMenu();
                }
            }
            break;
          default:
            break;
        }
    }

    public final void drawCursor(Graphics cursorGraphics) {
        // Skips stages 2, 3, 4, 7, 8 and stage 9 past step 0; targets in those stages are drawn
        // only through onTouch.
        if(stage!=2&&stage!=3&&stage!=4&&stage!=7&&stage!=8&&!(stage==9&&step!=0)) {
            if(target!=null&&target.style==0) {
                if(sprite!=null) {
                  // Game.frame/2 shows each sprite frame for two game frames: with 4 frames, game
                  // frames 0 to 7 give 0, 0, 1, 1, 2, 2, 3, 3.
                  sprite.draw((Game.frame/2)%sprite.frames,target.x,target.y,0,3,cursorGraphics);
                }
            }
        }
    }

    public final void drawTarget(Graphics targetGraphics) {
        // Same stage filter as drawCursor; here only style 1 targets are drawn, as a sprite for
        // render 0 or a text box for render 1.
        if(stage!=2&&stage!=3&&stage!=4&&stage!=7&&stage!=8&&!(stage==9&&step!=0)) {
            if(target!=null&&target.style==1) {
                if(target.render==0) {
                    if(sprite!=null) {
                      sprite.draw((Game.frame/2)%sprite.frames,target.x,target.y,0,3,targetGraphics);
                    }
                }
                else if(target.render==1) {
                    drawDialog(targetGraphics,target.x,target.y, target.width,target.height,target.align,lines);
                }
            }
        }
    }

    /**
     * Gives 0 for the bubble steps of stages 1, 2, 3 and 6, 1 for stage 2 step 9, 4 for stage 2
     * step 10, and -1 for every other position.
     */
    public final int getHintIndex() {
        switch(stage) {
          case 1:
            if(step==9) {
                return 0;
            }
            break;
          case 2:
            if(step==4) {
                return 0;
            }
            else if(step==9) {
                return 1;
            }
            else if(step==10) {
                return 4;
            }
            break;
          case 3:
            if(step==4) {
                return 0;
            }
            break;
          case 6:
            if(step==2) {
                return 0;
            }
            break;
          default:
            break;
        }
        return -1;
    }

    public final void onTouch(Graphics touchGraphics,Item touchedItem,byte helpIndex) {
        // helpIndex must equal helpAction unless helpAction is -1; after updateMenu resets it to
        // -2 nothing is drawn here.
        if(helpAction==helpIndex||helpAction==-1) {
            switch(stage) {
              case 2:
                // While the game is unfinished, steps 4 and 9 draw nothing; once finished they
                // draw only for an item of kind 4 in state 0.
                if(!Game.finished&&(step==4||step==9)) {
                    return;
                }
                else if((step==4||step==9)&&touchedItem!=null&&touchedItem.kind==4&&touchedItem.state==0&&target!=null) {
                    // Game.prepare runs before every drawDialog in this method.
                    Game.prepare(touchGraphics);
                    drawDialog(touchGraphics,target.x, target.y, target.width, target.height,target.align,lines);
                    return;
                }
                break;
              case 3:
                // Needs an item of kind 3 and subtype 6; this case does not return, so it falls
                // through to the step 8 check, which cannot also match.
                if(step==4&&touchedItem!=null&&touchedItem.kind==3&&touchedItem.subtype==6&&target!=null) {
                    Game.prepare(touchGraphics);
                    drawDialog(touchGraphics,target.x, target.y, target.width, target.height,target.align,lines);
                }
                if(step==8&&target!=null) {
                    Game.prepare(touchGraphics);
                    drawDialog(touchGraphics,target.x, target.y, target.width, target.height,target.align,lines);
                    return;
                }
                break;
              case 4:
                if(step==9&&target!=null) {
                      Game.prepare(touchGraphics);
                      drawDialog(touchGraphics,target.x, target.y, target.width, target.height,target.align,lines);
                      return;
                }
                break;
              case 7:
                if(step==6||step==9) {
                    if(target!=null) {
                        Game.prepare(touchGraphics);
                        drawDialog(touchGraphics,target.x, target.y, target.width, target.height,target.align,lines);
                        return;
                    }
                }
                break;
              case 8:
                if(step==7&&target!=null) {
                      Game.prepare(touchGraphics);
                      drawDialog(touchGraphics,target.x, target.y, target.width, target.height,target.align,lines);
                      return;
                }
                break;
              case 9:
                if(step==1&&target!=null) {
                    Game.prepare(touchGraphics);
                    drawDialog(touchGraphics,target.x, target.y, target.width, target.height,target.align,lines);
                }
                break;
              default:
                break;
            }
        }
    }

    /**
     * Static, so it uses only its arguments, the shared colors, icons and tile images, and the
     * game frame. Draws a filled box with textured corners, the wrapped lines, and a bobbing
     * pointer chosen by align.
     */
    public static void drawDialog(Graphics dialogGraphics,int x,int bottom,int width,int height,int align,String[] lines) {
        // The box is drawn upward from bottom, so the bubble's y is its bottom edge.
        int y=bottom-height;
        dialogGraphics.setColor(colors[0]);
        final int cornerSize=3;
        // Two overlapping rectangles in the outer colour make a cross 3 pixels wider than the text
        // area on each side: for x 10, y 20, width 80, height 36, one spans x 7 to 93 and the
        // other y 17 to 59, leaving the corners for the corner images.
        dialogGraphics.fillRect(x-cornerSize,y,width+cornerSize+cornerSize,height);
        dialogGraphics.fillRect(x,y-cornerSize,width,height+cornerSize+cornerSize);
        dialogGraphics.setColor(colors[1]);
        final int increase=2;
        // The inner fill extends 2 pixels past the text area, leaving a 1-pixel band of the outer
        // colour around it.
        dialogGraphics.fillRect(x-increase,y-increase,width+increase+increase,height+increase+increase);
        //draw borders
        //top left
        dialogGraphics.drawRegion(Tiles.images[0],0,0,cornerSize,cornerSize,0,x-cornerSize,y-cornerSize,0);
        //top right
        dialogGraphics.drawRegion(Tiles.images[0],0,3,cornerSize,cornerSize,0,x+width,y-cornerSize,0);
        //bottom left
        dialogGraphics.drawRegion(Tiles.images[0],0,9,cornerSize,cornerSize,0,x-cornerSize,y+height,0);
        //bottom right
        dialogGraphics.drawRegion(Tiles.images[0],0,6,cornerSize,cornerSize,0,x+width,y+height,0);
        // Each line is drawn at the box's horizontal middle, one lineHeight below the last,
        // starting 1 pixel under the top.
        for(int a=0;a<lines.length;a++) {
            Font.text.draw(dialogGraphics,lines[a],x+(width/2),y+1+(a*Game.lineHeight),2,false);
        }
        //pointer towards the target
        switch(align) {
          // (Game.frame/2)%4 moves every pointer by 0 to 3 pixels; frame 6 gives 3. Aligns 0 to 2
          // hang below the bottom edge, 3 to 5 sit above the top, 7 and 8 beside the left and
          // right edges; -1, 6 and any other value draw no pointer.
          case 0:
            dialogGraphics.drawIcon(Module.icons,x,bottom+2+(Game.frame/2)%4,0);
            break;
          case 1:
            dialogGraphics.drawIcon(Module.icons,x+width,bottom+2+(Game.frame/2)%4,24);
            break;
          case 2:
            if(!Game.finished&&World.spot.kind==8&&(World.spot.level==3||World.spot.level==2)) {
                //no pointer on these spots
            }
            else {
                dialogGraphics.drawIcon(Module.icons,x+width/2,bottom+2+(Game.frame/2)%4,17);
            }
            break;
          case 3:
            dialogGraphics.drawRegion(Module.icons,0,0,12,16,1,x,y-20+2+(Game.frame/2)%4,0);
            break;
          case 4:
            dialogGraphics.drawRegion(Module.icons,0,0,12,16,1,x+width,y-20+2+(Game.frame/2)%4,24);
            break;
          case 5:
            dialogGraphics.drawRegion(Module.icons,0,0,12,16,1,x+width/2,y-20+2+(Game.frame/2)%4,17);
            break;
          case 7:
            dialogGraphics.drawRegion(Module.icons,0,0,12,16,5,x+(Game.frame/2)%4,bottom-height/2,10);
            break;
          case 8:
            dialogGraphics.drawRegion(Module.icons,0,0,12,16,4,x+width+1+(Game.frame/2)%4,bottom-height/2,6);
            break;
          default:
            break;
        }
    }

    /**
     * Handles stage 0. Negative steps run the scripted opening walk that tick advances, step 4
     * shows its text and places the cursor target that tick checks at step 5, and other steps show
     * plain text.
     */
    private void showOpening(String[][] texts) {
        switch (step) {
            case -5:
                break;
            case -4:
                timer=0;
                // Writes a single zero byte under key 2; any exception is ignored.
                ByteArrayOutputStream bytes=new ByteArrayOutputStream();
                DataOutputStream out=new DataOutputStream(bytes);
                try {
                  out.writeByte(0);
                  Storage.write((byte)2,bytes.toByteArray());
                  out.close();
                }
                catch(Exception error) {
                }
                Flags.helpOn=true;
                World.world.path=null;
                World.world.reset();
                World.world.lastX=World.world.playerX;
                World.world.lastY=World.world.playerY;
                World.world.moveX=0;
                World.world.moveY=0;
                // Player pixels are divided by Metrics.cell to get the start cell; the walk heads
                // for cell (10, 16).
                World.world.path=Game.pathFinder.find(10,16,World.world.playerX/Metrics.cell,World.world.playerY/Metrics.cell,40);
                break;
            // Stops the walk and sets the world status to the three-dot string; tick then waits
            // over 60 ticks.
            case -3:
                Flags.helpOn=true;
                World.world.path=null;
                World.world.reset();
                World.world.statusMode=2;
                World.world.status="...";
                timer=0;
                break;
            case -2:
                timer=0;
                Flags.helpOn=true;
                World.world.reset();
                World.world.lastX=World.world.playerX;
                World.world.lastY=World.world.playerY;
                World.world.moveX=0;
                World.world.moveY=0;
                // The second walk's goal is a random offset from cell (24, 21).
                World.world.path=Game.pathFinder.find(24+Storage.random(3),21+Storage.random(3),World.world.playerX/Metrics.cell,World.world.playerY/Metrics.cell,40);
                break;
            case -1:
                // Opens the help menu with the help panel and a second help panel entry.
                Menu menu=new Menu("MainHelp menu");
                menu.add(helpPanel);
                menu.add(new Panel(Constants.HELP_PANEL,1,this));
                Game.openMenu(Constants.HELP_MENU,menu);
                break;
            case 4:
              // Ends help mode and marks help as seen before the text and cursor appear.
              if(Flags.helpOn) {
                  Flags.helpOn=false;
              }
              if(!Flags.helpSeen) {
                  Flags.helpSeen=true;
              }
              if(step<texts[stage].length&&texts[stage][step].length()>0) {
                    int dialogWidth=Game.width-30;
                    if(dialogWidth>200) { dialogWidth=200; }
                    int x=Game.centerX-dialogWidth/2;
                    int y=Game.height-Game.margin*2;
                    Dialog dialog=new Dialog();
                    dialog.show(texts[stage][step],panel,x,y,-1,dialogWidth);
                    Game.dialog=dialog;
              }
              //look for a free spot near the player, widening the range every 10 tries
              int variance=80;
              // The width grows by 10 after every 11th try: 80 for tries 1 to 11, 90 for 12 to 22;
              // the loop ends only when a spot passes the check.
              int attempts=0;
              boolean foundSpot=false;
              do {
                attempts++;
                int checkX=World.world.playerX+Storage.randomRange(40,variance);
                int checkY=World.world.playerY+Storage.randomRange(40,variance);
                int checkTile=Game.level.tileAt(checkX,checkY);
                // The spot must be free in the world and its tile must be neither -1 nor 1.
                if(World.isFree(checkX,checkY)&&checkTile!=-1&&checkTile!=1) {
                    foundSpot=true;
                    target=new Bubble();
                    target.x=checkX;
                    target.y=checkY;
                    // style 0 and render 0 make drawCursor draw the animated cursor sprite here;
                    // tick then waits for the player to come within 10 pixels.
                    target.style=0;
                    target.render=0;
                    sprite=Positions.cursorSprite;
                }
                if(attempts>10) {
                    variance+=10;
                    attempts=0;
                }
              }
              while(!foundSpot);
              break;
            case 5:
              Game.clearInput();
              break;
            default:
              Game.clearInput();
              showText(texts);
              break;
        }
    }

    /**
     * Stage 8. While the game is unfinished, steps 0 and 1 show notes and set Game.flow.stage, and
     * step 4 closes the tutorial; a finished game shows dialogs at those steps instead.
     */
    private void showStep(String[][] texts) {
        switch(step) {
          case 0:
            if(!Game.finished) {
              Game.clearInput();
              showNote(3,texts);
              // Steps 0 and 1 set the flow stage to 3 and 4, matching their note rows.
              Game.flow.stage=3;
              return;
            }
            Game.clearInput();
            if(step<texts[stage].length&&texts[stage][step].length()>0) {
                Dialog dialog=new Dialog();
                int x=Game.centerX-45;
                dialog.show(texts[stage][step],panel,x,
                        Game.height/5+(Layout.pad<<1)+22,6,90);
                Game.dialog=dialog;
            }
            break;
          case 1:
            if(!Game.finished) {
                Game.clearInput();
                showNote(4,texts);
                Game.flow.stage=4;
                return;
            }
            Game.clearInput();
            if(step<texts[stage].length&&texts[stage][step].length()>0) {
                Dialog dialog=new Dialog();
                // Centred on the board's middle plus an eighth of its width, half way down the
                // board.
                int x=Layout.current().originX+Layout.unit+Layout.boardWidth/2+Layout.boardWidth/8;
                dialog.show(texts[stage][step],panel,x,
                        Game.height/5+Layout.pad+Layout.boardHeight/2,7,90);
                Game.dialog=dialog;
            }
            break;
          case 2:
            if(!Game.finished) {
                Game.clearInput();
                if(step<texts[stage].length&&texts[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    int x=Layout.current().originX+Layout.unit+Layout.boardWidth/2+Layout.boardWidth/8;
                    dialog.show(texts[stage][step],panel,x,
                            Game.height/5+Layout.pad+Layout.boardHeight/2,2,90);
                    Game.dialog=dialog;
                }
                break;
            }
            Game.clearInput();
            if(step<texts[stage].length&&texts[stage][step].length()>0) {
                Dialog dialog=new Dialog();
                int x=Layout.current().originX+Layout.unit+Layout.boardWidth/2+Layout.boardWidth/8;
                dialog.show(texts[stage][step],panel,x,
                        Game.height/5+Layout.pad+Layout.boardHeight/2,7,90);
                Game.dialog=dialog;
            }
            break;
          case 3:
            if(!Game.finished) {
                Game.clearInput();
                if(step<texts[stage].length&&texts[stage][step].length()>0) {
                    Dialog dialog=new Dialog();
                    // Three quarters across the board; an unfinished game points the dialog with
                    // align 2, a finished one with align 8.
                    int x=Layout.current().originX+Layout.unit+(Layout.boardWidth/4*3);
                    dialog.show(texts[stage][step],panel,x,
                            Game.height/5+Layout.pad+Layout.boardHeight/2,2,90);
                    Game.dialog=dialog;
                }
                break;
            }
            Game.clearInput();
            if(step<texts[stage].length&&texts[stage][step].length()>0) {
                Dialog dialog=new Dialog();
                int x=Layout.current().originX+Layout.unit+(Layout.boardWidth/4*3);
                dialog.show(texts[stage][step],panel,x,
                        Game.height/5+Layout.pad+Layout.boardHeight/2,8,90);
                Game.dialog=dialog;
            }
            break;
          case 4:
            if(!Game.finished) {
                Game.clearInput();
                target=null;
                // Closes and saves the tutorial, returning before any dialog is built.
                stage=-1;
                step=0;
                save();
                return;
            }
            Game.clearInput();
            if(step<texts[stage].length&&texts[stage][step].length()>0) {
                Dialog dialog=new Dialog();
                int x=Game.centerX-45;
                dialog.show(texts[stage][step],panel,x,
                        Game.height/5+(Layout.pad<<1)+22,6,90);
                Game.dialog=dialog;
            }
            break;
          case 5:
          case 6:
          case 8:
          case 9:
            Game.clearInput();
            if(step<texts[stage].length&&texts[stage][step].length()>0) {
                Dialog dialog=new Dialog();
                int x=Game.centerX-45;
                dialog.show(texts[stage][step],panel,x,
                        Game.height/5+(Layout.pad<<1)+22,6,90);
                Game.dialog=dialog;
            }
            break;
          case 7:
            Game.clearInput();
            if(step<texts[stage].length&&texts[stage][step].length()>0) {
                target=new Bubble();
                // Three eighths across the board from a 1.5-unit inset; align -1 means drawDialog
                // adds no pointer.
                target.x=Layout.current().originX+Layout.unit+(Layout.unit/2)+Layout.boardWidth/8*3;
                target.width=80;
                lines=Font.text.wrap(texts[stage][step],target.width);
                target.height=lines.length*Game.lineHeight;
                target.y=Game.height/5+Layout.pad;
                target.align=-1;
                target.style=1;
                target.render=1;
            }
            // Returns so nothing after the switch runs; helpAction 3 limits onTouch drawing to
            // help index 3.
            helpAction=3;
            return;
          case 10:
            Game.clearInput();
            break;
          default:
            break;
        }
    }

    /**
     * Centred dialog near the bottom, width capped at 200 as in the general stage 1 case, with no
     * pointer direction (-1).
     */
    private void showText(String[][] texts) {
        if(step<texts[stage].length&&texts[stage][step].length()>0) {
            int dialogWidth=Game.width-30;
            if(dialogWidth>200) {
                dialogWidth=200;
            }
            int x=Game.centerX-dialogWidth/2;
            int y=Game.height-Game.margin*2;
            Dialog dialog=new Dialog();
            dialog.show(texts[stage][step],panel,x,y,-1,dialogWidth);
            Game.dialog=dialog;
        }
    }

    /**
     * noteRow moves the note down by one Layout.pad per step; for example noteRow 2 with pad 8
     * puts it 16 pixels lower than noteRow 0.
     */
    private void showNote(int noteRow,String[][] texts) {
        // Clears input itself, so callers that clear input first do it twice.
        Game.clearInput();
        if(step<texts[stage].length&&texts[stage][step].length()>0) {
            Dialog dialog=new Dialog();
            // Layout.unit/2 is integer division: a unit of 15 gives x = originX + 22.
            int x=Layout.current().originX+Layout.unit+(Layout.unit/2);
            dialog.show(texts[stage][step],panel,x,
                    Game.height/5+Layout.pad+16+(noteRow*Layout.pad),3,90);
            Game.dialog=dialog;
        }
    }

}
