package lanrerio.tags.storage;

/**
 * The answer to an item's error during a task.
 */
public enum ErrorAction {
    SKIP,
    RETRY,
    ABORT
}
