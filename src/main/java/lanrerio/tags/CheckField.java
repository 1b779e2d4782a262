package lanrerio.tags;

public class CheckField extends TagField<Boolean> {

    public static CheckField create() {
        return new CheckField();
    }
}
