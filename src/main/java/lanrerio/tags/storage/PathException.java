package lanrerio.tags.storage;

import java.nio.file.Path;

/**
 * The file or folder target is not a usable place for the file.
 */
public class PathException extends RuntimeException {
    public final Path target;

    public PathException(Path target, Throwable cause) {
        super(String.valueOf(target), cause);
        this.target = target;
    }
}
