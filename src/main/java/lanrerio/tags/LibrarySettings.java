package lanrerio.tags;

/**
 * Settings of the open library, saved with the others by Settings.
 */
public class LibrarySettings {
    public boolean showWindowOnEdit = true;
    public CopyMode copyMode = CopyMode.LINK;
    // Keeps the original file when importing by copy
    public boolean copyOption = true;
}
