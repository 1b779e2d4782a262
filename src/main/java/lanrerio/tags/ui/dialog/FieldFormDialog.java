/*
 * Builds and runs a modal form with one row per field: a label, an input control bound to that
 * field, and a hidden "!" marker. Each edit writes the control's value back into its field at once
 * and shows the marker while that field is invalid. A confirmation closes the shell only when
 * every field is valid. Otherwise the shell stays open and the configured callback receives the
 * invalid-input message. Fields must be set before open, which blocks in its own event loop until
 * the shell is disposed and then reports whether the last button action was a confirmation.
 */
package lanrerio.tags.ui.dialog;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import lanrerio.callback.Callback;
import lanrerio.swt.DisplayScale;
import lanrerio.swt.GridDataBuilder;
import lanrerio.swt.GridLayoutBuilder;
import lanrerio.swt.WidgetStyler;
import lanrerio.tags.CheckField;
import lanrerio.tags.ChoiceField;
import lanrerio.tags.TagField;
import lanrerio.tags.TextField;
import lanrerio.callback.MutableBox;
import lanrerio.tags.text.Strings;
import lanrerio.tags.ui.Theme;

public class FieldFormDialog extends Dialog {
	private String title;
	private List<TagField<?>> fields;
	/**
	 * Set by the button bar callback: true for a non-null command, false for null; open returns it
	 * once its event loop ends.
	 */
	private boolean result;
	/**
	 * Preferred width in pixels; open caps it at 80% of the parent shell's width.
	 */
	private int width = DisplayScale.scale(105);
	/**
	 * Receives Strings.INVALID_INPUT when a confirmation is refused and is not called in any other
	 * case.
	 */
	private Consumer<String> callback;

	public FieldFormDialog(Shell parent) {
		super(parent);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFields(List<TagField<?>> fields) {
		this.fields = fields;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setCallback(Consumer<String> callback) {
		this.callback = callback;
	}

	public boolean open() {
		Shell parent = getParent();
		Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		WidgetStyler.style(shell);
		shell.setText(title);
		buildContent(shell, command -> {
			result = command != null;
			if (result && !isValid()) {
				callback.accept(Strings.INVALID_INPUT);
			} else {
				shell.close();
			}
		});
		shell.setLayout(new FillLayout());
		// Example: with a parent 1000 px wide and a width of 1200, the width is min(1200, 800) =
		// 800 px, and the height is computed to fit that width.
		ShellSizer.fit(shell, () -> shell.setSize(shell.computeSize(Math.min(width, (int) (0.8 * parent.getSize().x)), SWT.DEFAULT)));
		Display display = parent.getDisplay();
		// Pumps events until the shell is disposed, so open does not return until a button closes
		// the shell or the window itself is closed.
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
		return result;
	}

	private boolean isValid() {
		// Stops at the first invalid field; an empty field list counts as valid.
		for (TagField<?> f : fields)
			if (!f.isValid()) return false;
		return true;
	}

	private void buildContent(Composite shell, Callback<Boolean> callback) {
		Composite panel = new Composite(shell, SWT.NONE);
		WidgetStyler.style(panel);
		Control fieldsPanel = buildFields(panel);
		ButtonRow row = ButtonBar.create(panel, callback);
		// One column stacks the field grid above the button row.
		panel.setLayout(GridLayoutBuilder.create().setNumColumns(1).setMarginWidth(DisplayScale.scale(2)).setMarginHeight(DisplayScale.scale(2)).setVerticalSpacing(DisplayScale.scale(2)).build());
		fieldsPanel.setLayoutData(GridDataBuilder.create()
				.setGrabHorizontal(true)
				.setHorizontalAlignment(SWT.FILL).build());
		row.buttons.setLayoutData(GridDataBuilder.create()
				.setGrabHorizontal(true)
				.setHorizontalAlignment(SWT.FILL).build());
	}

	private Control buildFields(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		WidgetStyler.style(panel);
		for (TagField<?> f : fields) {
			Label lab = new Label(panel, SWT.NONE);
			WidgetStyler.style(lab);
			lab.setText(f.label);
			// The marker label does not exist yet when the listener is created; the box lets the
			// listener reach it once it is assigned below.
			MutableBox<Label> ref = new MutableBox<>();
			// Each control gets its value before its listener is added, so no event fires while
			// building, and the supplier is only read after ref.value is assigned below.
			Control c = createField(panel, f, () -> ref.value);
			c.setLayoutData(GridDataBuilder.create()
					.setGrabHorizontal(true)
					.setHorizontalAlignment(SWT.FILL).build());
			ref.value = new Label(panel, SWT.NONE);
			WidgetStyler.style(ref.value);
			ref.value.setText("!");
			ref.value.setForeground(Theme.ERROR_COLOR);
			ref.value.setVisible(false);
		}
		// Three columns per row (label, input, marker); rows come from the order in which children
		// were created above.
		panel.setLayout(GridLayoutBuilder.create()
				.setNumColumns(3)
				.setMarginWidth(0)
				.setMarginHeight(0)
				.setHorizontalSpacing(DisplayScale.scale(2))
				.setVerticalSpacing(DisplayScale.scale(2)).build());
		return panel;
	}

	private Control createField(Composite panel, TagField<?> field, Supplier<Label> marker) {
		Control c = null;
		// Subtypes are tested in order, and any other TagField subtype ends in
		// IllegalArgumentException.
		if (field instanceof CheckField) {
			CheckField cf = (CheckField) field;
			Button check = new Button(panel, SWT.CHECK);
			WidgetStyler.style(check);
			check.setSelection(cf.getValue());
			check.addListener(SWT.Selection, createListener(cf, () -> check.getSelection(), marker));
			c = check;
		} else if (field instanceof TextField) {
			TextField tf = (TextField) field;
			Text text = new Text(panel, SWT.SINGLE | SWT.BORDER);
			WidgetStyler.style(text);
			text.setText(tf.getValue());
			text.addListener(SWT.Modify, createListener(tf, () -> text.getText(), marker));
			c = text;
		} else if (field instanceof ChoiceField) {
			@SuppressWarnings("unchecked")
			ChoiceField<String> cf = (ChoiceField<String>) field;
			// An editable combo lets the user type text beyond the listed options; READ_ONLY
			// limits it to its items.
			Combo combo = new Combo(panel, cf.editable ? SWT.NONE : SWT.READ_ONLY);
			WidgetStyler.style(combo);
			combo.setItems(cf.options.toArray(String[]::new));
			combo.setText(cf.getValue());
			combo.addListener(SWT.Modify, createListener(cf, () -> combo.getText(), marker));
			c = combo;
		} else {
			throw new IllegalArgumentException();
		}
		// A disabled control still shows its value but cannot be edited, so its listener does not
		// fire from user input.
		c.setEnabled(field.enabled);
		return c;
	}

	private <T> Listener createListener(TagField<T> field, Supplier<T> getter, Supplier<Label> marker) {
		return (event) -> {
			// The value is written first and validated second, so the marker always reflects the
			// value just entered.
			field.setValue(getter.get());
			marker.get().setVisible(!field.isValid());
		};
	}
}
