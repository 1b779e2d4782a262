package lanrerio.tags.ui.dialog;

import org.eclipse.swt.widgets.Composite;

/**
 * The OK and Cancel buttons of a dialog, in their own composite for the dialog's layout.
 */
public class ButtonRow {
	public final Composite buttons;

	ButtonRow(Composite buttons) {
		this.buttons = buttons;
	}
}
