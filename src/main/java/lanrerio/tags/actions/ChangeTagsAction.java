package lanrerio.tags.actions;

public class ChangeTagsAction {
    public static final String ID = "Change Tags...";
}
