package lanrerio.tags;

/**
 * File TextUtil.java
 */
public class TextUtil {

    /**
     * One line for a list cell: runs of white space, line breaks included, become one space.
     */
    public static String format(String text) {
        return text.strip().replaceAll("\\s+", " ");
    }
}
