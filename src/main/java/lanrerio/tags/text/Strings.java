/*
 * Holds each text the program shows to the user as a compile-time String constant, grouped by
 * where it appears; texts with %s or %d are format patterns that take a value for each
 * placeholder.
 */
package lanrerio.tags.text;

/**
 * The program's texts. Buttons and answers are compared by identity, so each of them must stay a
 * distinct text.
 */
public class Strings {

    // Buttons and answers
    public static final String OK = "OK";
    /**
     * HistoryManager.ask starts its answer as this very object and keeps it when the dialog is
     * closed without a click, so a Cancel button and closing the window give the same answer.
     */
    public static final String CANCEL = "Cancel";
    public static final String SKIP = "Skip";
    public static final String RETRY = "Retry";
    public static final String ABORT = "Abort";
    public static final String MESSAGE_BUTTON = "Stop";
    /**
     * Each button and answer text must differ from the others, because Java interns equal string
     * constants into one object and an identity check such as option == defaultOption could then
     * not tell the two apart.
     */
    public static final String RESTART_NOW = "Restart Now";
    public static final String RESTART_LATER = "Later";

    // Errors
    public static final String ERROR_TITLE = "Error";
    /**
     * Each of these five takes one value in %s; with the path /data/a.txt, READ_ERROR reads "Can't
     * read /data/a.txt".
     */
    public static final String READ_ERROR = "Can't read %s";
    public static final String WRITE_ERROR = "Can't write %s";
    public static final String DELETE_ERROR = "Can't delete %s";
    public static final String PATH_ERROR = "Wrong path: %s";
    public static final String MISSING_FILE_ERROR = "File not found: %s";
    public static final String ITEM_ERROR = "Can't process item: %s";
    public static final String OPERATION_FAILED = "Operation failed: %s";
    /**
     * Unlike STORAGE_READ_ONLY, this text has no placeholder.
     */
    public static final String LOCKED_ERROR = "The library is used by another running copy of the program";
    public static final String INTERRUPTED_ERROR = "The operation was interrupted";
    /**
     * The files in use are meant to be listed after this text, which ends with a colon and names
     * none itself.
     */
    public static final String FILES_IN_USE = "These files are used by another program:";
    /**
     * These three match in name the CHANGED, ERROR and READ_ONLY states of StorageStateException;
     * the \n breaks the message into two lines, which ask shows in a wrapping label.
     */
    public static final String STORAGE_CHANGED = "The library was changed by another program\nReopen it to see the changes";
    public static final String STORAGE_ERROR = "The library data can't be read";
    public static final String STORAGE_READ_ONLY = "The library %s is read-only";
    /**
     * Each conflict text quotes the clashing tag name through %s, so the name Work gives: Tag
     * "Work" already exists.
     */
    public static final String NEW_CONFLICT = "Tag \"%s\" already exists";
    public static final String UPDATE_CONFLICT = "Can't rename: tag \"%s\" already exists";
    public static final String MOVE_CONFLICT = "Can't move: tag \"%s\" already exists there";
    public static final String INVALID_INPUT = "Please correct the marked fields";
    public static final String INVALID_VALUE = "Invalid value";

    // Questions and messages
    public static final String CONFIRM_TITLE = "Confirm";
    public static final String CONFIRM_MESSAGE = "Delete the selected items?";
    public static final String ITEMS_NOT_VISIBLE = "These files are already in the library, but not shown with the current filter";
    /**
     * The two placeholders come in order, folder first as %s and then the count as %d, for example
     * "Files are collected in /lib: 3".
     */
    public static final String FILES_COLLECTED = "Files are collected in %s: %d";
    public static final String RESTART_TITLE = "Restart";
    public static final String RESTART_MESSAGE = "Some changes take effect after a restart";
    public static final String CANCELLING = "Cancelling...";

