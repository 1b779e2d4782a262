/*
 * Registers the handlers for item, tag, file and history actions, runs a local server that turns
 * an incoming page title and URL into a bookmark dialog, and gives those handlers shared helpers.
 * attach must run before start, because start reads the repository and settings through the
 * objects attach stored. Each edit goes through runEdit, which sets busy, shows a dialog and, on
 * close, either runs the action or restores the window. While busy is set or a dialog is open, the
 * server drops incoming bookmarks. Long tasks run asynchronously behind a progress dialog, and
 * errorMessage turns failures into user text; an exception it cannot map is rethrown.
 */
package lanrerio.tags.bookmarks;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import lanrerio.common.OperationException;
import lanrerio.events.Event;
import lanrerio.tags.CopyMode;
import lanrerio.tags.Environment;
import lanrerio.tags.FileListMessage;
import lanrerio.tags.ImageItem;
import lanrerio.tags.ItemList;
import lanrerio.tags.LibrarySettings;
import lanrerio.tags.MessageType;
import lanrerio.tags.Selection;
import lanrerio.tags.Settings;
import lanrerio.tags.actions.ItemsEvent;
import lanrerio.tags.changes.ActionType;
import lanrerio.tags.changes.ChangeConflictException;
import lanrerio.tags.dialogs.BookmarkDialog;
import lanrerio.tags.dialogs.Dialog;
import lanrerio.tags.dialogs.ImportDialog;
import lanrerio.tags.dialogs.MessageEvent;
import lanrerio.tags.dialogs.ProgressDialog;
import lanrerio.tags.dialogs.ScrollToItemEvent;
import lanrerio.tags.dialogs.SelectItemsEvent;
import lanrerio.tags.storage.DeleteException;
import lanrerio.tags.storage.ErrorAction;
import lanrerio.tags.storage.FilesInUseException;
import lanrerio.tags.storage.InterruptedOperationException;
import lanrerio.tags.storage.ItemException;
import lanrerio.tags.storage.ItemRepository;
import lanrerio.tags.storage.LockedException;
import lanrerio.tags.storage.MissingFileException;
import lanrerio.tags.storage.PathException;
import lanrerio.tags.storage.ReadException;
import lanrerio.tags.storage.StorageStateException;
import lanrerio.tags.storage.TaskContext;
import lanrerio.tags.storage.WriteException;
import lanrerio.tags.text.Strings;
import lanrerio.tags.ui.HistoryManager;
import lanrerio.callback.ListenerUtils;
import lanrerio.callback.MutableBox;

/**
 * Fields and helpers without a private modifier are package-visible, so the handler objects built
 * with this instance in attach can use them directly.
 */
public class BookmarkManager {

    private Logger log = Logger.getLogger("lanrerio.tags");

    /**
     * Set by attach and used both to register handlers and to check isBlocked before a bookmark
     * from the server is accepted.
     */
    private BookmarkHost bookmarkHost;

    /**
     * attach sets history, dialogs and state; settings and repository stay null until start.
     */
    HistoryManager history;
    BookmarkState dialogs;
    UiController state;
    Settings settings;
    ItemRepository repository;

    /**
     * Fixed port for the bookmark server. An IOException while starting on it is taken to mean
     * another copy of the program is running.
     */
    int port = 19719;
    private BookmarkServer server;

    /**
     * Whether the window was visible when the current edit began; syncState(true) writes it and
     * syncState(false) reads it.
     */
    private boolean windowWasShown;
    /**
     * volatile, so the writes in runEdit and in the dialog's onClose are seen by isBusy callers on
     * other threads. It stays true from the moment a dialog opens until that dialog closes.
     */
    private volatile boolean busy = false;

