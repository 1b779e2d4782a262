package lanrerio.tags.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import lanrerio.callback.Callback;
import lanrerio.swt.DisplayScale;
import lanrerio.swt.GridDataBuilder;
import lanrerio.swt.GridLayoutFactory;
import lanrerio.swt.WidgetStyler;
import lanrerio.tags.text.Strings;

/**
 * OK and Cancel: OK calls back TRUE, Cancel null.
 */
public class ButtonBar {

	/**
	 * The buttons in a composite of their own, right-aligned in it.
	 */
	public static ButtonRow create(Composite parent, Callback<Boolean> callback) {
		Composite buttons = new Composite(parent, SWT.NONE);
		WidgetStyler.style(buttons);
		attach(buttons, callback);
		buttons.setLayout(GridLayoutFactory.create(2, 0, 0, DisplayScale.scale(2), 0));
		// The first button takes the spare width, pushing both to the right end.
		buttons.getChildren()[0].setLayoutData(GridDataBuilder.create()
				.setGrabHorizontal(true)
				.setHorizontalAlignment(SWT.END).build());
		return new ButtonRow(buttons);
	}

	/**
	 * The buttons added to the composite's own children; its layout is left to the caller.
	 */
	public static void attach(Composite parent, Callback<Boolean> callback) {
		Button ok = new Button(parent, SWT.PUSH);
		ok.setText(Strings.OK);
		WidgetStyler.style(ok);
		ok.addListener(SWT.Selection, e -> callback.call(Boolean.TRUE));
		Button cancel = new Button(parent, SWT.PUSH);
		cancel.setText(Strings.CANCEL);
		WidgetStyler.style(cancel);
		cancel.addListener(SWT.Selection, e -> callback.call(null));
		// Enter confirms.
		parent.getShell().setDefaultButton(ok);
	}
}