    // Import
    public static final String IMPORT_TITLE = "Import %d files";
    /**
     * IMPORT_TITLE takes the number of files as %d, so 5 gives "Import 5 files"; the two *_FILE_*
     * texts below take the file as %s.
     */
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
    /**
     * Singular and plural forms of the same count text; formatted with 1 and 3 they read "1 tag"
     * and "3 tags".
     */
    public static final String TAG_COUNT_MANY = "%d tags";
    public static final String LIST_PLACEHOLDER = "No tags yet";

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
    /**
     * PROPERTY_NAME has the same text as TAG_NAME_LABEL, and PROPERTY_TAGS the same as NAME_LABEL,
     * so each pair is one interned object; this is harmless only because labels are never compared
     * by identity.
     */
    public static final String PROPERTY_NAME = "Name:";
    public static final String PROPERTY_PATH = "Path:";
    public static final String PROPERTY_TAGS = "Tags:";
    public static final String PROPERTY_INFO = "Info:";

    // Actions (added)
    public static final String COMMENT_LABEL = "Comment:";
    public static final String CHANGE_TAGS_TITLE = "Set Tags";
    public static final String TAG_LABEL = "Tag:";
    public static final String TAG_NAME_LABEL = "Name:";
    public static final String PARENT_LABEL = "Parent:";
    /**
     * The tag name fills %s between escaped quotes, and the question states that the tags below it
     * are deleted with it.
     */
    public static final String DELETE_TAG_MESSAGE = "Delete the tag \"%s\" and the tags below it?";
    public static final String COLLECT_TITLE = "Collecting files";
    public static final String COLLECT_FILE = "Collecting %s";
    public static final String COLLECT_FILE_ERROR = "Can't collect %s";
    public static final String UNCOLLECT_TITLE = "Uncollecting files";
    public static final String MOVE_TO_DRIVE_TITLE = "Moving files to a drive";
    public static final String MOVE_TO_FOLDER_TITLE = "Moving files to a folder";
    public static final String MOVE_FILE = "Moving %s";
    public static final String MOVE_FILE_ERROR = "Can't move %s";
    /**
     * These four describe the folder a folder chooser asks for when collected files are moved out,
     * a drive is set up, files are moved, or missing files are searched for.
     */
    public static final String UNCOLLECT_FOLDER = "The folder to move the collected files to";
    public static final String DRIVE_FOLDER = "The drive's root folder";
    public static final String TARGET_FOLDER = "The folder to move the files to";
    public static final String SEARCH_FOLDER = "The folder to search for the missing files";
    public static final String FIND_FILE_TITLE = "Finding the file";
    public static final String FIND_FILES_TITLE = "Finding files";
    public static final String FIND_FILE = "Looking for %s";
    public static final String FIND_FILE_ERROR = "Can't find %s";
    public static final String UPDATE_FOLDERS_TITLE = "Updating folders";
    public static final String UPDATE_FILE = "Reading %s";
    public static final String UPDATE_FILE_ERROR = "Can't update %s";
    /**
     * Filled with an action name from the list above, UNDONE reads for example "Undone: New Tag".
     */
    public static final String UNDONE = "Undone: %s";
    public static final String REDONE = "Redone: %s";
    public static final String OPEN_FAILED = "Can't open %s";
    public static final String PROPERTIES_TITLE = "Properties";
    public static final String PROPERTY_ADDED = "Added %s";
    /**
     * PROPERTY_SIZE takes the size through %s, so the number can be formatted as text before it is
     * filled in.
     */
    public static final String PROPERTY_SIZE = "Size %s";
    public static final String FILE_MISSING = "The file is missing";

    // Main window (added)
    public static final String APP_TITLE = "Lanrerio Tags";
    public static final String MENU_ITEMS = "Items";
    public static final String MENU_TAGS = "Tags";
    public static final String MENU_EDIT = "Edit";
    /**
     * HistoryManager.editBookmark titles its form with LINK_TITLE and labels its two fields with
     * TITLE_LABEL and URL_LABEL; only the URL field is required.
     */
    public static final String LINK_TITLE = "Link";
    public static final String TITLE_LABEL = "Title";
    public static final String URL_LABEL = "URL";
}