    /**
     * Each handler receives this manager, so every registered action shares the same repository,
     * settings and busy flag.
     */
    public void attach(BookmarkHost bookmarkHost) {
        this.bookmarkHost = bookmarkHost;
        this.history = bookmarkHost.getHistory();
        this.dialogs = bookmarkHost.getBookmarkState();
        this.state = bookmarkHost.getUiController();

        bookmarkHost.register(lanrerio.tags.actions.AddLinkAction.ID, new AddLinkHandler(this));

        bookmarkHost.register(lanrerio.tags.actions.AddFilesAction.ID, new AddFilesHandler(this));

        bookmarkHost.register(lanrerio.tags.actions.EditItemAction.ID, new EditItemHandler(this));

        bookmarkHost.register(lanrerio.tags.actions.DeleteItemsAction.ID, new DeleteItemsHandler(this));

        bookmarkHost.register(lanrerio.tags.actions.ChangeTagsAction.ID, new ChangeTagsHandler(this));

        bookmarkHost.register(lanrerio.tags.actions.AddTagsAction.ID, new AddTagsHandler(this));

        bookmarkHost.register(lanrerio.tags.actions.RemoveTagsAction.ID, new RemoveTagsHandler(this));

        bookmarkHost.register(lanrerio.tags.actions.NewTagAction.ID, new NewTagHandler(this));

        bookmarkHost.register(lanrerio.tags.actions.EditTagAction.ID, new EditTagHandler(this));

        bookmarkHost.register(lanrerio.tags.actions.DeleteTagAction.ID, new DeleteTagHandler(this));


        bookmarkHost.register(lanrerio.tags.actions.MoveTagAction.ID, new MoveTagHandler(this));


        bookmarkHost.register(lanrerio.tags.actions.CollectFilesAction.ID, new CollectFilesHandler(this));

        bookmarkHost.register(lanrerio.tags.actions.UncollectFilesAction.ID, new UncollectFilesHandler(this));

        bookmarkHost.register(lanrerio.tags.actions.MoveToDriveAction.ID, new MoveToDriveHandler(this));

        bookmarkHost.register(lanrerio.tags.actions.MoveToFolderAction.ID, new MoveToFolderHandler(this));


        bookmarkHost.register(lanrerio.tags.actions.FindFileAction.ID, new FindFileHandler(this));

        bookmarkHost.register(lanrerio.tags.actions.FindFilesInFolderAction.ID, new FindFilesInFolderHandler(this));

        bookmarkHost.register(lanrerio.tags.actions.UpdateFoldersAction.ID, new UpdateFoldersHandler(this));


        bookmarkHost.register(lanrerio.tags.actions.UndoAction.ID, new UndoHandler(this));



        bookmarkHost.register(lanrerio.tags.actions.RedoAction.ID, new RedoHandler(this));

        bookmarkHost.register(lanrerio.tags.actions.OpenItemAction.ID, new OpenItemHandler(this));

        bookmarkHost.register(lanrerio.tags.actions.CopyLinksAction.ID, new CopyLinksHandler(this));


        bookmarkHost.register(lanrerio.tags.actions.ShowPropertiesAction.ID, new ShowPropertiesHandler(this));
    }

    /**
     * Needs attach to have run first, since state and dialogs come from the host.
     */
    public void start() {
        repository = state.getRepository();
        settings = dialogs.getSettings();

        startServer();
    }

    /**
     * If the server fails with an IOException and multiple instances are allowed, the failure is
     * ignored and startup goes on. Any other exception only disables browser integration after an
     * error message, and the program keeps running.
     */
    private void startServer() {
        try {
            server = createServer();
            // server is assigned before start is called, so stop can reach it even when start
            // throws.
            server.start(port);
        } catch (IOException ex) {
            if (!Environment.isMultiInstanceAllowed()) {
                log.log(Level.INFO, "Another copy of application is running", ex);
                dialogs.showError("Another copy of application is running\nProgram will close");
                throw new ApplicationExitException();
            }
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Exception while starting bookmark server", ex);
            dialogs.showError("Can`t start browser integration\nYou still can drag and drop pages");
        }
    }

    /**
     * The handler does no work itself; it queues the work with history.runLater. The bookmark is
     * then dropped without notice if the host is blocked, a dialog is open or an edit is in
     * progress.
     */
    private BookmarkServer createServer() {
        BookmarkServer server = new BookmarkServer();
        server.setHandler((title, url) -> {
            history.runLater(() -> {
                if (!bookmarkHost.isBlocked() && !dialogs.isDialogOpen() && !isBusy()) {
                    history.activate();
                    addBookmark(title, url);
                }
            });
        });

        return server;
    }

