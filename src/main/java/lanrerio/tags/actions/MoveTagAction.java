package lanrerio.tags.actions;

public class MoveTagAction {
    public static final String ID = "Move Tag...";
}
