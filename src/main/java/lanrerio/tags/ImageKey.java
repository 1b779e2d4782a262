package lanrerio.tags;

import java.nio.file.Path;

/**
 * A file item's file: its name, the folder it lies in and what the list shows beside it.
 */
public class ImageKey {
    public final int index;
    public final String name;
    // Folder of the file
    public final String path;
    public final boolean directory;
    // Compared with the icon rules' flag: set for folders
    public final boolean flag;
    public final String networkName;
    public final String comment;
    public final int labelId;

    public ImageKey(int index, String name, String path, boolean directory, String networkName, String comment, int labelId) {
        this.index = index;
        this.name = name;
        this.path = path;
        this.directory = directory;
        this.flag = directory;
        this.networkName = networkName;
        this.comment = comment;
        this.labelId = labelId;
    }

    /**
     * True when the folder is a filesystem root, which has no name of its own.
     */
    public boolean isRoot() {
        return Path.of(path).getFileName() == null;
    }

    /**
     * A detached item with this key under another name, for matching.
     */
    public ImageItem toImageItem(String name) {
        return new ImageItem(null, index, new ImageKey(index, name, path, directory, networkName, comment, labelId));
    }
}
