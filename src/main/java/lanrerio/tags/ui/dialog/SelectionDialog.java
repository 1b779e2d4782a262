/*
 * Runs a modal list picker over paired item and label arrays and returns what the user picked. The
 * picker's callback stores the selection and closes the shell. open then leaves its event loop and
 * returns that array, or null if the shell was closed without a pick.
 */
package lanrerio.tags.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import lanrerio.swt.DisplayScale;
import lanrerio.swt.WidgetStyler;

public class SelectionDialog extends Dialog {
	private String title;
	private String[] items;
	private String[] labels;
	private String[] selected = null;
	private int width = DisplayScale.scale(105);

	public SelectionDialog(Shell parent) {
		super(parent);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setItems(String[] items, String[] labels) {
		this.items = items;
		this.labels = labels;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return array of selected items or null
	 */
	public String[] open() {
		Shell parentDialog = getParent();
		Shell shell = new Shell(parentDialog, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		WidgetStyler.style(shell);
		shell.setText(title);
		ItemPicker.buildList(shell, items, labels, null, true, (selected) -> {
			this.selected = selected;
			shell.close();
		});
		shell.setLayout(new FillLayout());
		// Width is capped at 80% of the parent's width, and the height is computed to fit that
		// width.
		ShellSizer.fit(shell, () -> shell.setSize(shell.computeSize(Math.min(width, (int) (0.8 * parentDialog.getSize().x)), SWT.DEFAULT)));
		Display display = parentDialog.getDisplay();
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
		return selected;
	}
}
