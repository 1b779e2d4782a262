package lanrerio.files;

/**
 * File FileTypes.java
 */
public class FileTypes {

    /**
     * The extension with its dot, e.g. ".jpg" for "photo.jpg". A name without a dot, or with only
     * a leading one as in ".profile", gives null.
     */
    public static String extensionOf(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(dot) : null;
    }

}
