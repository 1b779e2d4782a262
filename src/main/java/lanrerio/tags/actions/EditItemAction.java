package lanrerio.tags.actions;

public class EditItemAction {
    public static final String ID = "Edit...";
}
