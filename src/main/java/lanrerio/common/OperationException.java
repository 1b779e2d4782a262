package lanrerio.common;

/**
 * An operation on target failed for a reason no other error names.
 */
public class OperationException extends RuntimeException {
    public final String target;

    public OperationException(String target, Throwable cause) {
        super(target, cause);
        this.target = target;
    }
}
