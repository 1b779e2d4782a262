/*
 * Lays out an item's tags as a flow of labels. The converter splits the tag set into string lists,
 * and each inner list becomes one elided label carrying the shared lastOnly flag.
 */
package lanrerio.tags.table.cell;

import java.util.ArrayList;
import java.util.List;

import lanrerio.swt.DisplayScale;
import lanrerio.tags.ImageItem;
import lanrerio.tags.layout.ElidedLabel;
import lanrerio.tags.layout.FlowLayout;
import lanrerio.tags.layout.LayoutItem;

public class TagListCellFactory implements CellFactory {
	private TagsConverter converter;

	private int rowHeight;
	private int rowGap;
	private int spacing;
	/**
	 * Passed to every label. It defaults to true.
	 */
	private boolean lastOnly = true;

	/**
	 * The spacing is fixed at construction, while the row height and gap come from setters and
	 * stay 0 until set.
	 */
	public TagListCellFactory() {
		spacing = DisplayScale.scale(110, 4.0);
	}

	public void setConverter(TagsConverter converter) {
		this.converter = converter;
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	public void setRowGap(int rowGap) {
		this.rowGap = rowGap;
	}

	public void setLastOnly(boolean lastOnly) {
		this.lastOnly = lastOnly;
	}

	@Override
	public LayoutItem createCell(ImageItem item, int n) {
		var layout = new FlowLayout();
		layout.setSize(rowHeight);
		layout.setGap(rowGap);
		layout.setSpacing(spacing);

		// One label is made per inner list, in converter order, and an empty outer list gives a
		// layout with no items.
		var strings = converter.tagsToStrings(item.tags);
		List<LayoutItem> items = new ArrayList<>();
		for (var parts : strings) {
			var cell = new ElidedLabel();
			cell.setParts(parts);
			cell.setLastOnly(lastOnly);
			items.add(cell);
		}
		layout.setItems(items);
		return layout;
	}

}
