package lanrerio.tags.icon.cache;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

import lanrerio.swt.Colors;
import lanrerio.swt.DisplayScale;
import lanrerio.swt.ListHost;
import lanrerio.swt.SwtUtils;
import lanrerio.tags.ViewState;
import lanrerio.tags.layout.LayoutItem;
import lanrerio.tags.layout.LayoutUtil;
import lanrerio.tags.table.cell.ColoredCellFactory;
import lanrerio.tags.table.cell.ItemCellsFactory;
import lanrerio.tags.table.cell.NumberCellFactory;

/**
 * One item a row: icon, name, tags, date and file cells side by side, from renderers 0 to 4.
 * Texts and cells may take two lines.
 */
class TableView extends ItemPanel {
	// Shares of the width after the icon: name, tags, date, file cells
	private static final int[] SHARES = { 5, 4, 3, 5 };
	private int padding = DisplayScale.scale(4.0);

	TableView(ListHost host, String dateFormat) {
		super(host, dateFormat);
		setRowGap(1);
		setGapColor(Colors.gray(235));
	}

	/**
	 * The icon is two text lines high and never a preview.
	 */
	@Override
	public void setMode(ViewState mode) {
		var label = (ColoredCellFactory) getRenderer(0).getCellFactory();
		label.setMarkSize(iconSize());
		label.setAlignment(SWT.CENTER);
		((NumberCellFactory) getRenderer(1).getCellFactory()).setLineHeight(getTextHeight());
		((ItemCellsFactory) getRenderer(4).getCellFactory()).setIconSize(getTextHeight());
		recalculateLayout();
		redraw();
	}

	private int iconSize() {
		return 2 * getTextHeight();
	}

	// Two lines of text, or two rows of tags or cells
	private int linesHeight() {
		return 2 * getTextHeight() + padding;
	}

	// Every row is as high, so scrolling needs no measuring
	@Override
	protected int measureItem(int row, GC gc) {
		return linesHeight() + 2 * padding;
	}

	@Override
	protected void paintItem(GC gc, int index, Rectangle rect) {
		gc.setBackground(getBackgroundColor(index));
		gc.fillRectangle(rect);
		gc.setForeground(getNativeControl().getForeground());

		Rectangle[] bounds = cellBounds(rect);
		// Each cell is clipped to its column, then the clipping the grid saved comes back
		for (int i = 0; i < bounds.length; i++) {
			LayoutItem cell = getRenderer(i).getCell(index);
			// -2 places the icon alone, without a preview
			cell.setPlacedSize(cell.place(gc, i == 0 ? -2 : bounds[i].width, bounds[i].height));
			gc.setClipping(bounds[i]);
			LayoutUtil.drawAligned(cell, gc, bounds[i], i == 0 ? SWT.CENTER : SWT.BEGINNING, SWT.CENTER);
		}
		SwtUtils.restoreClipping(gc);
	}

	/**
	 * The columns of a row, inside its padding. A narrow row is laid out as 36 lines wide and
	 * clipped, since the text cells cannot shrink below a few characters.
	 */
	private Rectangle[] cellBounds(Rectangle row) {
		Rectangle[] bounds = new Rectangle[5];
		int y = row.y + padding;
		int height = row.height - 2 * padding;
		bounds[0] = new Rectangle(row.x + padding, y, iconSize(), height);

		int x = bounds[0].x + iconSize() + padding;
		int free = Math.max(row.width, 36 * getTextHeight()) - x;
		int total = 0;
		for (int share : SHARES)
			total += share;
		for (int i = 1; i < bounds.length; i++) {
			int width = free * SHARES[i - 1] / total;
			bounds[i] = new Rectangle(x + padding, y, width - 2 * padding, height);
			x += width;
		}
		return bounds;
	}
}
