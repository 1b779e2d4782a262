package lanrerio.tags;

/**
 * Thrown by a field's validator; the message says what is wrong.
 */
public class ValidationException extends RuntimeException {

    public ValidationException(String message) {
        super(message);
    }
}
