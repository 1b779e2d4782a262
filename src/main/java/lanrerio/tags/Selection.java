package lanrerio.tags;

import java.util.List;

/**
 * The ids of the items a list showed when a change was made.
 */
public class Selection {
    public final List<Integer> ids;

    private Selection(List<Integer> ids) {
        this.ids = ids;
    }

    public static Selection of(List<Integer> ids) {
        return new Selection(List.copyOf(ids));
    }
}
