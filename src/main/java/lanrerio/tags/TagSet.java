package lanrerio.tags;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * The ids of an item's tags.
 */
public class TagSet extends LinkedHashSet<Integer> {

    public TagSet() {
    }

    public TagSet(Collection<Integer> ids) {
        super(ids);
    }
}
