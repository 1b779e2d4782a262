package lanrerio.tags.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

import lanrerio.event.AppEvent;
import lanrerio.event.EventHandler;

/**
 * The main window's services to the program's parts: the UI event bus, the UI thread and the
 * dialogs.
 */
public class HistoryManager {
	private final Shell shell;
	private final Map<Class<? extends AppEvent>, EventHandler> handlers = new HashMap<>();

	public HistoryManager(Shell shell) {
		this.shell = shell;
	}

	/**
	 * One handler per event class; a later one replaces the earlier.
	 */
	public void register(Class<? extends AppEvent> type, EventHandler handler) {
		handlers.put(type, handler);
	}

	/**
	 * Runs the handler registered for the event's class on the calling thread. An event nobody
	 * handles is dropped.
	 */
	public void post(AppEvent event) {
		EventHandler handler = handlers.get(event.getClass());
		if (handler != null)
			handler.handle(event);
	}

	public void runLater(Runnable r) {
		shell.getDisplay().asyncExec(r);
	}

	public void runAndWait(Runnable r) {
		shell.getDisplay().syncExec(r);
	}

	public void activate() {
		shell.setVisible(true);
		shell.setMinimized(false);
		shell.forceActive();
	}
}
