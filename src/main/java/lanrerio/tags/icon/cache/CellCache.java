/*
 * Creates layout cells on demand through a CellFactory and keeps each one, so each row's cell is
 * built at most once for the current item list.
 */
package lanrerio.tags.icon.cache;

import java.util.List;

import lanrerio.tags.ImageItem;
import lanrerio.tags.table.cell.CellFactory;
import lanrerio.tags.layout.LayoutItem;

public class CellCache {
	// cached items
	private CellFactory cellFactory;
	private List<ImageItem> items;
	private LayoutItem[] cache = null;

	public void setCellFactory(CellFactory source) {
		this.cellFactory = source;
	}
	
	public CellFactory getCellFactory() {
		return cellFactory;
	}
	
	public void setItems(List<ImageItem> items) {
		this.items = items;  // reference items
		clearCache();
	}

	public void clearCache() {
		cache = null;
	}
	
	/**
	 * The array is sized from the item list on the first call after setItems or clearCache, so n
	 * must lie in 0 to size - 1 of that list.
	 */
	public LayoutItem getCell(int n) {
		if (cache == null) cache = new LayoutItem[items.size()];

		LayoutItem item = cache[n];
		if (cache[n] == null) {
			item = cellFactory.createCell(items.get(n), n);
			cache[n] = item;
		}
		
		return item;
	}
}
