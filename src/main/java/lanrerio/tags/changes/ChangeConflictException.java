package lanrerio.tags.changes;

/**
 * A tag named subject already stands under the same parent.
 */
public class ChangeConflictException extends RuntimeException {

    public enum Kind {
        NEW,
        UPDATE,
        MOVE
    }

    public final Kind kind;
    public final String subject;

    public ChangeConflictException(Kind kind, String subject) {
        super(kind + ": " + subject);
        this.kind = kind;
        this.subject = subject;
    }
}
