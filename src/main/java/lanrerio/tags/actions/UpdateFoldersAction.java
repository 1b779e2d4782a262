package lanrerio.tags.actions;

public class UpdateFoldersAction {
    public static final String ID = "Update Folders";
}
