package lanrerio.tags.actions;

public class FindFilesInFolderAction {
    public static final String ID = "Find Files in Folder...";
}
