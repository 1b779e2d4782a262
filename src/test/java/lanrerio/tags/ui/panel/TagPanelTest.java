/*
 * Checks TagPanel by posting message events through a HistoryManager and by clicking its widgets,
 * then reading the widgets and fields the panel updates. Each test builds a new parent shell,
 * history, bookmark host and panel. Dialogs that an event opens are answered through whenOpen.
 * Drops are simulated by calling the panel's first drop listener with events built by reflection,
 * while handlers registered on the host record the actions the drops run.
 */
package lanrerio.tags.ui.panel;

import static lanrerio.tags.ui.SwtTests.button;
import static lanrerio.tags.ui.SwtTests.click;
import static lanrerio.tags.ui.SwtTests.find;
import static lanrerio.tags.ui.SwtTests.whenOpen;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.dnd.URLTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import lanrerio.events.EventHandler;
import lanrerio.tags.CopyMode;
import lanrerio.tags.actions.AddFilesAction;
import lanrerio.tags.actions.AddLinkAction;
import lanrerio.tags.actions.TagFilesEvent;
import lanrerio.tags.actions.TagUrlEvent;
import lanrerio.tags.bookmarks.BookmarkHost;
import lanrerio.tags.message.*;
import lanrerio.tags.text.Strings;
import lanrerio.tags.ui.HistoryManager;
import lanrerio.tags.ui.SwtTests;

class TagPanelTest {
	private Shell parent;
	private HistoryManager history;
	private BookmarkHost host;
	private TagPanel panel;
	/**
	 * Counts calls of the refresh runnable given to the panel; JUnit makes a new test instance per
	 * method, so each test starts at zero.
	 */
	private int refreshes;

	@BeforeEach
	void setUp() {
		parent = new Shell(SwtTests.display());
		parent.setSize(800, 600);
		history = new HistoryManager(parent);
		host = new BookmarkHost(history);
		panel = new TagPanel(parent, history, host, () -> refreshes++);
	}

	@AfterEach
	void tearDown() {
		parent.dispose();
	}

	@Test
	void tagCountShowsCountAndSelectedTagsOrPlaceholder() {
		TagCountEvent count = new TagCountEvent();
		// Three tags give the plural "3 tags". The selection is mirrored into the tag list, and
		// the stack shows the list rather than the placeholder.
		count.tags = List.of("a", "a : b", "c");
		count.selection = List.of("a : b");
		history.post(count);
		assertEquals("3 tags", panel.statusLabel.getText());
		assertArrayEquals(new String[]{"a", "a : b", "c"}, panel.tagList.list.getItems());
		assertArrayEquals(new String[]{"a : b"}, panel.tagList.list.getSelection());
		assertSame(panel.tagList.list, ((StackLayout) panel.tagList.stack.getLayout()).topControl);

		// The same event is posted again with changed fields: one tag gives the singular form, and
		// showPlaceholder brings the placeholder to the top of the stack.
		count.tags = List.of("a");
		count.showPlaceholder = true;
		history.post(count);
		assertEquals("1 tag", panel.statusLabel.getText());
		assertSame(panel.tagList.placeholder, ((StackLayout) panel.tagList.stack.getLayout()).topControl);
		assertEquals(Strings.LIST_PLACEHOLDER, panel.tagList.placeholder.getText());
	}

	@Test
	void removedTagLeavesStoreAndView() {
		RefreshEvent refresh = new RefreshEvent();
		refresh.tags = List.of("a", "b", "c");
		history.post(refresh);
		RemoveTagEvent remove = new RemoveTagEvent();
		remove.tag = "b";
		// Removing "b" after a refresh of three tags updates both the panel's tagStore and the tag
		// view's list, keeping their order.
		history.post(remove);
		assertEquals(List.of("a", "c"), panel.tagStore);
		assertArrayEquals(new String[]{"a", "c"}, panel.tagView.tags.getItems());
	}

	@Test
	void pickingFilterSortOrOrderAppliesSettings() {
		FilterItemsEvent filters = new FilterItemsEvent();
		filters.items = new String[]{Strings.ALL_ITEMS, "a", "a : b"};
		history.post(filters);
		SortItemsEvent sorts = new SortItemsEvent();
		sorts.items = new String[]{Strings.SORT_DATE, Strings.SORT_NAME};
		history.post(sorts);

		// Each click on the filter or sort list sends a Selection event and requests one refresh,
		// so the two clicks give refreshes == 2.
		panel.tagView.filterList.select(2);
		click(panel.tagView.filterList);
		panel.tagView.sortList.select(1);
		click(panel.tagView.sortList);
		assertEquals("a : b", panel.filter);
		assertEquals(Strings.SORT_NAME, panel.sortBy);
		assertEquals(2, refreshes);

		List<PopupEvent> popups = new ArrayList<>();
		history.register(PopupEvent.class, e -> popups.add((PopupEvent) e));
		// The first Button in the panel asks for the order through a PopupEvent. The test takes
		// the popup's part by setting result and running onResult, which sets descending, keeps
		// the filter and makes the third refresh.
		click(find(panel.getControl(), Button.class).get(0));
		assertArrayEquals(new String[]{Strings.ASCENDING, Strings.DESCENDING}, popups.get(0).items);
		popups.get(0).result = Strings.DESCENDING;
		popups.get(0).onResult.run();
		assertTrue(panel.descending);
		assertEquals("a : b", panel.filter);

		// Row 0 is Strings.ALL_ITEMS, which clears the filter to null and makes the fourth
		// refresh.
		panel.tagView.filterList.select(0);
		click(panel.tagView.filterList);
		assertNull(panel.filter);
		assertEquals(4, refreshes);
	}

