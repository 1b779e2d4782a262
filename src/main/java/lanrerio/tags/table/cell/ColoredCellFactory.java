/*
 * Builds a new icon-and-mark cell for each item from settings held by this factory. The height
 * listener, image cache and preview catalog are shared by every cell it creates, while the sizes,
 * margin, background color and alignment are copied into each cell at creation. Setters therefore
 * affect only cells created after them.
 */
package lanrerio.tags.table.cell;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

import lanrerio.tags.ImageItem;
import lanrerio.tags.icon.cache.ImageCache;
import lanrerio.tags.layout.IconTagItem;
import lanrerio.tags.layout.ItemHeightListener;
import lanrerio.tags.layout.LayoutItem;
import lanrerio.tags.preview.loader.PreviewCatalog;

public class ColoredCellFactory implements CellFactory {
	private ItemHeightListener heightListener;
	private ImageCache imageCache;
	private PreviewCatalog previewCatalog;

	/**
	 * The sizes and the margin stay 0 until set, and the alignment starts at SWT.BEGINNING.
	 */
	private int markSize;
	private int overlaySize;
	private int markMargin;
	private Color color;
	private int alignment = SWT.BEGINNING;

	public void setHeightListener(ItemHeightListener heightListener) {
		this.heightListener = heightListener;
	}

	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

	public void setPreviewCatalog(PreviewCatalog previewCatalog) {
		this.previewCatalog = previewCatalog;
	}

	public void setMarkSize(int markSize) {
		this.markSize = markSize;
	}

	public void setOverlaySize(int overlaySize) {
		this.overlaySize = overlaySize;
	}

	public void setMarkMargin(int markMargin) {
		this.markMargin = markMargin;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	@Override
	public LayoutItem createCell(ImageItem item, int n) {
		var cell = new IconTagItem();
		cell.setListener(heightListener);
		cell.setProvider(imageCache);
		cell.setCache(previewCatalog);
		cell.setMarkSize(markSize);
		cell.setOverlaySize(overlaySize);
		cell.setMarkMargin(markMargin);
		cell.setBackground(color);
		cell.setAlignment(alignment);
		cell.setValue(item);
		cell.setRow(n);
		return cell;
	}
}
