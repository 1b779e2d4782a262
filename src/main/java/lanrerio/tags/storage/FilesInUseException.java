package lanrerio.tags.storage;

import java.nio.file.Path;
import java.util.List;

/**
 * Files that could not be moved or deleted because another program holds them.
 */
public class FilesInUseException extends RuntimeException {
    public final List<Path> paths;

    public FilesInUseException(List<Path> paths) {
        super(paths.toString());
        this.paths = paths;
    }
}
