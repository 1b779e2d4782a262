package lanrerio.callback;

import java.util.Locale;

import lanrerio.swt.DisplayScale;

/**
 * The operating system the program runs on, read from os.name.
 *
 * File Platform.java
 *
 */
public enum Platform {
  WINDOWS, MAC, LINUX;

  private static final Platform CURRENT = detect();

  private static Platform detect() {
    String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
    if (name.startsWith("windows")) {
      return WINDOWS;
    } else if (name.startsWith("mac") || name.startsWith("darwin")) {
      return MAC;
    } else {
      return LINUX;
    }
  }

  public static Platform current() {
    return CURRENT;
  }

  /**
   * GTK decodes images through gdk-pixbuf, whose TIFF loader is optional, so TIFF is not offered there.
   */
  public static boolean isRestricted() {
    return CURRENT == LINUX;
  }

  /**
   * Cocoa scales images for the screen itself, so the program does not.
   */
  public static boolean supportsScaling() {
    return CURRENT != MAC;
  }

  /**
   * Cocoa's image loader already applies the EXIF orientation.
   */
  public static boolean skipsMetadata() {
    return CURRENT == MAC;
  }

  // A display zoom of 200% or more.
  public static boolean isHighDpi() {
    return DisplayScale.getPercent() >= 200;
  }

  /**
   * The text shown for a filesystem root, whose file name is empty.
   */
  public static String rootLabel() {
    return CURRENT == WINDOWS ? "\\" : "/";
  }
}
