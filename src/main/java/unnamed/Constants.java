/*
 * Holds the panel-state numbers, the start, menu and item-bar texts, and the tutorial's hint
 * texts, indexed first by stage and then by step. Input compares a step with the length of its
 * DEFAULT_TEXTS row to tell whether the stage still has a step left.
 */
package unnamed;

/**
 * Fixed numbers and the texts of the game; the tutorial's texts hold one array a stage, with ""
 * for steps that show none.
 */
public final class Constants {

    /**
     * Panel states; resetPanels puts a dialog's panel back to PANEL_HIDDEN, as the tests check.
     */
    public static final int PANEL_HIDDEN=0;
    public static final int HELP_HIDDEN=1;
    public static final int HELP_PANEL=2;
    public static final int HELP_MENU=3;
    public static final String EMPTY="";
    public static final String START="Press a key to start.";
    public static final String[] ITEMS={"A","B","C","D","E"};
    public static final String[] COMMANDS={"Start the tutorial","Skip the tutorial"};   //menu lines by panel command

    /**
     * Phrases shared by many steps, so each row repeats only the constant.
     */
    private static final String NEXT="Press confirm to go on.";
    private static final String LOOK="Look here.";
    private static final String KEY="Press this soft key.";
    private static final String YOU="This is you.";
    private static final String STATUS="This is your status.";
    private static final String MAP="This is the map.";
    private static final String CAMERA="The camera pans the map.";

    /**
     * One row for each of stages 0 to 9, and a row's length is that stage's step count: stage 6
     * has three texts, so a confirm at step 3 calls advanceStage and reaches stage 7, step 0.
     */
    public static final String[][] DEFAULT_TEXTS={
        {"The tutorial starts.",NEXT,YOU,NEXT,"Walk to the cursor."},
        {STATUS,NEXT,"",NEXT,NEXT,"",NEXT,NEXT,MAP,KEY},
        {LOOK,LOOK,LOOK,LOOK,KEY,NEXT,NEXT,LOOK,LOOK,KEY,"",LOOK,LOOK},
        {LOOK,LOOK,LOOK,LOOK,KEY,NEXT,NEXT,LOOK,LOOK},
        {NEXT,LOOK,LOOK,LOOK,NEXT,NEXT,NEXT,NEXT,NEXT,KEY},
        {"",MAP,CAMERA,LOOK,LOOK,KEY,LOOK,NEXT},
        {NEXT,NEXT,KEY},
        {LOOK,LOOK,LOOK,LOOK,LOOK,NEXT,LOOK,NEXT,NEXT,LOOK},
        {LOOK,LOOK,LOOK,LOOK,NEXT,NEXT,NEXT,NEXT,NEXT,NEXT},
        {NEXT,LOOK,NEXT,LOOK,LOOK,NEXT,"The tutorial ends."},
    };

    //wide screens: read only where TutorialState says so
    public static final String[][] TEXTS={
        {"","",YOU,NEXT},
        {STATUS,"","","","","","","",MAP,LOOK},
        {"","",LOOK,LOOK,LOOK,"","",LOOK,"",LOOK},
        {"","","","",LOOK,"","","",LOOK},
        {"","","","","","","","","",LOOK},
        {"",MAP,CAMERA,"",LOOK,LOOK,LOOK,LOOK},
        {"","",LOOK},
        {"","","","","","",LOOK,"","",LOOK},
        {"","","","","","","",NEXT},
        {"",LOOK,"","","",NEXT},
    };
}
