package lanrerio.tags.actions;

public class EditTagAction {
    public static final String ID = "Rename Tag...";
}
