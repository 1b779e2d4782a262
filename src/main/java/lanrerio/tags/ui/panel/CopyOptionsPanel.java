/*
 * Builds the options panel for a copy action: two text inputs, a radio group for link, copy or
 * collect mode, a keep check box and a button bar in one row. The button bar's confirm or cancel
 * is wrapped, so the caller's callback receives either null or the current inputs packed in an
 * array. The keep box is enabled only while link mode is not selected, and the constructor flag
 * can hide it entirely.
 */
package lanrerio.tags.ui.panel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import lanrerio.callback.Callback;
import lanrerio.swt.DisplayScale;
import lanrerio.swt.GridDataBuilder;
import lanrerio.swt.GridLayoutBuilder;
import lanrerio.swt.GridLayoutFactory;
import lanrerio.swt.WidgetStyler;
import lanrerio.tags.CopyMode;
import lanrerio.tags.text.Strings;
import lanrerio.tags.ui.dialog.ButtonBar;

public class CopyOptionsPanel extends Composite {
	private Text tagsText;
	private Text folderText;
	private Button linkButton;
	private Button copyButton;
	private Button collectButton;
	private Button keepButton;

	/**
	 * mode picks the radio button that starts selected; keepSelected and keepVisible set the keep
	 * box's initial state and its visibility.
	 */
	public CopyOptionsPanel(Composite parent, CopyMode mode, boolean keepSelected, boolean keepVisible, Callback<Object[]> callback) {
		super(parent, SWT.NONE);
		buildPanel(mode, keepSelected, keepVisible, wrapCallback(callback));
	}

	/**
	 * On cancel the callback receives null. Otherwise it receives tags, folder, mode and keep flag
	 * in that fixed order, and receivers index by position.
	 */
	private Callback<Boolean> wrapCallback(Callback<Object[]> callback) {
		return confirm -> {
			if (confirm == null)
				callback.call(null);
			else
				callback.call(new Object[]{tagsText.getText(), folderText.getText(), selectedMode(), keepButton.getSelection()});
		};
	}

	/**
	 * Buttons are checked in order. If none is selected, it throws; this happens when the initial
	 * mode matched no button and the user never picked one.
	 */
	private CopyMode selectedMode() {
		if (linkButton.getSelection())
			return CopyMode.LINK;
		if (copyButton.getSelection())
			return CopyMode.COPY;
		if (collectButton.getSelection())
			return CopyMode.COLLECT;
		throw new IllegalArgumentException();
	}

	private void buildPanel(CopyMode mode, boolean keepSelected, boolean keepVisible, Callback<Boolean> callback) {
		Control text = buildFields(this);
		Composite options = buildOptions(this, mode, keepSelected, keepVisible, callback);
		// A single column stacks the text fields above the options row.
		setLayout(GridLayoutFactory.create(DisplayScale.scale(2), DisplayScale.scale(2), DisplayScale.scale(2)));
		GridData textData = new GridData();
		textData.grabExcessHorizontalSpace = true;
		textData.horizontalAlignment = SWT.FILL;
		text.setLayoutData(textData);
		GridData optionsData = new GridData();
		optionsData.grabExcessHorizontalSpace = true;
		optionsData.horizontalAlignment = SWT.FILL;
		options.setLayoutData(optionsData);
	}

	private Composite buildFields(Composite parent) {
		Composite textPane = new Composite(parent, SWT.NONE);
		Label tagsLabel = new Label(textPane, SWT.NONE);
		tagsLabel.setText(Strings.NAME_LABEL);
		tagsText = new Text(textPane, SWT.SINGLE | SWT.BORDER);
		Label folderLabel = new Label(textPane, SWT.NONE);
		folderLabel.setText(Strings.TEXT_LABEL);
		folderText = new Text(textPane, SWT.SINGLE | SWT.BORDER);
		// Two columns pair each label with its text field.
		textPane.setLayout(GridLayoutFactory.create(2, 0, 0, DisplayScale.scale(2), DisplayScale.scale(2)));
		GridData folderData = new GridData();
		folderData.grabExcessHorizontalSpace = true;
		folderData.horizontalAlignment = SWT.FILL;
		folderText.setLayoutData(folderData);
		tagsText.setLayoutData(GridDataBuilder.create()
				.setGrabHorizontal(true)
				.setHorizontalAlignment(SWT.FILL).build());
		return textPane;
	}

	private Composite buildOptions(Composite parent, CopyMode mode, boolean keepSelected, boolean keepVisible, Callback<Boolean> callback) {
		Composite radioPane = new Composite(parent, SWT.NONE);
		WidgetStyler.style(radioPane);
		linkButton = new Button(radioPane, SWT.RADIO);
		linkButton.setText(Strings.LINK_MODE);
		WidgetStyler.style(linkButton);
		linkButton.setSelection(mode == CopyMode.LINK);
		// SWT sends Selection to a radio button both when it gains and when it loses selection, so
		// this one listener sees every change that involves link mode.
		linkButton.addListener(SWT.Selection, (e) -> {
			updateKeepEnabled();
		});
		copyButton = new Button(radioPane, SWT.RADIO);
		copyButton.setText(Strings.COPY_MODE);
		WidgetStyler.style(copyButton);
		copyButton.setSelection(mode == CopyMode.COPY);
		collectButton = new Button(radioPane, SWT.RADIO);
		collectButton.setText(Strings.COLLECT_MODE);
		WidgetStyler.style(collectButton);
		collectButton.setSelection(mode == CopyMode.COLLECT);
		// spacer
		Label filler1 = new Label(radioPane, SWT.NONE);
		// option
		keepButton = new Button(radioPane, SWT.CHECK);
		keepButton.setText(Strings.KEEP_OPTION);
		WidgetStyler.style(keepButton);
		keepButton.setSelection(keepSelected);
		keepButton.setVisible(keepVisible);
		// Applies the rule once at build time, because no event fires for the initial selection.
		updateKeepEnabled();
		// spacer
		Label filler2 = new Label(radioPane, SWT.NONE);
		// buttons
		ButtonBar.attach(radioPane, callback);
		// The column count equals the number of children at this point, including those the button
		// bar added, so everything lands in one row. This must run after every child is created.
		radioPane.setLayout(GridLayoutBuilder.create()
				.setNumColumns(radioPane.getChildren().length)
				.setMarginWidth(0)
				.setMarginHeight(0)
				.setHorizontalSpacing(DisplayScale.scale(5)).build());
		// The first spacer indents the keep box away from the radio group; the second grabs the
		// leftover width, pushing the buttons to the right.
		filler1.setLayoutData(GridDataBuilder.create().setHorizontalIndent(DisplayScale.scale(5)).build());
		filler2.setLayoutData(GridDataBuilder.create()
				.setGrabHorizontal(true)
				.setHorizontalAlignment(SWT.FILL).build());
		return radioPane;
	}

	private void updateKeepEnabled() {
		// Keep is enabled in copy and collect modes and disabled in link mode.
		keepButton.setEnabled(!linkButton.getSelection());
	}
}
