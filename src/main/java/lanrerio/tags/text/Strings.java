package lanrerio.tags.text;

/**
 * The program's texts. Buttons and answers are compared by identity, so each of them must stay a
 * distinct text.
 */
public class Strings {

    // Buttons and answers
    public static final String OK = "OK";
    public static final String CANCEL = "Cancel";
    public static final String SKIP = "Skip";
    public static final String RETRY = "Retry";
    public static final String ABORT = "Abort";
    public static final String MESSAGE_BUTTON = "Stop";
    public static final String RESTART_NOW = "Restart Now";
    public static final String RESTART_LATER = "Later";

    // Errors
    public static final String ERROR_TITLE = "Error";
    public static final String READ_ERROR = "Can't read %s";
    public static final String WRITE_ERROR = "Can't write %s";
    public static final String DELETE_ERROR = "Can't delete %s";
    public static final String PATH_ERROR = "Wrong path: %s";
    public static final String MISSING_FILE_ERROR = "File not found: %s";
    public static final String ITEM_ERROR = "Can't process item: %s";
    public static final String OPERATION_FAILED = "Operation failed: %s";
    public static final String LOCKED_ERROR = "The library is used by another running copy of the program";
    public static final String INTERRUPTED_ERROR = "The operation was interrupted";
    public static final String FILES_IN_USE = "These files are used by another program:";
    public static final String STORAGE_CHANGED = "The library was changed by another program\nReopen it to see the changes";
    public static final String STORAGE_ERROR = "The library data can't be read";
    public static final String STORAGE_READ_ONLY = "The library %s is read-only";
    public static final String NEW_CONFLICT = "Tag \"%s\" already exists";
    public static final String UPDATE_CONFLICT = "Can't rename: tag \"%s\" already exists";
    public static final String MOVE_CONFLICT = "Can't move: tag \"%s\" already exists there";
    public static final String INVALID_INPUT = "Please correct the marked fields";
    public static final String INVALID_VALUE = "Invalid value";

    // Questions and messages
    public static final String CONFIRM_TITLE = "Confirm";
    public static final String CONFIRM_MESSAGE = "Delete the selected items?";
    public static final String ITEMS_NOT_VISIBLE = "These files are already in the library, but not shown with the current filter";
    public static final String FILES_COLLECTED = "Files are collected in %s: %d";
    public static final String RESTART_TITLE = "Restart";
    public static final String RESTART_MESSAGE = "Some changes take effect after a restart";
    public static final String CANCELLING = "Cancelling...";

    // Import
    public static final String IMPORT_TITLE = "Import %d files";
    public static final String IMPORT_PROGRESS_TITLE = "Importing";
    public static final String IMPORT_FILE_DESCRIPTION = "Importing %s";
    public static final String IMPORT_FILE_STATE = "Can't import %s";
    public static final String NAME_LABEL = "Tags:";
    public static final String TEXT_LABEL = "Folder:";
    public static final String LINK_MODE = "Link";
    public static final String COPY_MODE = "Copy";
    public static final String COLLECT_MODE = "Collect";
    public static final String KEEP_OPTION = "Keep originals";

    // Settings
    public static final String SETTINGS_TITLE = "Settings";
    public static final String LANGUAGE = "Language";
    public static final String PRIMARY_OPTION = "List date format";
    public static final String SECONDARY_OPTION = "Properties date format";
    public static final String SHOW_TIPS = "Show tips";
    public static final String SHOW_WINDOW_ON_EDIT = "Show window on edit";
    public static final String COMPACT_MODE = "Compact list";

    // Tag panel
    public static final String TAG_COUNT_ONE = "%d tag";
    public static final String TAG_COUNT_MANY = "%d tags";
    public static final String LIST_PLACEHOLDER = "Select items to see their tags";

    // Changes, as undo and redo name them
    public static final String ACTION_STATE = "State";
    public static final String ACTION_NEW_TAG = "New Tag";
    public static final String ACTION_DELETE_TAG = "Delete Tag";
    public static final String ACTION_EDIT_TAG = "Rename Tag";
    public static final String ACTION_MOVE_TAG = "Move Tag";
    public static final String ACTION_ADD_LINK = "Add Link";
    public static final String ACTION_ADD_FILES = "Add Files";
    public static final String ACTION_COLLECT_FILES = "Collect Files";
    public static final String ACTION_UNCOLLECT_FILES = "Uncollect Files";
    public static final String ACTION_DELETE_ITEMS = "Delete Items";
    public static final String ACTION_EDIT_LINK = "Edit Link";
    public static final String ACTION_EDIT_FILE = "Edit File";
    public static final String ACTION_ITEMS_TAGS_CHANGE = "Change Tags";
    public static final String ACTION_ITEMS_TAGS_ADD = "Add Tags";
    public static final String ACTION_ITEMS_TAGS_REMOVE = "Remove Tags";
    public static final String ACTION_MOVE_FILES_TO_DRIVE = "Move Files to Drive";
    public static final String ACTION_MOVE_FILES_TO_FOLDER = "Move Files to Folder";
    public static final String ACTION_FIND_FILE = "Find File";
    public static final String ACTION_FIND_FILES_IN_FOLDER = "Find Files in Folder";
    public static final String ACTION_FOLDERS_UPDATE = "Update Folders";

    // Tag panel (added)
    public static final String ALL_ITEMS = "All items";
    public static final String SORT_DATE = "Date";
    public static final String SORT_NAME = "Name";
    public static final String SORT_ORDER = "Sort order";
    public static final String ASCENDING = "Ascending";
    public static final String DESCENDING = "Descending";
    public static final String CLOSE = "Close";
    public static final String PROPERTY_NAME = "Name:";
    public static final String PROPERTY_PATH = "Path:";
    public static final String PROPERTY_TAGS = "Tags:";
    public static final String PROPERTY_INFO = "Info:";
}
