/*
 * Gives an item's date as a long, which DateCellFactory formats as milliseconds.
 */
package lanrerio.tags.table.cell;

import lanrerio.tags.ImageItem;

public interface ItemDateSource {
	long getItemDate(ImageItem item);
}
