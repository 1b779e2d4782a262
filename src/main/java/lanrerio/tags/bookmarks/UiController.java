package lanrerio.tags.bookmarks;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import lanrerio.swt.DisplayScale;
import lanrerio.tags.IconRuleData;
import lanrerio.tags.ImageItem;
import lanrerio.tags.ImageKey;
import lanrerio.tags.ItemList;
import lanrerio.tags.Settings;
import lanrerio.tags.ViewState;
import lanrerio.tags.ViewType;
import lanrerio.tags.actions.DeleteTagAction;
import lanrerio.tags.actions.EditTagAction;
import lanrerio.tags.actions.ItemsEvent;
import lanrerio.tags.actions.MoveTagAction;
import lanrerio.tags.actions.NewTagAction;
import lanrerio.tags.actions.OpenItemAction;
import lanrerio.tags.actions.RedoAction;
import lanrerio.tags.actions.UndoAction;
import lanrerio.tags.dialogs.MessageEvent;
import lanrerio.tags.dialogs.ScrollToItemEvent;
import lanrerio.tags.dialogs.SelectItemsEvent;
import lanrerio.tags.icon.cache.FileTagsPanel;
import lanrerio.tags.message.FilterItemsEvent;
import lanrerio.tags.message.RefreshEvent;
import lanrerio.tags.message.SortItemsEvent;
import lanrerio.tags.message.TagCountEvent;
import lanrerio.tags.message.TagListEvent;
import lanrerio.tags.storage.ItemRepository;
import lanrerio.tags.text.Strings;
import lanrerio.tags.ui.HistoryManager;
import lanrerio.tags.ui.panel.TagPanel;

/**
 * The main window: the tag panel beside the item list, and menus offering the host's actions on
 * the selected items. refresh rebuilds the list from the store with the tag panel's filter and
 * sort, and tells the tag panel the tags.
 */
public class UiController {

    // Actions of the Tags and Edit menus; the others act on items
    private static final List<String> TAG_ACTIONS = List.of(NewTagAction.ID, EditTagAction.ID, DeleteTagAction.ID, MoveTagAction.ID);
    private static final List<String> EDIT_ACTIONS = List.of(UndoAction.ID, RedoAction.ID, Strings.SETTINGS_TITLE);

    private final Shell shell;
    private final HistoryManager history;
    private final BookmarkHost host;
    private final ItemRepository repository;
    private final TagPanel tagPanel;
    private final FileTagsPanel fileTagsPanel;
    private final ItemList itemList = new ItemList();
    // The tag names the tag panel shows, and the items whose tags it shows as selected
    private List<String> tagNames;
    private List<Integer> selectedIds = List.of();
    // Set while the tag panel shows its settings, which would refresh again
    private boolean refreshing;

