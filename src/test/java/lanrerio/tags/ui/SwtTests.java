package lanrerio.tags.ui;

import java.util.ArrayList;
import java.util.List;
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
}
