package lanrerio.tags.actions;

public class DeleteTagAction {
    public static final String ID = "Delete Tag...";
}
