package lanrerio.callback;

/**
 * File Callback.java
 *
 */
public interface Callback<T> {
  void call(T value);
}
