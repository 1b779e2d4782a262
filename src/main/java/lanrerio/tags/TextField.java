package lanrerio.tags;

public class TextField extends TagField<String> {
}
