package unnamed;

/**
 * A pressable entry of a dialog or menu; pressing it hands its command to its module.
 */
public final class Panel {

    public static int offset=0;                 //panel scroll
    public int state;
    public int command;
    private Module module;

    public Panel(int state,int command,Module module) {
        this.state=state;
        this.command=command;
        this.module=module;
    }

    public final void press(int x) {
        // Dialog and Menu pass Cursor.x as x.
        module.handleEvent(command,x);
    }
}
