package lanrerio.tags;

/**
 * LINK keeps an imported file where it is, COPY copies it into a chosen folder, COLLECT copies it
 * into the library's own storage folder.
 */
public enum CopyMode {
    LINK,
    COPY,
    COLLECT
}
