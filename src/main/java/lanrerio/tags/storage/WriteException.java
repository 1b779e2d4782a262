package lanrerio.tags.storage;

import java.nio.file.Path;

/**
 * The file or folder target cannot be written.
 */
public class WriteException extends RuntimeException {
    public final Path target;

    public WriteException(Path target, Throwable cause) {
        super(String.valueOf(target), cause);
        this.target = target;
    }
}
