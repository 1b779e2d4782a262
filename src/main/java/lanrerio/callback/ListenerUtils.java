package lanrerio.callback;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Listener;

/**
 * File ListenerUtils.java
 *
 */
public class ListenerUtils {

  /**
   * Compares by identity, as SWT does when it removes a listener.
   */
  public static boolean contains(Listener[] listeners, Listener listener) {
    for (Listener l : listeners) {
      if (l == listener) {
        return true;
      }
    }
    return false;
  }

  public static boolean isEmpty(String text) {
    return text == null || text.isEmpty();
  }

  public static String join(Collection<?> items, String separator) {
    return items.stream().map(String::valueOf).collect(Collectors.joining(separator));
  }

  public static String format(String pattern, Object... args) {
    return String.format(pattern, args);
  }

  public static String[] toArray(List<String> items) {
    return items.toArray(new String[0]);
  }

  /**
   * Rows needed for itemCount items in columns columns: 7 items in 3 columns take 3 rows.
   */
  public static int rowCount(int itemCount, int columns) {
    return (itemCount + columns - 1) / columns;
  }

  /**
   * When max is below min, max wins: clamp(5, 0, -1) gives -1.
   */
  public static int clamp(int value, int min, int max) {
    return Math.min(Math.max(value, min), max);
  }
}
