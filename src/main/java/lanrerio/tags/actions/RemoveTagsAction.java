package lanrerio.tags.actions;

public class RemoveTagsAction {
    public static final String ID = "Remove Tags...";
}
