package lanrerio.tags.actions;

public class CollectFilesAction {
    public static final String ID = "Collect Files";
}
