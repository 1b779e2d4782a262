package lanrerio.tags.table.cell;

import org.eclipse.swt.graphics.Color;

import lanrerio.tags.ImageItem;
import lanrerio.tags.icon.cache.ImageCache;
import lanrerio.tags.layout.IconTagItem;
import lanrerio.tags.layout.ItemHeightListener;
import lanrerio.tags.layout.LayoutItem;
import lanrerio.tags.preview.loader.PreviewCatalog;

/**
 * Builds one IconTagItem per row from shared settings. Setters affect only cells created later,
 * and cells already held in a CellCache keep the old values until it is cleared.
 */
public class ColoredCellFactory implements CellFactory {
	private ItemHeightListener labelStyle;
	private ImageCache highlightSource;
	private PreviewCatalog contextSource;

	private int width;
	private int height;
	private int padding;
	private Color color;
	/**
	 * Used when setAlignment is never called.
	 */
	private int alignment = 1;

	public void setLabelStyle(ItemHeightListener labelStyle) {
		this.labelStyle = labelStyle;
	}

	public void setHighlightSource(ImageCache highlightSource) {
		this.highlightSource = highlightSource;
	}

	public void setContextSource(PreviewCatalog contextSource) {
		this.contextSource = contextSource;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setPadding(int padding) {
		this.padding = padding;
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
		cell.setListener(labelStyle);
		cell.setProvider(highlightSource);
		cell.setCache(contextSource);
		// The setters map across: width becomes the mark size, height the mark padding, and
		// padding the mark margin.
		cell.setMarkSize(width);
		cell.setMarkPadding(height);
		cell.setMarkMargin(padding);
		cell.setBackground(color);
		cell.setMargin(alignment);
		cell.setValue(item);
		cell.setRow(n);
		return cell;
	}
}
