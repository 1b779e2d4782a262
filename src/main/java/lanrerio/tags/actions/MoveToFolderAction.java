package lanrerio.tags.actions;

public class MoveToFolderAction {
    public static final String ID = "Move to Folder...";
}
