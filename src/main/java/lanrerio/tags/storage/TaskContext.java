package lanrerio.tags.storage;

/**
 * Runs a long operation's work for each item of its input; index is the item's position there.
 */
public interface TaskContext {
    void process(int index, Runnable work);
}
