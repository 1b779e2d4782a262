package lanrerio.tags;

import java.text.SimpleDateFormat;

/**
 * File DateFormats.java
 */
public class DateFormats {

    /**
     * Throws IllegalArgumentException for an invalid pattern.
     */
    public static SimpleDateFormat createFormatter(String pattern) {
        return new SimpleDateFormat(pattern);
    }
}
