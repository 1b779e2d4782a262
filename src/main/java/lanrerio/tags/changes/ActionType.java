package lanrerio.tags.changes;

/**
 * The kinds of recorded changes, as undo and redo name them.
 */
public enum ActionType {
    STATE,
    NEW_TAG,
    DELETE_TAG,
    EDIT_TAG,
    MOVE_TAG,
    ADD_LINK,
    ADD_FILES,
    COLLECT_FILES,
    UNCOLLECT_FILES,
    DELETE_ITEMS,
    DELETE_ITEMS_DLF,
    EDIT_LINK,
    EDIT_FILE,
    ITEMS_TAGS_CHANGE,
    ITEMS_TAGS_ADD,
    ITEMS_TAGS_REMOVE,
    MOVE_FILES_TO_DRIVE,
    MOVE_FILES_TO_FOLDER,
    FIND_FILE,
    FIND_FILES_IN_FOLDER,
    FOLDERS_UPDATE
}
