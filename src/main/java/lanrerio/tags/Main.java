package lanrerio.tags;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import lanrerio.tags.bookmarks.ApplicationExitException;
import lanrerio.tags.bookmarks.BookmarkHost;
import lanrerio.tags.bookmarks.BookmarkManager;
import lanrerio.tags.bookmarks.BookmarkState;
import lanrerio.tags.bookmarks.Subscription;
import lanrerio.tags.bookmarks.UiController;
import lanrerio.tags.storage.ItemRepository;
import lanrerio.tags.storage.LockedException;
import lanrerio.tags.text.Strings;
import lanrerio.tags.ui.HistoryManager;

/**
 * The start: opens the library folder given as the first argument (created when missing; a folder
 * in the user's home without one) in the main window and runs it until the window closes. A
 * restart asked for by the settings page opens the same folder again.
 */
public class Main {

    public final Shell shell;
    public final Settings settings;
    public final HistoryManager history;
    public final BookmarkHost host;
    public final BookmarkState state;
    public final ItemRepository repository;
    public final UiController ui;
    public final BookmarkManager manager;

    public static void main(String[] args) {
        Path library = args.length > 0 ? Path.of(args[0]) : Path.of(System.getProperty("user.home"), "LanrerioTags");
        Display display = new Display();
        try {
            Main main;
            do {
                main = open(display, library, new Subscription());
                main.run();
                main.close();
            } while (main.state.isRestarting());
        } catch (ApplicationExitException ex) {
            // the user was told why
        } finally {
            display.dispose();
        }
    }

    /**
     * Builds the program on the library folder and starts it.
     */
    public static Main open(Display display, Path library, Subscription subscription) {
        Main main = new Main(display, library, subscription);
        main.start();
        return main;
    }

    /**
     * Everything joined and the actions attached; nothing started and the window not shown yet.
     * A library another copy holds is reported, and ends the program with ApplicationExitException.
     */
    public Main(Display display, Path library, Subscription subscription) {
        shell = new Shell(display);
        settings = new Settings(library.resolve("settings.properties"));
        history = new HistoryManager(shell);
        host = new BookmarkHost(history);
        state = new BookmarkState(settings, history, subscription, host);
        try {
            repository = new ItemRepository(library);
        } catch (LockedException ex) {
            state.showError(Strings.LOCKED_ERROR);
            shell.dispose();
            throw new ApplicationExitException();
        }
        ui = new UiController(shell, history, host, state, repository, settings);
        host.setBookmarkState(state);
        host.setUiController(ui);
        manager = new BookmarkManager();
        manager.attach(host);
        ui.buildMenus();
    }

    /**
     * Starts the browser integration and shows the window. When another copy runs, everything is
     * closed again and ApplicationExitException reaches the caller.
     */
    public void start() {
        try {
            manager.start();
        } catch (ApplicationExitException ex) {
            close();
            throw ex;
        }
        shell.open();
    }

    // Until the window is closed
    public void run() {
        Display display = shell.getDisplay();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) display.sleep();
        }
    }

    public void close() {
        manager.stop(false);
        repository.close();
        if (!shell.isDisposed()) shell.dispose();
    }
}