    public void stop(boolean isAborting) {
        server.stop();
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Callers pass true only after a change has succeeded, for example in addBookmark's done
     * callback, and false after a cancel or a failure.
     */
    void updateControls(boolean historyAdded) {
        state.refresh(historyAdded, null);
    }


    /**
     * The event must be an ItemsEvent, or the cast in idsOf throws ClassCastException.
     */
    List<ImageItem> itemsOf(Event event) {
        return toItems(idsOf(event));
    }

    List<Integer> idsOf(Event event) {
        return ((ItemsEvent) event).ids;
    }

    /**
     * Keeps the order and count of allIds, one repository lookup per id.
     */
    private List<ImageItem> toItems(List<Integer> allIds) {
        List<ImageItem> items = new ArrayList<>(allIds.size());
        for (Integer id : allIds) {
            items.add(repository.getItem(id));
        }
        return items;
    }


    /**
     * On a mapped failure the controls are refreshed with historyAdded false.
     */
    void runGuarded(Runnable task, Runnable doneAction) {
        runWithRecovery(task, doneAction, () -> updateControls(false));
    }

    /**
     * doneAction runs inside the same try, so an exception from it is handled like one from the
     * task. Checked exceptions are wrapped and rethrown. A runtime exception that errorMessage
     * maps is shown and then failAction runs; an unmapped one is rethrown unchanged.
     */
    void runWithRecovery(Runnable task, Runnable doneAction, Runnable failAction) {
        try {
            task.run();
            doneAction.run();
        } catch (Exception ex) {
            if (!(ex instanceof RuntimeException thw)) {
                throw new RuntimeException(ex);
            } else {
                String message = errorMessage(thw);
                if (message != null) {
                    dialogs.showException(message, thw);
                    failAction.run();
                } else {
                    throw thw;
                }
            }
        }
    }

    // HANDLERS

    void addBookmark(String title, String url) {
        // Checks the quota before any dialog opens, counting the one link this would add.
        if (!checkQuota(1)) return;

        // The dialog starts with the incoming title and URL. Its fields are read again after it is
        // accepted, so the user's edits are what gets stored.
        BookmarkDialog dialog = new BookmarkDialog();
        dialog.title = title;
        dialog.url = url;
        runEdit(dialog, () -> {
            runWithRecovery(
                () -> {
                    // The new link gets a Selection made from the ids currently in the item list.
                    repository.addLink(dialog.title, dialog.url, Selection.of(collectIds()));
                },
                () -> {
                    // Success and failure both end the edit with syncState(false); only success
                    // reports true to updateControls.
                    syncState(false);
                    updateControls(true);
                },
                () -> {
                    syncState(false);
                    updateControls(false);
                }
            );
        });
    }

    /**
     * busy is set before the dialog is shown and cleared only in onClose. onClose is assigned
     * before history.show, so the close callback is in place before the dialog can close.
     */
    void runEdit(Dialog dialog, Runnable runnable) {
        busy = true;

        dialog.onClose = () -> {
            if (dialog.accepted) {
                runnable.run();
            } else {
                syncState(false);
                updateControls(false);
            }
            busy = false;
        };

        history.show(dialog);
        // The window state is recorded after the dialog is shown and before hidden entries are
        // dropped, so the final updateControls sees both changes.
        syncState(true);
        removeHidden();

        updateControls(false);
    }

    // remembers the window state when an edit starts and only toggles the window if it was not already shown
    void syncState(boolean editStarting) {
        // Trace with showWindowOnEdit on and the window hidden: the start call records false and
        // shows the window, and the end call hides it again. If the window was already shown,
        // neither call changes it. With the option off, nothing happens.
        LibrarySettings settings = this.settings.getLibrarySettings();
        if (settings.showWindowOnEdit) {
            if (editStarting) {
                windowWasShown = state.isWindowShown();
            }
            if (!windowWasShown) {
                state.setWindowShown(editStarting);
            }
        }
    }

    private void removeHidden() {
        ItemList items = state.getItemList();
        // Replaces entries with a new list rather than changing the old one, so code still holding
        // the old list keeps the hidden entries.
        items.entries = items.entries.stream().filter(v -> !v.hidden).collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Keeps list order and drops entries whose id is null.
     */
    final List<Integer> collectIds() {
        return state.getItemList().entries.stream()
            .map(item -> item.id)
            .filter(Objects::nonNull)
            .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Cancellable variant; a mapped failure refreshes the controls with historyAdded false.
     */
    final void runTask(String title, Consumer<TaskContext> task, Function<Integer, String> description, Function<Integer, String> stateDescription, Consumer<List<Integer>> doneAction) {
        runTaskWithProgress(true, title, task, description, stateDescription, doneAction, list -> updateControls(false));
    }

    /**
     * Cancel is offered only when cancellable is true. handledIds is shared with the TaskRunner of the
     * async task, hence the synchronized list. Both callbacks close the progress dialog first and
     * get the ids handled so far.
     */
    final void runTaskWithProgress(boolean cancellable, String title, Consumer<TaskContext> task, Function<Integer, String> description, Function<Integer, String> stateDescription, Consumer<List<Integer>> doneAction, Consumer<List<Integer>> cancelAction) {
        // Shared with TaskRunner; onCancel writes it.
        MutableBox<Boolean> refCancelled = new MutableBox<>(false);

        ProgressDialog progress = new ProgressDialog();
        progress.title = title;
        // Cancel only updates the status text and sets the flag. It does not end the task itself;
        // the flag is passed to TaskRunner.
        if (cancellable) progress.onCancel = () -> {
            progress.status.call(Strings.CANCELLING);
            refCancelled.value = true;
        };
        history.show(progress);

        List<Integer> handledIds = Collections.synchronizedList(new ArrayList<>());
        dialogs.runAsync(() -> task.accept(new TaskRunner(this, refCancelled, description, progress, handledIds, stateDescription, cancellable)), () -> {
            progress.close.run();
            doneAction.accept(handledIds);
        }, ex -> {
            progress.close.run();

            // Same mapping as runWithRecovery: a known error is shown and cancelAction gets the
            // ids finished before the failure, while an unknown one is rethrown.
            if (ex instanceof RuntimeException thw) {
                String message = errorMessage(thw);
                if (message != null) {
                    dialogs.showException(message, thw);
                    cancelAction.accept(handledIds);
                } else {
                    throw thw;
                }
            } else {
                throw new RuntimeException(ex);
            }
        });
    }

    /**
     * Only ItemException, ReadException, WriteException and DeleteException are accepted; any
     * other type throws IllegalArgumentException. Read and write errors default to Retry, the rest
     * to Skip.
     */
    ErrorAction errorPrompt(boolean currentOnly, RuntimeException ex, String message) {
        ex.printStackTrace();

        List<String> choices = null;
        String[] options = new String[]{Strings.SKIP, Strings.RETRY, Strings.ABORT};
        String defOption = Strings.SKIP;
        String localMessage;
        if (ex instanceof ItemException) {
            localMessage = message;

        } else if (ex instanceof ReadException) {
            localMessage = String.format(Strings.READ_ERROR, ((ReadException) ex).target);
            defOption = Strings.RETRY;

        } else if (ex instanceof WriteException) {
            localMessage = String.format(Strings.WRITE_ERROR, ((WriteException) ex).target);
            defOption = Strings.RETRY;

        } else if (ex instanceof DeleteException) {
            localMessage = String.format(Strings.DELETE_ERROR, ((DeleteException) ex).target);

        } else {
            throw new IllegalArgumentException("Unexpected value type: " + ex);
        }

        if (!currentOnly) {
            // Drops Abort when the error covers more than the current item. Example: a
            // WriteException with currentOnly false offers Skip and Retry, and Retry is the
            // default.
            choices = Arrays.stream(options).filter(o -> o != Strings.ABORT).collect(Collectors.toCollection(ArrayList::new));
            options = ListenerUtils.toArray(choices);
        }

        ErrorAction choice = toChoice(dialogs.ask(Strings.ERROR_TITLE, MessageType.ERROR, localMessage, options, defOption));
        // When currentOnly is false, an ABORT result, such as a dialog closed through CANCEL,
        // becomes SKIP.
        if (currentOnly || choice != ErrorAction.ABORT) return choice;
        return ErrorAction.SKIP;
    }

    /**
     * selected is matched by identity against the Strings constants, so it must be one of those
     * same objects. CANCEL counts as ABORT.
     */
    private ErrorAction toChoice(String selected) {
        if (selected == Strings.SKIP) {
            return ErrorAction.SKIP;
        } else if (selected == Strings.RETRY) {
            return ErrorAction.RETRY;
        } else if (selected == Strings.ABORT) {
            return ErrorAction.ABORT;
        } else if (selected == Strings.CANCEL) {
            return ErrorAction.ABORT;
        } else {
            throw new IllegalArgumentException("Unexpected value: " + selected);
        }
    }

    /**
     * Returns null for exceptions it does not know, and callers rethrow those. ReadException is
     * not listed here, so it yields null. The first matching instanceof branch decides the text.
     */
    private String errorMessage(RuntimeException ex) {
        if (ex instanceof StorageStateException) {
            switch (((StorageStateException) ex).state) {
                case CHANGED:
                    return Strings.STORAGE_CHANGED;

                case ERROR:
                    return Strings.STORAGE_ERROR;

                case READ_ONLY:
                    // The read-only message names the current library.
                    return String.format(Strings.STORAGE_READ_ONLY, repository.getLibrary().getName());

                default:
                    throw new IllegalArgumentException("Unexpected value: " + ((StorageStateException) ex).state);
            }
        } else if (ex instanceof OperationException) {
            return String.format(Strings.OPERATION_FAILED, ((OperationException) ex).target);

        } else if (ex instanceof ChangeConflictException) {
            ChangeConflictException exception = (ChangeConflictException) ex;
            String message;
            switch (exception.kind) {
                case NEW:
                    message = Strings.NEW_CONFLICT;
                    break;

                case UPDATE:
                    message = Strings.UPDATE_CONFLICT;
                    break;

                case MOVE:
                    message = Strings.MOVE_CONFLICT;
                    break;

                default:
                    throw new IllegalArgumentException("Unexpected value: " + exception.kind);
            }

            return ListenerUtils.format(message, exception.subject);

        } else if (ex instanceof ItemException) {
            return String.format(Strings.ITEM_ERROR, ((ItemException) ex).target);

        } else if (ex instanceof LockedException) {
            return Strings.LOCKED_ERROR;

        } else if (ex instanceof FilesInUseException) {
            // Lists only the file names, not the full paths.
            return FileListMessage.of(((FilesInUseException) ex).paths.stream().map(path -> path.getFileName().toString()).collect(Collectors.toCollection(ArrayList::new)));

        } else if (ex instanceof InterruptedOperationException) {
            return Strings.INTERRUPTED_ERROR;

        } else if (ex instanceof PathException) {
            return String.format(Strings.PATH_ERROR, ((PathException) ex).target);

        } else if (ex instanceof MissingFileException) {
            return String.format(Strings.MISSING_FILE_ERROR, ((MissingFileException) ex).target);

        } else if (ex instanceof WriteException) {
            return String.format(Strings.WRITE_ERROR, ((WriteException) ex).target);

        } else if (ex instanceof DeleteException) {
            return String.format(Strings.DELETE_ERROR, ((DeleteException) ex).target);
        }

        return null;
    }

    void addFiles(List<Path> paths) {
        // If any path is already in the library, nothing is imported, not even the new paths.
        // Example: three paths with one known shows that one item and imports none.
        if (!tryAddExisting(paths)) importFiles(paths);
    }

    private boolean tryAddExisting(List<Path> paths) {
        List<Integer> existingIds = repository.findItems(paths);
        if (existingIds.isEmpty()) return false;

        // Only items visible under the current filter can be selected. If all the known ones are
        // filtered out, the user gets an info message instead.
        List<ImageItem> currItems = repository.visibleItems(state.getItemList(), state.getFilter());
        List<ImageItem> existingItems = new ArrayList<>(currItems);
        existingItems.removeIf(item -> !existingIds.contains(item.id));

        if (existingItems.isEmpty()) {
            dialogs.showInfo(Strings.ITEMS_NOT_VISIBLE);

        } else {
            SelectItemsEvent event = new SelectItemsEvent();
            event.keys = existingItems.stream().map(item -> item.key).collect(Collectors.toCollection(ArrayList::new));
            history.post(event);

            ScrollToItemEvent scrollEvent = new ScrollToItemEvent();

            // Scrolls to the first visible match, which comes first in visibleItems order.
            scrollEvent.key = existingItems.get(0).key;
            history.post(scrollEvent);
        }

        return true;
    }

    private void importFiles(List<Path> paths) {
        // The quota counts every path, including ones that checkFiles may go on to reject.
        if (!checkQuota(paths.size())) return;

        try {
            // A mapped failure is shown as a plain error and the method returns before any dialog
            // opens.
            repository.checkFiles(paths);
        } catch (RuntimeException ex) {
            String message = errorMessage(ex);
            if (message != null) {
                dialogs.showError(message);
            } else {
                throw ex;
            }
            return;
        }

        ImportDialog copyDialog = new ImportDialog();
        copyDialog.title = String.format(Strings.IMPORT_TITLE, paths.size());
        // The dialog starts from the saved copy settings; targetAvailable is false when the
        // repository has no target.
        copyDialog.copyMode = settings.getLibrarySettings().copyMode;
        copyDialog.copyOption = settings.getLibrarySettings().copyOption;
        copyDialog.targetAvailable = repository.getTarget() != null;

        runEdit(copyDialog, () -> {
            // The selection is taken when the dialog is accepted, before the async import starts.
            Selection ids = Selection.of(collectIds());

            // Filled by the task on the async side and read in the done callback, which runs only
            // after the task has finished.
            MutableBox<List<Integer>> refIds = new MutableBox<>();
            runTaskWithProgress(true, Strings.IMPORT_PROGRESS_TITLE, context -> {
                refIds.value = repository.importFiles(paths, copyDialog.tags, copyDialog.folder, ids, copyDialog.copyMode, copyDialog.copyOption, context);
            }, index -> ListenerUtils.format(Strings.IMPORT_FILE_DESCRIPTION, fileNameAt(paths, index)), index -> ListenerUtils.format(Strings.IMPORT_FILE_STATE, fileNameAt(paths, index)), processedIds -> {
                syncState(false);
                updateControls(true);

                if (copyDialog.copyMode == CopyMode.COLLECT && !processedIds.isEmpty()) {
                    // Reports the grandparent folder of the first imported file; for example,
                    // lib/a/b/x.jpg reports lib/a. The count comes from processedIds.
                    Path location = repository.getFile(refIds.value.get(0)).path.getParent().getParent();
                    String message = String.format(Strings.FILES_COLLECTED, location.toString(), processedIds.size());
                    history.post(new MessageEvent(message));
                }

                // Keeps the copy mode and option the user picked as the new defaults, and saves
                // only if either one changed.
                if (settings.getLibrarySettings().copyMode != copyDialog.copyMode || settings.getLibrarySettings().copyOption != copyDialog.copyOption) {
                    settings.getLibrarySettings().copyMode = copyDialog.copyMode;
                    settings.getLibrarySettings().copyOption = copyDialog.copyOption;
                    settings.save();
                }
            }, processedIds -> {
                syncState(false);
                updateControls(false);
            });
        });

    }

    /**
     * index is valid from 0 to paths.size() - 1.
     */
    private String fileNameAt(List<Path> paths, int index) {
        return paths.get(index).getFileName().toString();
    }

    final String titleAt(List<Integer> ids, int index) {
        ImageItem item = repository.getItem(ids.get(index));
        // Returns an empty string for items that are not links.
        return item.isLink() ? item.getLink().title : "";
    }

    final String urlAt(List<Integer> ids, int index) {
        // Expects the item at index to be a link, since getLink is used without a check.
        return repository.getItem(ids.get(index)).getLink().getUrl();
    }

    final Supplier<Boolean> confirmation() {
        return () -> {
            MutableBox<Boolean> refConfirmed = new MutableBox<>();
            // runAndWait makes the supplier return only after the prompt has been answered and
            // refConfirmed set. Any answer other than OK, matched by identity, gives false.
            history.runAndWait(() -> {
                String button = dialogs.confirm(Strings.CONFIRM_TITLE, MessageType.WARNING, Strings.CONFIRM_MESSAGE, Strings.CANCEL);
                refConfirmed.value = button == Strings.OK;
            });
            return refConfirmed.value;
        };
    }

    /**
     * DELETE_ITEMS and DELETE_ITEMS_DLF share one text. An ActionType not listed here throws
     * IllegalArgumentException.
     */
    String describe(ActionType type) {
        switch (type) {
            case STATE:
                return Strings.ACTION_STATE;

            case NEW_TAG:
                return Strings.ACTION_NEW_TAG;

            case DELETE_TAG:
                return Strings.ACTION_DELETE_TAG;

            case EDIT_TAG:
                return Strings.ACTION_EDIT_TAG;

            case MOVE_TAG:
                return Strings.ACTION_MOVE_TAG;

            case ADD_LINK:
                return Strings.ACTION_ADD_LINK;

            case ADD_FILES:
                return Strings.ACTION_ADD_FILES;

            case COLLECT_FILES:
                return Strings.ACTION_COLLECT_FILES;

            case UNCOLLECT_FILES:
                return Strings.ACTION_UNCOLLECT_FILES;

            case DELETE_ITEMS:
            case DELETE_ITEMS_DLF:
                return Strings.ACTION_DELETE_ITEMS;

            case EDIT_LINK:
                return Strings.ACTION_EDIT_LINK;

            case EDIT_FILE:
                return Strings.ACTION_EDIT_FILE;

            case ITEMS_TAGS_CHANGE:
                return Strings.ACTION_ITEMS_TAGS_CHANGE;

            case ITEMS_TAGS_ADD:
                return Strings.ACTION_ITEMS_TAGS_ADD;

            case ITEMS_TAGS_REMOVE:
                return Strings.ACTION_ITEMS_TAGS_REMOVE;

            case MOVE_FILES_TO_DRIVE:
                return Strings.ACTION_MOVE_FILES_TO_DRIVE;

            case MOVE_FILES_TO_FOLDER:
                return Strings.ACTION_MOVE_FILES_TO_FOLDER;

            case FIND_FILE:
                return Strings.ACTION_FIND_FILE;

            case FIND_FILES_IN_FOLDER:
                return Strings.ACTION_FIND_FILES_IN_FOLDER;

            case FOLDERS_UPDATE:
                return Strings.ACTION_FOLDERS_UPDATE;
        }
        throw new IllegalArgumentException("Unexpected value: " + type);
    }

    private boolean checkQuota(int count) {
        Subscription quota = dialogs.getSubscription();
        // With no active subscription the limit is 1024 - 24 = 1000 items, counting the ones about
        // to be added.
        int freeLimit = 1024;
        int itemsCount = repository.getItemCount() + count;
        if (!quota.isActive()) {

            freeLimit -= 24;
            if (itemsCount > freeLimit) {
                // Auto-renew is tried once. An exception is only logged, and isActive is checked
                // again to decide.
                if (quota.isAutoRenew()) {
                    // try to auto renew
                    try {
                        quota.renew(quota.getAccount(), quota.getKey());
                    } catch (Exception e) {
                        log.info("Add new item subscription check exception: " + e.getMessage());
                    }

                    if (quota.isActive()) return true;

                    dialogs.showError("Subscription auto renew failed\nCheck subscription: Help->Subscription");
                } else {
                    dialogs.showError("You need to buy subscription to add more items\nCheck subscription: Help->Subscription");
                }
                return false;

            } else if (itemsCount > freeLimit - 10) {
                dialogs.showInfo("You can add " + (freeLimit - itemsCount) + " more items\nYou will need to buy subscription after\nCheck subscription: Help->Subscription");
            }
        }

        // An active subscription skips every check, with no item limit.
        return true;
    }
}
