package lanrerio.io;

import java.net.URISyntaxException;
import java.nio.file.Path;

/**
 * File AppPaths.java
 */
public class AppPaths {

    /**
     * The classpath folder that holds the program's classes and resources, so icons/ is found
     * under it. Under Maven this is target/classes, where src/main/resources is copied.
     */
    public static Path getRoot() {
        try {
            return Path.of(AppPaths.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

}
