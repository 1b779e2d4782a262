package lanrerio.tags.storage;

import java.nio.file.Path;

/**
 * The file or folder target does not exist.
 */
public class MissingFileException extends RuntimeException {
    public final Path target;

    public MissingFileException(Path target, Throwable cause) {
        super(String.valueOf(target), cause);
        this.target = target;
    }
}
