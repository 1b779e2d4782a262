package lanrerio.tags.actions;

public class AddTagsAction {
    public static final String ID = "Add Tags...";
}
