/*
 * Wraps one value in a final public field; equals and hashCode follow the wrapped value, so two
 * boxes holding equal values, or both holding null, are equal.
 */
package lanrerio.callback;

import java.util.Objects;

/**
 * Simple immutable value wrapper.
 *
 * File ImmutableBox.java
 *
 */
public class ImmutableBox<A> {
  public final A value;

  public ImmutableBox(A value) {
    this.value = value;
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof ImmutableBox<?>) {
      return Objects.equals(value, ((ImmutableBox<?>)other).value);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(value);
  }
}
