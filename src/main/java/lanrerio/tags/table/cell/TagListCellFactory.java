package lanrerio.tags.table.cell;

import java.util.ArrayList;
import java.util.List;

import lanrerio.swt.DisplayScale;
import lanrerio.tags.ImageItem;
import lanrerio.tags.layout.ElidedLabel;
import lanrerio.tags.layout.FlowLayout;
import lanrerio.tags.layout.LayoutItem;

/**
 * Lays out one ElidedLabel per string list from the converter, in the converter's order. No tags
 * gives an empty layout.
 */
public class TagListCellFactory implements CellFactory {
	private TagsConverter converter;

	private int width;
	private int height;
	private int spacing;
	/**
	 * Passed to every label as its lastOnly flag. It defaults to true.
	 */
	private boolean visible = true;

	public TagListCellFactory() {
		spacing = DisplayScale.scale(110, 4.0);
	}

	public void setConverter(TagsConverter converter) {
		this.converter = converter;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public LayoutItem createCell(ImageItem item, int n) {
		var layout = new FlowLayout();
		layout.setSize(width);
		// The height setting is used as the layout gap.
		layout.setGap(height);
		layout.setSpacing(spacing);

		var strings = converter.tagsToStrings(item.tags);
		List<LayoutItem> items = new ArrayList<>();
		for (var parts : strings) {
			var cell = new ElidedLabel();
			cell.setParts(parts);
			cell.setLastOnly(visible);
			items.add(cell);
		}
		layout.setItems(items);
		return layout;
	}

}
