/*
 * Keeps a single table or preview list view inside a scroll pane and rebuilds it each time
 * setContent is called. The file lookup, icon rules and date format are read only when a view is
 * built, so they must be set before setContent for the view to use them. The preview catalog is
 * shared by every view the panel builds and is emptied through refreshItem and clearCaches. The
 * scroll position is saved as a row index by getScrollPosition and restored by scrollToRow, and
 * listeners given to addListener are replayed onto each new view's control.
 */
package lanrerio.tags.icon.cache;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import lanrerio.callback.Pair;
import lanrerio.swt.CellSource;
import lanrerio.swt.ListHost;
import lanrerio.tags.IconRuleData;
import lanrerio.tags.ImageItem;
import lanrerio.tags.ViewState;
import lanrerio.tags.ViewType;
import lanrerio.tags.preview.loader.CachingPreviewCatalog;

/**
 * Hosts one item list view inside a scroll pane. Replacing the view carries over its items,
 * selection, top row and every listener registered through addListener.
 */
public class FileTagsPanel {
	private ScrollPane scroller;
	private CachingPreviewCatalog previewCatalog;
	/**
	 * PanelHost reads this field directly to map a preview key's index to a file path, and it
	 * reads cacheDir and previewDir the same way.
	 */
	ItemSource fileLookup;
	
	/**
	 * Null until the first setContent; setItems, updateContent and setPlaceholder assume it is
	 * set.
	 */
	private ItemListView activeView = null;
	/**
	 * Holds every registration ever made through addListener, in order, so each rebuilt view gets
	 * all of them; nothing is removed.
	 */
	private List<Pair<Integer,CellSource>> pendingListeners = new ArrayList<>();
	private ImageCache imageCache;
	private String dateFormat;
	Path cacheDir;
	Path previewDir;
	
	public FileTagsPanel(Composite place) {		
		scroller = new ScrollPane(place, SWT.NONE);
		scroller.setBackground(lanrerio.tags.ui.Theme.LIST_BACKGROUND);

		previewCatalog = new CachingPreviewCatalog();
		previewCatalog.setContext(new PanelHost(this));
	}
	
	public ScrollPane getScroller() {
		return scroller;
	}

	public void setFileLookup(ItemSource fileLookup) {
		this.fileLookup = fileLookup;
	}

