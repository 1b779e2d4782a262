package lanrerio.tags.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Finding and driving widgets of the dialogs under test.
 */
public class SwtTests {

	public static Display display() {
		Display display = Display.getCurrent();
		return display != null ? display : new Display();
	}

	public static <T extends Control> List<T> find(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Composite)
			for (Control child : ((Composite) root).getChildren())
				found.addAll(find(child, type));
		return found;
	}

	public static Button button(Control root, String text) {
		return find(root, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
	}

	public static void click(Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
	}

	public static Shell dialog(Shell parent) {
		Shell[] shells = parent.getShells();
		return shells[shells.length - 1];
	}

	/**
	 * Runs the step on the dialog the caller opens next, from inside its event loop. A dialog still
	 * open after five seconds is disposed, so a broken one fails the test instead of hanging it.
	 */
	public static void whenOpen(Shell parent, Consumer<Shell> step) {
		Display display = parent.getDisplay();
		display.asyncExec(() -> {
			if (!parent.isDisposed())
				step.accept(dialog(parent));
		});
		display.timerExec(5000, () -> {
			if (!parent.isDisposed())
				for (Shell shell : parent.getShells())
					shell.dispose();
		});
	}

	/**
	 * Runs the step on the dialog with this title once one is open, looking from whichever event
	 * loop runs, for dialogs that open later. The step waits for a second look at the dialog,
	 * since GTK complains about one closed right as it opens. One still open ten seconds later is
	 * disposed.
	 */
	public static void whenShown(Display display, String title, Consumer<Shell> step) {
		long end = System.currentTimeMillis() + 5000;
		Shell[] seen = new Shell[1];
		Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			for (Shell shell : display.getShells()) {
				if (!title.equals(shell.getText()) || !shell.isVisible())
					continue;
				if (shell != seen[0]) {
					seen[0] = shell;
					continue;
				}
				display.timerExec(10000, () -> {
					if (!shell.isDisposed())
						shell.dispose();
				});
				step.accept(shell);
				return;
			}
			if (System.currentTimeMillis() < end)
				display.timerExec(50, poll[0]);
		};
		display.timerExec(50, poll[0]);
	}

	/**
	 * Runs the event loop until the condition holds; false when it still fails after ten seconds.
	 */
	public static boolean pumpUntil(Display display, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			if (!display.readAndDispatch())
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
		}
		return true;
	}
}
