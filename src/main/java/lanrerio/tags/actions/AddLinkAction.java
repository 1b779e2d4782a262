package lanrerio.tags.actions;

public class AddLinkAction {
    public static final String ID = "Add Link...";
}
