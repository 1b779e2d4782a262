/*
 * Builds one layout cell for an item shown at row n.
 */
package lanrerio.tags.table.cell;

import lanrerio.tags.ImageItem;
import lanrerio.tags.layout.LayoutItem;

public interface CellFactory {
	LayoutItem createCell(ImageItem item, int n);
}
