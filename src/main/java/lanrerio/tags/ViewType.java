package lanrerio.tags;

public enum ViewType {
    TABLE,
    PREVIEW
}
