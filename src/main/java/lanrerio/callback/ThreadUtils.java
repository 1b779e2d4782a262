package lanrerio.callback;

/**
 * File ThreadUtils.java
 *
 */
public class ThreadUtils {

  /**
   * An interrupt keeps the thread's interrupted flag and ends the sleep with an unchecked exception.
   */
  public static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new RuntimeException(e);
    }
  }
}
