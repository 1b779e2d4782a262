package lanrerio.tags.actions;

public class ShowPropertiesAction {
    public static final String ID = "Properties";
}
