package lanrerio.tags.actions;

public class MoveToDriveAction {
    public static final String ID = "Move to Drive...";
}
