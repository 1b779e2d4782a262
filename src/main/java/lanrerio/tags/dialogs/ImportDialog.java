package lanrerio.tags.dialogs;

import lanrerio.tags.CopyMode;

/**
 * How files are imported: the mode, whether originals are kept, the tags given to them and the
 * folder they are copied to.
 */
public class ImportDialog extends Dialog {
    public String title;
    public CopyMode copyMode;
    public boolean copyOption;
    public String tags;
    public String folder;
    public boolean targetAvailable;
}
