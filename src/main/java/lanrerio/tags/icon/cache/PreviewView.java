package lanrerio.tags.icon.cache;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

import lanrerio.swt.DisplayScale;
import lanrerio.swt.ListHost;
import lanrerio.tags.ViewState;
import lanrerio.tags.layout.LayoutItem;
import lanrerio.tags.layout.LayoutUtil;
import lanrerio.tags.table.cell.ColoredCellFactory;
import lanrerio.tags.table.cell.NumberCellFactory;

/**
 * A grid of previews (renderer 0) with the name (renderer 1) under each. As many columns as
 * previews fit the width.
 */
class PreviewView extends ItemPanel {
	private int previewSize = DisplayScale.scale(160.0);
	private int padding = DisplayScale.scale(6.0);

	PreviewView(ListHost host, String dateFormat) {
		super(host, dateFormat);
		setColumnGap(padding);
		setRowGap(padding);
		setMargin(padding);
	}

	/**
	 * An item without a preview shows its icon at half the preview size; a preview carries a mark
	 * of one text line in its corner.
	 */
	@Override
	public void setMode(ViewState mode) {
		var label = (ColoredCellFactory) getRenderer(0).getCellFactory();
		label.setMarkSize(previewSize / 2);
		label.setOverlaySize(getTextHeight());
		label.setMarkMargin(DisplayScale.scale(2.0));
		label.setAlignment(SWT.CENTER);
		((NumberCellFactory) getRenderer(1).getCellFactory()).setLineHeight(getTextHeight());
		recalculateLayout();
		redraw();
	}

	@Override
	protected void onSizeChanged(int width) {
		int gap = getColumnGap();
		setColumns(Math.max(1, (width + gap) / (previewSize + 2 * padding + gap)));
	}

	// The preview square, then two lines of the name, so every row is as high
	@Override
	protected int measureItem(int row, GC gc) {
		return previewSize + 2 * getTextHeight() + 3 * padding;
	}

	@Override
	protected void paintItem(GC gc, int index, Rectangle rect) {
		gc.setBackground(getBackgroundColor(index));
		gc.fillRectangle(rect);
		gc.setForeground(getNativeControl().getForeground());

		LayoutItem preview = getRenderer(0).getCell(index);
		preview.setPlacedSize(preview.place(gc, previewSize, previewSize));
		LayoutUtil.drawAligned(preview, gc,
				new Rectangle(rect.x, rect.y + padding, rect.width, previewSize), SWT.CENTER, SWT.CENTER);

		LayoutItem name = getRenderer(1).getCell(index);
		Rectangle bounds = new Rectangle(rect.x + padding, rect.y + previewSize + 2 * padding,
				rect.width - 2 * padding, 2 * getTextHeight());
		name.setPlacedSize(name.place(gc, bounds.width, bounds.height));
		LayoutUtil.drawAligned(name, gc, bounds, SWT.CENTER, SWT.BEGINNING);
	}
}
