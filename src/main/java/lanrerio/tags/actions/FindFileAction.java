package lanrerio.tags.actions;

public class FindFileAction {
    public static final String ID = "Find File...";
}
