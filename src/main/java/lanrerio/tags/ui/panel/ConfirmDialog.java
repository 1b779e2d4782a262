/*
 * Asks a modal yes-or-no question and hands the answer back through result() once open returns.
 * Set the title and message first, then call open. It builds a shell holding a wrapping label
 * above ButtonBar's row, and ShellSizer sizes, centres and opens it. A local event loop then runs
 * until the shell is disposed. The button callback records the answer and closes the shell.
 */
package lanrerio.tags.ui.panel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import lanrerio.swt.DisplayScale;
import lanrerio.swt.GridDataBuilder;
import lanrerio.swt.GridLayoutFactory;
import lanrerio.swt.WidgetStyler;
import lanrerio.tags.ui.dialog.ButtonBar;
import lanrerio.tags.ui.dialog.ButtonRow;
import lanrerio.tags.ui.dialog.ShellSizer;

/**
 * Modal question with OK and Cancel. Closing the window counts as Cancel.
 */
public class ConfirmDialog extends Dialog {
	private String title = "";
	private String message = "";
	private boolean result;

	public ConfirmDialog(Shell parent) {
		super(parent);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Blocks until the dialog is closed.
	 */
	public void open() {
		// Reset on each open, so a dialog that is reopened, or closed from its frame, reports
		// false rather than an earlier OK.
		result = false;
		Shell parent = getParent();
		Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		WidgetStyler.style(shell);
		shell.setText(title);
		Composite panel = new Composite(shell, SWT.NONE);
		WidgetStyler.style(panel);
		Label label = new Label(panel, SWT.WRAP);
		WidgetStyler.style(label);
		label.setText(message);
		// ButtonBar calls back TRUE for OK and null for Cancel, so result is true only for OK.
		// Closing the shell ends the loop below.
		ButtonRow row = ButtonBar.create(panel, confirm -> {
			result = confirm != null;
			shell.close();
		});
		panel.setLayout(GridLayoutFactory.create(DisplayScale.scale(8), DisplayScale.scale(8), DisplayScale.scale(8)));
		label.setLayoutData(GridDataBuilder.create()
				.setGrabHorizontal(true)
				.setHorizontalAlignment(SWT.FILL).build());
		row.buttons.setLayoutData(GridDataBuilder.create()
				.setGrabHorizontal(true)
				.setHorizontalAlignment(SWT.FILL).build());
		shell.setLayout(new FillLayout());
		// The width is the smaller of 300 scaled pixels and 80% of the parent's width, so a
		// 250-pixel-wide parent gives 200. The height is then computed for the wrapped label at
		// that width.
		ShellSizer.fit(shell, () -> shell.setSize(shell.computeSize(Math.min(DisplayScale.scale(300), (int) (0.8 * parent.getSize().x)), SWT.DEFAULT)));
		// Dispatching here keeps open blocking its caller until the shell is disposed by a button
		// or by the window frame.
		Display display = parent.getDisplay();
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
	}

	public boolean result() {
		return result;
	}
}
