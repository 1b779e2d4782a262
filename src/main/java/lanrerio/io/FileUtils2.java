package lanrerio.io;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

/**
 * File FileUtils2.java
 */
public class FileUtils2 {

    /**
     * Compares case-insensitively: "a.JPG" has the extension "jpg". A null path has none.
     */
    public static boolean hasExtension(Path path, String... extensions) {
        if (path == null) {
            return false;
        }
        String ext = getExtension(path);
        for (String e : extensions) {
            if (e.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }


    /**
     * The text after the last dot of the file name, without the dot: "a.b.png" gives "png", and a
     * name without a dot gives "".
     */
    public static String getExtension(Path path) {
        String name = displayName(path);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }


    // The file name, or the whole path for a root.
    public static String displayName(Path path) {
        Path name = path.getFileName();
        return name != null ? name.toString() : path.toString();
    }


    public static List<Path> toFiles(List<String> names) {
        return names.stream().map(Path::of).collect(Collectors.toList());
    }

}
