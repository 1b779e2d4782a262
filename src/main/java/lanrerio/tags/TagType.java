package lanrerio.tags;

public enum TagType {
    LINK,
    FILE
}
