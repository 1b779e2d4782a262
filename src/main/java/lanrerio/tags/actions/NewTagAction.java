package lanrerio.tags.actions;

public class NewTagAction {
    public static final String ID = "New Tag...";
}
