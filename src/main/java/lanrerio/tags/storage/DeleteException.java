package lanrerio.tags.storage;

import java.nio.file.Path;

/**
 * The file or folder target cannot be deleted.
 */
public class DeleteException extends RuntimeException {
    public final Path target;

    public DeleteException(Path target, Throwable cause) {
        super(String.valueOf(target), cause);
        this.target = target;
    }
}
