/*
 * Holds one value that callers may reassign at any time, null when built without an argument;
 * equals and hashCode read the current value, so both change whenever it is reassigned.
 */
package lanrerio.callback;

import java.util.Objects;

/**
 * Simple mutable value wrapper.
 *
 * File MutableBox.java
 *
 */
public class MutableBox<A> {
  public A value;

  public MutableBox() {
    this(null);
  }

  public MutableBox(A value) {
    this.value = value;
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof MutableBox<?>) {
      return Objects.equals(value, ((MutableBox<?>)other).value);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(value);
  }
}
