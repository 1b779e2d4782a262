package lanrerio.tags.storage;

import java.nio.file.Path;

/**
 * The file or folder target cannot be read.
 */
public class ReadException extends RuntimeException {
    public final Path target;

    public ReadException(Path target, Throwable cause) {
        super(String.valueOf(target), cause);
        this.target = target;
    }
}
