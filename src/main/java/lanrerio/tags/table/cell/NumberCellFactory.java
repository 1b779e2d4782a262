package lanrerio.tags.table.cell;

import lanrerio.tags.ImageItem;
import lanrerio.tags.layout.LayoutItem;
import lanrerio.tags.layout.TruncatedTextItem;

/**
 * Each cell is a truncated text item whose line height, set through setLineHeight, limits how
 * many lines fit.
 */
public class NumberCellFactory implements CellFactory {
	private int lineHeight;

	/**
	 * This only affects cells created after the call.
	 */
	public void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
	}
	
	@Override
	public LayoutItem createCell(ImageItem item, int n) {
		var cell = new TruncatedTextItem();
		cell.setSize(lineHeight);
		cell.setValue(item);
		return cell;
	}
}
