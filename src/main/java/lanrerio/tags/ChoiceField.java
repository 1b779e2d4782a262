package lanrerio.tags;

/**
 * Picks one of its options; an editable one also takes free text.
 */
public class ChoiceField<T> extends TagField<T> {
    public boolean editable = false;

    public static ChoiceField<String> create() {
        return new ChoiceField<>();
    }
}
