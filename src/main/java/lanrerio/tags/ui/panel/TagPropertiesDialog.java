/*
 * Shows an item's name, path, tags and info as label and value pairs in a two-column grid, with a
 * Close button below. setup stores the values and open displays them, so call setup first. open
 * builds the shell, has ShellSizer size, centre and open it, then runs a local event loop until
 * the shell is disposed. A null value shows as empty text.
 */
package lanrerio.tags.ui.panel;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import lanrerio.swt.DisplayScale;
import lanrerio.swt.GridLayoutFactory;
import lanrerio.swt.WidgetStyler;
import lanrerio.tags.text.Strings;
import lanrerio.tags.ui.dialog.ShellSizer;

/**
 * Read-only view of an item: name, path, tags (one a line) and info. The texts can be selected
 * and copied but not edited.
 */
public class TagPropertiesDialog extends Dialog {
	private String title = "";
	private String name;
	private String path;
	/**
	 * Starts empty, so opening before setup shows no tags instead of failing on the join.
	 */
	private List<String> tags = List.of();
	private String info;

	public TagPropertiesDialog(Shell parent) {
		super(parent);
	}

	public void setup(String title, String name, String path, List<String> tags, String info) {
		this.title = title;
		this.name = name;
		this.path = path;
		// The list may be null here; open then shows an empty tags field.
		this.tags = tags;
		this.info = info;
	}

	/**
	 * Blocks until the dialog is closed.
	 */
	public void open() {
		Shell parent = getParent();
		Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		WidgetStyler.style(shell);
		shell.setText(title);
		Composite panel = new Composite(shell, SWT.NONE);
		WidgetStyler.style(panel);
		addRow(panel, Strings.PROPERTY_NAME, name);
		addRow(panel, Strings.PROPERTY_PATH, path);
		// Joining with line breaks gives each tag its own line, so ["a", "b"] becomes "a\nb".
		addRow(panel, Strings.PROPERTY_TAGS, tags == null ? null : String.join("\n", tags));
		addRow(panel, Strings.PROPERTY_INFO, info);
		Button close = new Button(panel, SWT.PUSH);
		close.setText(Strings.CLOSE);
		WidgetStyler.style(close);
		close.addListener(SWT.Selection, e -> shell.close());
		// Spans both grid columns and sits at their right end.
		close.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
		// Enter closes the dialog.
		shell.setDefaultButton(close);
		// Two columns: each row's label on the left and its value on the right.
		panel.setLayout(GridLayoutFactory.create(2, DisplayScale.scale(8), DisplayScale.scale(8), DisplayScale.scale(4), DisplayScale.scale(4)));
		shell.setLayout(new FillLayout());
		// The width is the smaller of 400 scaled pixels and 80% of the parent's width. The height
		// is computed for the wrapped values at that width.
		ShellSizer.fit(shell, () -> shell.setSize(shell.computeSize(Math.min(DisplayScale.scale(400), (int) (0.8 * parent.getSize().x)), SWT.DEFAULT)));
		Display display = parent.getDisplay();
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
	}

	private void addRow(Composite panel, String label, String value) {
		Label lab = new Label(panel, SWT.NONE);
		WidgetStyler.style(lab);
		lab.setText(label);
		// Aligned to the top, so the label lines up with the first line of a value that wraps onto
		// several lines.
		lab.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		// Read-only text rather than a label, so the value can be selected and copied. MULTI and
		// WRAP let tags and long values span lines.
		Text text = new Text(panel, SWT.READ_ONLY | SWT.MULTI | SWT.WRAP);
		WidgetStyler.style(text);
		text.setText(value == null ? "" : value);
		GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		// Lets long paths wrap instead of widening the dialog.
		data.widthHint = 1;
		text.setLayoutData(data);
	}
}
