package lanrerio.tags.ui.dialog;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Sizes a dialog's shell, centres it on its parent (or on the screen without one) and opens it.
 */
public class ShellSizer {

	public static void fit(Shell shell, Runnable sizer) {
		sizer.run();
		Composite parent = shell.getParent();
		Rectangle area = parent != null ? parent.getShell().getBounds() : shell.getDisplay().getPrimaryMonitor().getClientArea();
		Rectangle size = shell.getBounds();
		shell.setLocation(area.x + (area.width - size.width) / 2, area.y + (area.height - size.height) / 2);
		shell.open();
	}
}