    public UiController(Shell shell, HistoryManager history, BookmarkHost host, BookmarkState state, ItemRepository repository, Settings settings) {
        this.shell = shell;
        this.history = history;
        this.host = host;
        this.repository = repository;
        shell.setText(Strings.APP_TITLE + " - " + repository.getLibrary().getName());
        shell.setSize(DisplayScale.scale(1000), DisplayScale.scale(700));
        shell.setLayout(new FillLayout());
        SashForm sash = new SashForm(shell, SWT.HORIZONTAL);

        // The tag panel builds itself on the shell; it moves into the sash
        tagPanel = new TagPanel(shell, history, host, () -> {
            if (!refreshing) refresh(false, null);
        });
        tagPanel.getControl().setParent(sash);

        Path cache = repository.getLibrary().toPath().resolve(".cache");
        fileTagsPanel = new FileTagsPanel(sash);
        fileTagsPanel.setFileLookup(repository);
        fileTagsPanel.setIconRules(IconRuleData.load());
        fileTagsPanel.setDateFormat(settings.general.primaryOption);
        fileTagsPanel.setCacheDir(cache.resolve("previews"));
        fileTagsPanel.setPreviewDir(cache.resolve("remote"));
        fileTagsPanel.setContent(new ViewState(settings.general.compactMode ? ViewType.TABLE : ViewType.PREVIEW));
        sash.setWeights(1, 3);

        fileTagsPanel.addListener(238, event -> {
            int at = fileTagsPanel.getActiveView().getItemAt(event.x, event.y);
            List<ImageItem> shown = fileTagsPanel.getActiveView().getItems();
            if (at >= 0 && at < shown.size()) {
                host.run(OpenItemAction.ID, new ItemsEvent(List.of(shown.get(at).id)));
            }
        });
        // A click selects at once, or after the double-click time on a selected item
        fileTagsPanel.addListener(SWT.MouseDown, event -> {
            selectionChanged();
            Display display = shell.getDisplay();
            display.timerExec(display.getDoubleClickTime() + 1, this::selectionChanged);
        });
        fileTagsPanel.addListener(SWT.MouseUp, event -> selectionChanged());
        fileTagsPanel.addListener(SWT.KeyDown, event -> selectionChanged());

        history.register(SelectItemsEvent.class, event -> {
            Set<Integer> indexes = ((SelectItemsEvent) event).keys.stream().map(key -> key.index).collect(Collectors.toSet());
            fileTagsPanel.getActiveView().setSelection(positions(item -> item.key != null && indexes.contains(item.key.index)));
            selectionChanged();
        });
        history.register(ScrollToItemEvent.class, event -> {
            ImageKey key = ((ScrollToItemEvent) event).key;
            List<Integer> at = positions(item -> item.key != null && item.key.index == key.index);
            if (!at.isEmpty()) fileTagsPanel.revealRow(at.get(0));
        });
        history.register(MessageEvent.class, event -> state.showInfo(((MessageEvent) event).text));

        SortItemsEvent sorts = new SortItemsEvent();
        sorts.items = new String[]{Strings.SORT_DATE, Strings.SORT_NAME};
        history.post(sorts);
        tagPanel.refresh();
    }

    /**
     * The menu bar and the item list's context menu with the actions the host holds by now,
     * each run on the selected items and enabled as its action is available for them.
     */
    public void buildMenus() {
        Menu bar = new Menu(shell, SWT.BAR);
        Menu items = cascade(bar, Strings.MENU_ITEMS);
        Menu tags = cascade(bar, Strings.MENU_TAGS);
        Menu edit = cascade(bar, Strings.MENU_EDIT);
        Menu context = new Menu(shell, SWT.POP_UP);
        context.addListener(SWT.Show, event -> enable(context));
        for (String id : host.ids()) {
            if (TAG_ACTIONS.contains(id)) {
                addAction(tags, id);
            } else if (!EDIT_ACTIONS.contains(id)) {
                addAction(items, id);
                addAction(context, id);
            }
        }
        // In their own order: the settings page is registered before undo and redo
        for (String id : EDIT_ACTIONS) {
            if (host.ids().contains(id)) addAction(edit, id);
        }
        shell.setMenuBar(bar);
        fileTagsPanel.addListener(237, event -> {
            context.setLocation(shell.getDisplay().getCursorLocation());
            context.setVisible(true);
        });
    }

    private Menu cascade(Menu bar, String text) {
        MenuItem header = new MenuItem(bar, SWT.CASCADE);
        header.setText(text);
        Menu menu = new Menu(shell, SWT.DROP_DOWN);
        header.setMenu(menu);
        menu.addListener(SWT.Show, event -> enable(menu));
        return menu;
    }

