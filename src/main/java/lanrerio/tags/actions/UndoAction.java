package lanrerio.tags.actions;

public class UndoAction {
    public static final String ID = "Undo";
}
