package lanrerio.tags.table.cell;

import lanrerio.tags.ImageItem;
import lanrerio.tags.layout.LayoutItem;
import lanrerio.tags.layout.TruncatedTextItem;

/**
 * Each cell is a truncated text item limited to the width set through setValue.
 */
public class NumberCellFactory implements CellFactory {
	private int value;

	/**
	 * This only affects cells created after the call.
	 */
	public void setValue(int width) {
		this.value = width;
	}
	
	@Override
	public LayoutItem createCell(ImageItem item, int n) {
		var cell = new TruncatedTextItem();
		cell.setSize(value);
		cell.setValue(item);
		return cell;
	}
}
