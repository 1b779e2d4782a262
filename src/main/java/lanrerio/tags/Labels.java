package lanrerio.tags;

import java.util.List;

/**
 * Names of the drives the library's files lie on, by label id. The special label is the
 * library's own storage folder.
 */
public class Labels {
    private final List<String> names;
    private final int specialId;

    public Labels(List<String> names, int specialId) {
        this.names = names;
        this.specialId = specialId;
    }

    public String textFor(int labelId) {
        return names.get(labelId);
    }

    public boolean isSpecial(int labelId) {
        return labelId == specialId;
    }
}
