package lanrerio.tags.storage;

/**
 * The library's data file cannot be used: changed by another program (CHANGED), unreadable
 * (ERROR) or in a folder that cannot be written (READ_ONLY).
 */
public class StorageStateException extends RuntimeException {

    public enum State {
        CHANGED,
        ERROR,
        READ_ONLY
    }

    public final State state;

    public StorageStateException(State state, Throwable cause) {
        super(state.name(), cause);
        this.state = state;
    }
}
