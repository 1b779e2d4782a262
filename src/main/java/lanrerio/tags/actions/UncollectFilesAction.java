package lanrerio.tags.actions;

public class UncollectFilesAction {
    public static final String ID = "Uncollect Files";
}
