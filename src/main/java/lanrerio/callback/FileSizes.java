package lanrerio.callback;

import java.util.Locale;

/**
 * File FileSizes.java
 *
 */
public class FileSizes {
  private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB" };

  /**
   * Steps of 1024 with one decimal above bytes: 512 gives "512 B", 1536 gives "1.5 KB".
   */
  public static String format(long size) {
    if (size < 1024) {
      return size + " B";
    }
    double value = size;
    int unit = 0;
    while (value >= 1024 && unit < UNITS.length - 1) {
      value /= 1024;
      unit++;
    }
    return String.format(Locale.ROOT, "%.1f %s", value, UNITS[unit]);
  }
}
