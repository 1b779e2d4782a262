package lanrerio.tags.storage;

/**
 * The task was stopped before it handled all its items.
 */
public class InterruptedOperationException extends RuntimeException {
}
