package lanrerio.tags.storage;

/**
 * Another running copy of the program holds the library.
 */
public class LockedException extends RuntimeException {

    public LockedException(String library) {
        super(library);
    }
}
