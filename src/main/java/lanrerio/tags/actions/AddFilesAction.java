package lanrerio.tags.actions;

public class AddFilesAction {
    public static final String ID = "Add Files...";
}
