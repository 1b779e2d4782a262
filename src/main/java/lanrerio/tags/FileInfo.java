package lanrerio.tags;

import java.nio.file.Path;

/**
 * A null path means the file's drive is not connected; a null size that the file cannot be read.
 */
public class FileInfo {
    public final Path path;
    public final Long size;

    public FileInfo(Path path, Long size) {
        this.path = path;
        this.size = size;
    }
}
