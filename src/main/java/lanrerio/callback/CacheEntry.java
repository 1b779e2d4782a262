package lanrerio.callback;

/**
 * A result that may arrive later. The producer sets value, then ready, then runs onReady.
 *
 * File CacheEntry.java
 *
 */
public class CacheEntry<T> {
  public T value;
  public boolean ready;
  public Runnable onReady;

  public CacheEntry<T> setValue(T value) {
    this.value = value;
    return this;
  }

  public CacheEntry<T> setReady(boolean ready) {
    this.ready = ready;
    return this;
  }
}