	/**
	 * Replaces the image cache with one loaded from the rules; only views built by a later
	 * setContent receive it, while refreshItem and clearCaches act on the newest one.
	 */
	public void setIconRules(List<IconRuleData> rules) {
		imageCache = new ImageCache();
		imageCache.load(rules);
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void setCacheDir(Path cacheDir) {
		this.cacheDir = cacheDir;
	}
	
	public void setPreviewDir(Path previewDir) {
		this.previewDir = previewDir;
	}

	/**
	 * The old view's items, selection and top row are all read before its control is released.
	 */
	public void setContent(ViewState content) {
		List<ImageItem> items = null;
		List<Integer> selected = null;
		int top_row = -1;  // -1 means scroll not necessary
		
		if (activeView != null) {
			items = activeView.getItems();
			selected = activeView.getSelection();
			top_row = getScrollPosition();
			activeView.getControl().release();
		}
		
		activeView = createView(scroller.getViewParent(), content);

		// reveal the row on event
		activeView.getControl().addListener(235, event -> revealRow(event.index));

		// refresh view
		activeView.getControl().addListener(236, event -> scroller.refresh());

		// Replays every addListener registration, since the new control has only the two listeners
		// added just above.
		restoreListeners(activeView);

		if (items != null) {
			activeView.setItems(items);
		}
		scroller.setControl(activeView.getControl());
		if (selected != null) {
			activeView.setSelection(selected);
		}

		// Only a row above 0 is restored; row 0 and the -1 marker both skip scrolling.
		if (top_row > 0) {
			scrollToRow(top_row);
		}
	}

	private ItemListView createView(ListHost place, ViewState content) {
		// An unsupported view type throws from createViewOfType before any setup happens.
		ItemListView ret = createViewOfType(place, content.viewType);
		ret.setMode(content);
		ret.setDataSource(fileLookup);
		ret.setImageCache(imageCache);
		ret.setPreviewCatalog(previewCatalog);
		return ret;
	}

	private ItemListView createViewOfType(ListHost viewParent, ViewType type) {
		return switch (type) {
		case TABLE -> new TableView(viewParent, dateFormat);
		case PREVIEW -> new PreviewView(viewParent, dateFormat);
		default -> throw new IllegalArgumentException("type = " + type);
		};
	}
	
	private void restoreListeners(ItemListView view) {
		var control = view.getControl();
		for (Pair<Integer,CellSource> i : pendingListeners) {
			control.addListener(i.key, i.value);
		}
	}
	
	/**
	 * Returns the index of the row found by getItemAt at x 0 and the scroller's current position,
	 * or -1 when the control's origin x is 0; callers treat -1 as nothing to restore.
	 */
	private int getScrollPosition() {
		var origin = activeView.getControl().getOrigin();
		if (origin.x == 0) return -1;

		int row_y = scroller.getPosition();
		return activeView.getItemAt(0, row_y);
	}
	
	private void scrollToRow(int row) {
		var rect = activeView.getItemBounds(row);
		scroller.scrollTo(rect.y);
	}
	
	/**
	 * Changes the active view's mode in place, keeping its control and listeners, then restores
	 * the top row that was read before the change.
	 */
	public void updateContent(ViewState content) {
		int top = getScrollPosition();
		activeView.setMode(content);
		scroller.refresh();
		// restore scroll point
		if (top > 0) {
			scrollToRow(top);
		}
	}

	public ItemListView getActiveView() {
		return activeView;
	}
	
	/**
	 * Registers on the current view at once and records the pair for later views; adding the same
	 * listener twice registers it twice.
	 */
	public void addListener(int eventType, CellSource listener) {
		// add to pending listeners, to restore later
		pendingListeners.add(new Pair<Integer,CellSource>(eventType, listener));
		if (activeView != null) {
			activeView.getControl().addListener(eventType, listener);
		}
	}
	
	/**
	 * With reset true the scroller's items are always cleared, with false they never are, and with
	 * null they are cleared only when the indexes differ. Example: shown [3,5] and new [3,5] with
	 * null keeps the items and the selection, while new [5,3] clears them and drops the selection.
	 */
	public void setItems(List<ImageItem> items, Boolean reset) {
		boolean sameItems = sameItems(items, activeView.getItems());

		if (reset != null) {
			if (reset) this.scroller.clearItems();
		} else {
			// don't reset when the same items are shown
			if (!sameItems) this.scroller.clearItems();
		}
		
		// keep the selection when the items are the same
		List<Integer> selection = null;
		if (sameItems) {
			selection = activeView.getSelection();
		}
		activeView.setItems(items);
		if (selection != null) {
			activeView.setSelection(selection);
		}
		this.scroller.refresh();
	}
	
	/**
	 * Compares the index fields position by position, so order matters and every other field of
	 * the items is ignored.
	 */
	private boolean sameItems(List<ImageItem> a, List<ImageItem> b) {
		var size = a.size();
		if (size != b.size()) return false;
		for (int i = 0; i < size; ++i) {
			if (a.get(i).index != b.get(i).index) return false;
		}
		return true;
	}

	/**
	 * Scrolls by the least amount that brings the row's full height into view.
	 */
	public void revealRow(int row) {
		// reveal rectangle
		var rect = activeView.getItemBounds(row);
		ensureVisible(new Rectangle(0, rect.y, 0, rect.height));
	}
	
	/**
	 * top is the smallest position that still shows the rectangle's bottom edge, and bottom is the
	 * largest position that still shows its top edge. Example: y 300, height 20 and view height
	 * 200 give top 120 and bottom 300; position 50 scrolls to 120, 350 scrolls to 300, and 200
	 * stays where it is.
	 */
	private void ensureVisible(Rectangle rect) {
		int top = rect.y + rect.height - scroller.getSize().y;
		int bottom = rect.y;
		int pos = scroller.getPosition();
		if (pos < top || pos > bottom) {
			// ensure visible and minimal scrolling
			scroller.scrollTo(pos < top ? top : pos > bottom ? bottom : pos);
		}
	}

	/**
	 * Skips the refresh when the text is unchanged, and Objects.equals treats two nulls as equal.
	 */
	public void setPlaceholder(String placeholder) {
		if (Objects.equals(placeholder, activeView.getPlaceholder())) return;
		activeView.setPlaceholder(placeholder);
		this.scroller.refresh();
	}
	
	/**
	 * Drops the item's preview and its cached image so both are rebuilt; discardFiles is passed on
	 * only to the catalog.
	 */
	public void refreshItem(int id, boolean discardFiles) {
		previewCatalog.refresh(id, discardFiles);
		imageCache.evict(id);
	}
	
	public void clearCaches() {
		previewCatalog.clear();
		imageCache.clear();
	}
}
