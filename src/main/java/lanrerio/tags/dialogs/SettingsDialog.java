/*
 * Dialog data: a title, the tag fields it shows and a confirmed flag.
 */
package lanrerio.tags.dialogs;

import java.util.List;

import lanrerio.tags.TagField;

public class SettingsDialog extends Dialog {
    public String title;
    public List<TagField<?>> fields;
    public boolean confirmed;
}