	@Test
	void confirmEventGetsDialogResult() {
		ConfirmEvent confirm = new ConfirmEvent();
		confirm.title = Strings.CONFIRM_TITLE;
		confirm.message = Strings.CONFIRM_MESSAGE;
		List<String> titles = new ArrayList<>();
		whenOpen(parent, shell -> {
			titles.add(shell.getText());
			click(button(shell, Strings.OK));
		});
		// post returns only after the confirm dialog closes, with the answer written into
		// confirm.result: OK gives true, Cancel false.
		history.post(confirm);
		assertTrue(confirm.result);
		assertEquals(List.of(Strings.CONFIRM_TITLE), titles);

		whenOpen(parent, shell -> click(button(shell, Strings.CANCEL)));
		history.post(confirm);
		assertFalse(confirm.result);
	}

	@Test
	void copyOptionsGiveValuesAndDisableKeepForLink() {
		List<Object[]> results = new ArrayList<>();
		CopyOptionsPanel options = new CopyOptionsPanel(parent, CopyMode.LINK, true, true, results::add);
		Button keep = button(options, Strings.KEEP_OPTION);
		Button link = button(options, Strings.LINK_MODE);
		// With LINK as the starting mode, the keep option starts disabled.
		assertFalse(keep.getEnabled());
		link.setSelection(false);
		button(options, Strings.COLLECT_MODE).setSelection(true);
		// setSelection sends no Selection event, so the listener is fired by hand on the
		// deselected link button; afterwards keep is enabled for COLLECT.
		link.notifyListeners(SWT.Selection, new Event());
		assertTrue(keep.getEnabled());
		List<Text> texts = find(options, Text.class);
		texts.get(0).setText("a : b");
		texts.get(1).setText("/tmp/x");
		click(button(options, Strings.OK));
		click(button(options, Strings.CANCEL));
		// OK hands the consumer an array of the two texts, the chosen mode and a boolean; Cancel
		// hands it null, so the two clicks give two entries.
		assertArrayEquals(new Object[]{"a : b", "/tmp/x", CopyMode.COLLECT, true}, results.get(0));
		assertNull(results.get(1));
	}

	@Test
	void droppedFilesAndUrlRunAddActions() throws Exception {
		List<Object> added = new ArrayList<>();
		List<Object> linked = new ArrayList<>();
		host.register(AddFilesAction.ID, recorder(added));
		host.register(AddLinkAction.ID, recorder(linked));
		// SWT stores a control's DropTarget as its data under DND.DROP_TARGET_KEY, which lets the
		// test reach the panel's drop listener directly.
		DropTarget target = (DropTarget) panel.getControl().getData(DND.DROP_TARGET_KEY);
		FileTransfer files = FileTransfer.getInstance();
		target.getDropListeners()[0].drop(dropEvent(target, files.getSupportedTypes()[0], new String[]{"/tmp/a.txt", "/tmp/b"}));
		// The URL drop data holds the address and a title on separate lines; only the first line
		// reaches TagUrlEvent.url.
		target.getDropListeners()[0].drop(dropEvent(target, URLTransfer.getInstance().getSupportedTypes()[0], "https://example.com/" + System.lineSeparator() + "Example"));
		assertEquals(List.of(Path.of("/tmp/a.txt"), Path.of("/tmp/b")), ((TagFilesEvent) added.get(0)).paths);
		assertEquals("https://example.com/", ((TagUrlEvent) linked.get(0)).url);
		assertEquals(List.of(1, 1), List.of(added.size(), linked.size()));
		// Each action ran exactly once, the recorder saw the host blocked while it ran, and the
		// host is unblocked after the drops.
		assertFalse(host.isBlocked());
	}

	// Records each event it runs on; the host counts as blocked meanwhile.
	private EventHandler recorder(List<Object> runs) {
		return new EventHandler() {
			@Override
			public boolean isAvailable(lanrerio.events.Event event) {
				// Always available, so the host runs this handler for any event it is given under
				// the registered id.
				return true;
			}

			@Override
			public void buildPage(lanrerio.events.Event event) {
				assertTrue(host.isBlocked());
				runs.add(event);
			}
		};
	}

	// DropTargetEvent is built from SWT's package-private DNDEvent.
	private static DropTargetEvent dropEvent(DropTarget target, TransferData type, Object data) throws Exception {
		Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> constructor = dndEvent.getDeclaredConstructor();
		// The constructor is not public, so it has to be made accessible before newInstance.
		constructor.setAccessible(true);
		Event event = (Event) constructor.newInstance();
		// TypedEvent takes widget as its event source, and java.util.EventObject rejects a null
		// source.
		event.widget = target;
		DropTargetEvent drop = DropTargetEvent.class.getConstructor(dndEvent).newInstance(event);
		drop.currentDataType = type;
		drop.data = data;
		drop.detail = DND.DROP_COPY;
		return drop;
	}
}
