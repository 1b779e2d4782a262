/*
 * Declares what an item list view offers: its widget, data and image sources, the items and their
 * geometry, selection, and placeholder text.
 */
package lanrerio.tags.icon.cache;

import java.util.List;

import org.eclipse.swt.graphics.Rectangle;

import lanrerio.swt.ControlWidget;
import lanrerio.tags.ImageItem;
import lanrerio.tags.ViewState;
import lanrerio.tags.preview.loader.PreviewCatalog;

public interface ItemListView {
	ControlWidget getControl();
	
	void setDataSource(ItemSource dataSource);
	void setImageCache(ImageCache imageCache);
	void setPreviewCatalog(PreviewCatalog previewCatalog);
	
	void setMode(ViewState mode);
	
	void setItems(List<ImageItem> items);
	List<ImageItem> getItems();
	
	Rectangle getItemBounds(int item);

	/**
	 * ItemPanel can return an index outside the items for points above or below the rows.
	 */
	int getItemAt(int x, int y);
	
	void setSelection(List<Integer> selected);
	List<Integer> getSelection();
	
	boolean isPressedOnSelected();
	
	void cancelPress();
	
	void setPlaceholder(String text);
	String getPlaceholder();
}
