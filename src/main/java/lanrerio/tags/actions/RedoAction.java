package lanrerio.tags.actions;

public class RedoAction {
    public static final String ID = "Redo";
}
