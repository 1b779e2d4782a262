package lanrerio.tags.bookmarks;

import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import lanrerio.tags.MessageType;
import lanrerio.tags.Settings;
import lanrerio.tags.message.ConfirmEvent;
import lanrerio.tags.text.Strings;
import lanrerio.tags.ui.HistoryManager;

/**
 * The program's dialog services: messages, questions answered with one of the options given, and
 * tasks run off the UI thread. It offers the settings page among the host's actions.
 */
public class BookmarkState {

    private Logger log = Logger.getLogger("lanrerio.tags");

    final Settings settings;
    final HistoryManager history;
    private final Subscription subscription;
    // True while a confirmation is open
    private boolean confirming;
    private boolean restarting;

    public BookmarkState(Settings settings, HistoryManager history, Subscription subscription, BookmarkHost host) {
        this.settings = settings;
        this.history = history;
        this.subscription = subscription;
        host.register(Strings.SETTINGS_TITLE, new SettingsPanel(this));
    }

    public Settings getSettings() {
        return settings;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void showError(String message) {
        ask(Strings.ERROR_TITLE, MessageType.ERROR, message, new String[]{Strings.OK}, Strings.OK);
    }

    public void showInfo(String message) {
        ask(Strings.APP_TITLE, MessageType.NO, message, new String[]{Strings.OK}, Strings.OK);
    }

    public void showException(String message, Throwable ex) {
        log.log(Level.WARNING, message, ex);
        showError(message);
    }

    /**
     * Returns the option picked, the very String passed in, or Strings.CANCEL when the dialog is
     * closed, so callers may compare by identity.
     */
    public String ask(String title, MessageType type, String message, String[] options, String defaultOption) {
        return history.ask(title, type, message, options, defaultOption);
    }

    /**
     * Asked through the tag panel's confirmation; Strings.OK when confirmed, else Strings.CANCEL.
     */
    public String confirm(String title, MessageType type, String message, String defaultOption) {
        ConfirmEvent event = new ConfirmEvent();
        event.title = title;
        event.message = message;
        confirming = true;
        try {
            history.post(event);
        } finally {
            confirming = false;
        }
        return event.result ? Strings.OK : Strings.CANCEL;
    }

    public boolean isDialogOpen() {
        return confirming || history.isDialogOpen();
    }

    /**
     * Runs task on a worker thread, then done, or fail with what it threw, on the UI thread.
     */
    public void runAsync(Runnable task, Runnable done, Consumer<Throwable> fail) {
        Thread worker = new Thread(() -> {
            try {
                task.run();
            } catch (Throwable ex) {
                history.runLater(() -> fail.accept(ex));
                return;
            }
            history.runLater(done);
        }, "task");
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Closes the window; with true the program then opens again from the same folder.
     */
    public void restart(boolean restart) {
        restarting = restart;
        history.runLater(() -> history.getShell().close());
    }

    public boolean isRestarting() {
        return restarting;
    }
}
