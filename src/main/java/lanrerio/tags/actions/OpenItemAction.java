package lanrerio.tags.actions;

public class OpenItemAction {
    public static final String ID = "Open";
}
