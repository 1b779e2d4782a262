package lanrerio.tags.actions;

public class CopyLinksAction {
    public static final String ID = "Copy Links";
}
