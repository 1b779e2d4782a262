/*
 * Fills the SelectionGrid with items whose cells come from five CellCache renderers, each wrapping
 * one cell factory under a column key. The factories pull dates, tag cells and file info through
 * the dataSource field when they run, so setDataSource has to come before any cell is drawn.
 * setItems hands the list to every renderer and resets the grid's item count, which also drops the
 * selection and row heights. Whenever the grid drops its row heights, the recalculateLayout
 * override clears every renderer's cache as well.
 */
package lanrerio.tags.icon.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

import lanrerio.callback.UnsupportedException;
import lanrerio.swt.ControlWidget;
import lanrerio.swt.DisplayScale;
import lanrerio.swt.ListHost;
import lanrerio.tags.ImageItem;
import lanrerio.tags.ViewState;
import lanrerio.tags.ui.Theme;
import lanrerio.tags.table.cell.ColoredCellFactory;
import lanrerio.tags.table.cell.DateCellFactory;
import lanrerio.tags.table.cell.ItemCellsFactory;
import lanrerio.tags.table.cell.NumberCellFactory;
import lanrerio.tags.table.cell.TagListCellFactory;
import lanrerio.tags.preview.loader.PreviewCatalog;

// Item grid that draws its cells through the column renderers
class ItemPanel extends SelectionGrid implements ItemListView {
	protected ItemSource dataSource;
	protected List<ImageItem> items = new ArrayList<ImageItem>();
	private Map<Integer, CellCache> renderers;
	private Integer textHeight = null;
	
	/**
	 * Row gap for the tag list and item cells, scaled for the display through DisplayScale.
	 */
	protected int layoutGap = DisplayScale.scale(110, 2.0);
	
	/**
	 * Renderers are keyed by column: 0 label, 1 number, 2 tag list, 3 date, 4 item cells.
	 * setImageCache and setPreviewCatalog cast column 0 to ColoredCellFactory.
	 */
	public ItemPanel(ListHost list, String dateFormat) {
		super(list);
		
		ColoredCellFactory label = new ColoredCellFactory();
		// When a label cell reports a new height, that item's row is marked for remeasuring and
		// the grid redraws.
		label.setHeightListener(index -> invalidateItem(index));
		label.setColor(Theme.DEFAULT_COLOR);

		NumberCellFactory number = new NumberCellFactory();
		// Line height, row height and icon size all come from getTextHeight, which measures once
		// and caches.
		number.setLineHeight(getTextHeight());

		TagListCellFactory tags = new TagListCellFactory();
		tags.setConverter(tagSet -> dataSource.getCells(tagSet));
		tags.setRowHeight(getTextHeight());
		tags.setRowGap(layoutGap);
		
		DateCellFactory date = new DateCellFactory(dateFormat);
		date.setDateSource(item -> dataSource.getItemDate(item));
		
		ItemCellsFactory cells = new ItemCellsFactory();
		// The adapter reaches file info and labels through this panel's data source.
		cells.setContext(new ItemPanelAdapter(this));
		cells.setIconSize(getTextHeight());
		cells.setRowGap(layoutGap);

		renderers = new HashMap<Integer, CellCache>();

		CellCache labelRenderer = new CellCache();
		labelRenderer.setCellFactory(label);
		renderers.put(0, labelRenderer);
		
		CellCache numberRenderer = new CellCache();
		numberRenderer.setCellFactory(number);
		renderers.put(1, numberRenderer);
		
		CellCache tagsRenderer = new CellCache();
		tagsRenderer.setCellFactory(tags);
		renderers.put(2, tagsRenderer);
		
		CellCache dateRenderer = new CellCache();
		dateRenderer.setCellFactory(date);
		renderers.put(3, dateRenderer);
		
		CellCache itemRenderer = new CellCache();
		itemRenderer.setCellFactory(cells);
		renderers.put(4, itemRenderer);
	}
	
	public ControlWidget getControl() {
		return this;
	}
	
	public void setDataSource(ItemSource dataSource) {
		this.dataSource = dataSource;
	}
	
	/**
	 * The factory at key 0 receives the cache; the cast throws ClassCastException if that key ever
	 * holds another factory type.
	 */
	public void setImageCache(ImageCache imageCache) {
		((ColoredCellFactory) getRenderer(0).getCellFactory()).setImageCache(imageCache);
	}
	
	public void setPreviewCatalog(PreviewCatalog previewCatalog) {
		((ColoredCellFactory) getRenderer(0).getCellFactory()).setPreviewCatalog(previewCatalog);
	}

	/**
	 * Always throws.
	 */
	public void setMode(ViewState mode) {
		throw new UnsupportedException();
	}

	@Override
	protected void recalculateLayout() {
		super.recalculateLayout();
		// Called from the super constructor before the renderers exist
		if (renderers != null)
			for (CellCache renderer : renderers.values())
				renderer.clearCache();
	}
	
	public void setItems(List<ImageItem> items) {
		this.items = items;
		
		// setItemCount clears the selection and row heights, so a selection to keep must be set
		// again after this call.
		super.setItemCount(items.size());

		for (CellCache renderer : renderers.values())
			renderer.setItems(items);
	}
	
	public List<ImageItem> getItems() {
		// Returns the list given to setItems itself, or an empty list before the first call.
		return items;
	}
	
	public Rectangle getItemBounds(int item) {
		return super.getItemBounds(item);
	}

	public int getItemAt(int x, int y) {
		return super.getItemAt(x, y);
	}

	public void setSelection(List<Integer> list) {
		super.setSelection(list);
	}

	public List<Integer> getSelection() {
		return super.getSelection();
	}

	public void setPlaceholder(String placeholder) {
		super.setPlaceholder(placeholder);
	}
	
	public String getPlaceholder() {
		return super.getPlaceholder();
	}

	protected CellCache getRenderer(Integer column) {
		return renderers.get(column);
	}
	
	protected Color getBackgroundColor(int index) {		
		// Selected items get the focused color when they hold focus and the selected color
		// otherwise; unselected ones keep the default.
		Color backgroundColor = Theme.DEFAULT_COLOR;
		if (isSelected(index)) {
			if (isFocused(index))
				backgroundColor = Theme.FOCUSED_COLOR;
			else
				backgroundColor = Theme.SELECTED_COLOR;
		}
		
		return backgroundColor;
	}
	
	protected int getTextHeight() {
		// The height of "T" in the control's font at the first call is kept for the panel's
		// lifetime.
		if (textHeight == null) {
			// Measure the text height with a real GC
			GC c = new GC(getControl().getNativeControl());
			textHeight = c.stringExtent("T").y;
			c.dispose();
		}
		return textHeight;
	}
}
