package lanrerio.callback;

/**
 * Thrown by members a subclass does not support.
 *
 * File UnsupportedException.java
 *
 */
public class UnsupportedException extends RuntimeException {
  private static final long serialVersionUID = 1L;
}
