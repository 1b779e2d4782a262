package lanrerio.tags.ui.panel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.URLTransfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import lanrerio.swt.DisplayScale;
import lanrerio.swt.GridLayoutFactory;
import lanrerio.tags.bookmarks.BookmarkHost;
import lanrerio.tags.message.ApplySettingsEvent;
import lanrerio.tags.message.ConfirmEvent;
import lanrerio.tags.message.FilterItemsEvent;
import lanrerio.tags.message.OpenPropertiesEvent;
import lanrerio.tags.message.PopupAnchor;
import lanrerio.tags.message.PopupEvent;
import lanrerio.tags.message.RefreshEvent;
import lanrerio.tags.message.RemoveTagEvent;
import lanrerio.tags.message.SortItemsEvent;
import lanrerio.tags.message.StatusTextEvent;
import lanrerio.tags.message.TagCountEvent;
import lanrerio.tags.message.TagListEvent;
import lanrerio.tags.text.Strings;
import lanrerio.tags.ui.HistoryManager;

/**
 * The tag panel on the left of the main window: the filter and sort lists, all tags of the library,
 * the tags of the selected items and a status line. It is driven by the events its handlers take
 * from the UI event bus, and takes files and URLs dropped on it.
 */
public class TagPanel {
	final Shell parent;
	final HistoryManager history;
	final BookmarkHost host;
	private final Runnable onRefresh;
	private final Composite control;
	final TagView tagView;
	final TagList tagList;
	final Label statusLabel;
	// The tags last loaded into the tag view
	List<String> tagStore = new ArrayList<>();
	// The item list's settings: a tag path name or null for all items, a sort name, the order
	public String filter;
	public String sortBy = Strings.SORT_DATE;
	public boolean descending;
	// A read-only panel refuses drags; without acceptsDrops a drop does nothing
	public boolean readOnly;
	public boolean acceptsDrops = true;

	public TagPanel(Shell parent, HistoryManager history, BookmarkHost host, Runnable onRefresh) {
		this.parent = parent;
		this.history = history;
		this.host = host;
		this.onRefresh = onRefresh;
		control = new Composite(parent, SWT.NONE);
		tagView = new TagView(control);
		tagList = new TagList(control);
		statusLabel = new Label(control, SWT.NONE);
		statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		control.setLayout(GridLayoutFactory.create(DisplayScale.scale(4), DisplayScale.scale(4), DisplayScale.scale(4)));

		history.register(ConfirmEvent.class, new ConfirmHandler(this));
		history.register(FilterItemsEvent.class, new FilterUpdateHandler(this));
		history.register(OpenPropertiesEvent.class, new OpenPropertiesHandler(this));
		history.register(PopupEvent.class, new PositionedDialogHandler(this));
		history.register(RefreshEvent.class, new RefreshHandler(this));
		history.register(RemoveTagEvent.class, new RemoveTagHandler(this));
		history.register(ApplySettingsEvent.class, new SettingsApplyHandler(this));
		history.register(SortItemsEvent.class, new SortUpdateHandler(this));
		history.register(StatusTextEvent.class, new StatusTextHandler(this));
		history.register(TagCountEvent.class, new TagCountHandler(this));
		history.register(TagListEvent.class, new TagListUpdateHandler(this));

		DropTarget target = new DropTarget(control, DND.DROP_COPY | DND.DROP_DEFAULT);
		target.setTransfer(new Transfer[]{FileTransfer.getInstance(), URLTransfer.getInstance()});
		target.addDropListener(new FileDropListener(this));
	}

	public Control getControl() {
		return control;
	}

	void reloadAll() {
		tagView.reload(tagStore);
	}

	/**
	 * Shows the current settings in the filter and sort lists, then lets the window rebuild its
	 * list with them.
	 */
	public void refresh() {
		tagView.showSettings();
		onRefresh.run();
	}

	private void applySettings(String filter, String sortBy, boolean descending) {
		ApplySettingsEvent event = new ApplySettingsEvent();
		event.filter = filter;
		event.sortBy = sortBy;
		event.descending = descending;
		history.post(event);
	}

	/**
	 * The filter and sort lists above the list of all tags. The filter list's first entry stands
	 * for all items.
	 */
	class TagView {
		final Combo filterList;
		final Combo sortList;
		final org.eclipse.swt.widgets.List tags;

		TagView(Composite parent) {
			filterList = new Combo(parent, SWT.READ_ONLY);
			filterList.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			filterList.addListener(SWT.Selection, e -> {
				int index = filterList.getSelectionIndex();
				applySettings(index <= 0 ? null : filterList.getItem(index), sortBy, descending);
			});
			Composite sortRow = new Composite(parent, SWT.NONE);
			sortRow.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			sortList = new Combo(sortRow, SWT.READ_ONLY);
			sortList.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			sortList.addListener(SWT.Selection, e -> {
				if (sortList.getSelectionIndex() >= 0)
					applySettings(filter, sortList.getText(), descending);
			});
			Button order = new Button(sortRow, SWT.ARROW | SWT.DOWN);
			order.setToolTipText(Strings.SORT_ORDER);
			order.addListener(SWT.Selection, e -> {
				PopupEvent popup = new PopupEvent();
				popup.items = new String[]{Strings.ASCENDING, Strings.DESCENDING};
				popup.anchor = PopupAnchor.SHOW_TAGS_MODE;
				popup.onResult = () -> applySettings(filter, sortBy, Strings.DESCENDING.equals(popup.result));
				history.post(popup);
			});
			sortRow.setLayout(GridLayoutFactory.create(2, 0, 0, DisplayScale.scale(2), 0));
			tags = new org.eclipse.swt.widgets.List(parent, SWT.BORDER | SWT.V_SCROLL);
			tags.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}

		/**
		 * Shows the tags in the list and keeps them as the panel's tagStore.
		 */
		void reload(List<String> tags) {
			tagStore = new ArrayList<>(tags);
			this.tags.setItems(tagStore.toArray(String[]::new));
		}

		void showSettings() {
			int index = filter == null ? 0 : filterList.indexOf(filter);
			if (index >= 0 && index < filterList.getItemCount())
				filterList.select(index);
			int sort = sortList.indexOf(sortBy == null ? "" : sortBy);
			if (sort >= 0)
				sortList.select(sort);
		}
	}

	/**
	 * The tags of the selected items with the selection highlighted, or a placeholder text in
	 * their place.
	 */
	class TagList {
		final Composite stack;
		final org.eclipse.swt.widgets.List list;
		final Label placeholder;

		TagList(Composite parent) {
			stack = new Composite(parent, SWT.NONE);
			stack.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			stack.setLayout(new StackLayout());
			list = new org.eclipse.swt.widgets.List(stack, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
			placeholder = new Label(stack, SWT.WRAP | SWT.CENTER);
			setPlaceholder(null);
		}

		void update(List<String> tags, List<String> selection) {
			list.setItems(tags.toArray(String[]::new));
			list.deselectAll();
			if (selection != null)
				for (String tag : selection)
					list.select(tags.indexOf(tag));
		}

		/**
		 * A text shows in place of the list; null shows the list again.
		 */
		void setPlaceholder(String text) {
			placeholder.setText(text == null ? "" : text);
			((StackLayout) stack.getLayout()).topControl = text == null ? list : placeholder;
			stack.layout();
		}
	}
}
