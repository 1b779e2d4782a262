package lanrerio.tags;

/**
 * Picks the icon of a message dialog; NO shows none.
 */
public enum MessageType {
    NO,
    WARNING,
    ERROR
}
