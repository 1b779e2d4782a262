package lanrerio.tags;

import java.util.List;

/**
 * The date patterns offered for the primary (item list) and secondary (properties) options.
 */
public class PropertyUtils {

    public static List<String> options() {
        return List.of("yyyy-MM-dd HH:mm", "dd.MM.yyyy HH:mm", "MM/dd/yyyy hh:mm a", "d MMM yyyy");
    }

    public static boolean isValid(String pattern) {
        try {
            DateFormats.createFormatter(pattern);
            return !pattern.isBlank();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
