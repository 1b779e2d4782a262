/*
 * An enum with one constant, the type of PopupEvent's anchor field.
 */
package lanrerio.tags.message;

public enum PopupAnchor {
    SHOW_TAGS_MODE
}
