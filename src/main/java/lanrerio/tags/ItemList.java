package lanrerio.tags;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the main window's list, in display order.
 */
public class ItemList {
    public List<ImageItem> entries = new ArrayList<>();
}
