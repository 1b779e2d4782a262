package lanrerio.tags.bookmarks;

/**
 * The program cannot go on, e.g. another copy already runs; the user has been told why.
 */
public class ApplicationExitException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