    // The item's text is the action's ID
    private void addAction(Menu menu, String id) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(id);
        item.addListener(SWT.Selection, event -> host.run(id, new ItemsEvent(getSelectedIds())));
    }

    private void enable(Menu menu) {
        ItemsEvent event = new ItemsEvent(getSelectedIds());
        for (MenuItem item : menu.getItems()) {
            item.setEnabled(host.isAvailable(item.getText(), event));
        }
    }

    public ItemRepository getRepository() {
        return repository;
    }

    /**
     * Shows the store's items again, sorted and filtered as the tag panel says, and selects the
     * items with the select ids when given. historyAdded means the items' data changed, so the
     * list drops what it cached for them.
     */
    public void refresh(boolean historyAdded, List<Integer> select) {
        List<String> tags = repository.tagNames();
        // A filter whose tag is gone shows all items
        if (tagPanel.filter != null && !tags.contains(tagPanel.filter)) {
            tagPanel.filter = null;
        }

        List<ImageItem> items = repository.items();
        Comparator<ImageItem> order = Strings.SORT_NAME.equals(tagPanel.sortBy)
            ? Comparator.comparing(UiController::nameOf, String.CASE_INSENSITIVE_ORDER)
            : Comparator.comparingLong(repository::getItemDate);
        items.sort(tagPanel.descending ? order.reversed() : order);
        itemList.entries = items;
        List<ImageItem> visible = repository.visibleItems(itemList, tagPanel.filter);
        Set<ImageItem> shown = Collections.newSetFromMap(new IdentityHashMap<>());
        shown.addAll(visible);
        for (ImageItem item : items) {
            item.hidden = !shown.contains(item);
        }

        fileTagsPanel.setItems(visible, historyAdded ? true : null);
        if (select != null) {
            fileTagsPanel.getActiveView().setSelection(positions(item -> select.contains(item.id)));
        }

        if (!tags.equals(tagNames)) {
            tagNames = tags;
            RefreshEvent refresh = new RefreshEvent();
            refresh.tags = tags;
            history.post(refresh);
            FilterItemsEvent filters = new FilterItemsEvent();
            List<String> names = new ArrayList<>(tags);
            names.add(0, Strings.ALL_ITEMS);
            filters.items = names.toArray(String[]::new);
            history.post(filters);
            refreshing = true;
            try {
                tagPanel.refresh();
            } finally {
                refreshing = false;
            }
        }

        selectedIds = getSelectedIds();
        TagCountEvent count = new TagCountEvent();
        count.tags = tags;
        count.selection = selectedTags();
        count.showPlaceholder = tags.isEmpty();
        history.post(count);
    }

    private static String nameOf(ImageItem item) {
        return item.isLink() ? item.getLink().title : item.getKey().name;
    }

    // Positions in the list shown
    private List<Integer> positions(Predicate<ImageItem> which) {
        List<ImageItem> shown = fileTagsPanel.getActiveView().getItems();
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < shown.size(); i++) {
            if (which.test(shown.get(i))) positions.add(i);
        }
        return positions;
    }

    /**
     * The ids of the items selected in the list, in list order.
     */
    public List<Integer> getSelectedIds() {
        List<ImageItem> shown = fileTagsPanel.getActiveView().getItems();
        return fileTagsPanel.getActiveView().getSelection().stream()
            .filter(at -> at < shown.size())
            .map(at -> shown.get(at).id)
            .collect(Collectors.toCollection(ArrayList::new));
    }

    // The path names of the selected items' tags, in the order of all tags
    private List<String> selectedTags() {
        Set<String> names = new HashSet<>();
        for (Integer id : selectedIds) {
            names.addAll(repository.pathNames(repository.getItem(id).tags));
        }
        return tagNames.stream().filter(names::contains).collect(Collectors.toCollection(ArrayList::new));
    }

    private void selectionChanged() {
        if (shell.isDisposed()) return;
        List<Integer> ids = getSelectedIds();
        if (ids.equals(selectedIds)) return;
        selectedIds = ids;
        TagListEvent event = new TagListEvent();
        event.tags = tagNames;
        event.selection = selectedTags();
        history.post(event);
    }

    public boolean isWindowShown() {
        return shell.isVisible() && !shell.getMinimized();
    }

    // Hidden means minimized, so the window can always be brought back
    public void setWindowShown(boolean shown) {
        if (shown) {
            history.activate();
        } else {
            shell.setMinimized(true);
        }
    }

    public ItemList getItemList() {
        return itemList;
    }

    public String getFilter() {
        return tagPanel.filter;
    }
}
