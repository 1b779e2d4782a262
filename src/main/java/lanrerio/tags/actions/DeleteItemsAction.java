package lanrerio.tags.actions;

public class DeleteItemsAction {
    public static final String ID = "Delete";
}
