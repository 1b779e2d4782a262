package lanrerio.tags.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import lanrerio.callback.MutableBox;
import lanrerio.event.AppEvent;
import lanrerio.event.EventHandler;
import lanrerio.swt.DisplayScale;
import lanrerio.swt.GridDataBuilder;
import lanrerio.swt.GridLayoutFactory;
import lanrerio.swt.WidgetStyler;
import lanrerio.tags.CopyMode;
import lanrerio.tags.MessageType;
import lanrerio.tags.TagField;
import lanrerio.tags.TextField;
import lanrerio.tags.dialogs.BookmarkDialog;
import lanrerio.tags.dialogs.Dialog;
import lanrerio.tags.dialogs.ImportDialog;
import lanrerio.tags.dialogs.ProgressDialog;
import lanrerio.tags.dialogs.SettingsDialog;
import lanrerio.tags.text.Strings;
import lanrerio.tags.ui.dialog.FieldFormDialog;
import lanrerio.tags.ui.dialog.MessageShell;
import lanrerio.tags.ui.dialog.ShellSizer;
import lanrerio.tags.ui.panel.CopyOptionsPanel;

/**
 * The main window's services to the program's parts: the UI event bus, the UI thread and the
 * dialogs.
 */
public class HistoryManager {
	private final Shell shell;
	private final Map<Class<? extends AppEvent>, EventHandler> handlers = new HashMap<>();
	// The dialogs shown here that are open or about to open
	private int openDialogs;

	public HistoryManager(Shell shell) {
		this.shell = shell;
	}

	/**
	 * One handler per event class; a later one replaces the earlier.
	 */
	public void register(Class<? extends AppEvent> type, EventHandler handler) {
		handlers.put(type, handler);
	}

	/**
	 * Runs the handler registered for the event's class on the calling thread. An event nobody
	 * handles is dropped.
	 */
	public void post(AppEvent event) {
		EventHandler handler = handlers.get(event.getClass());
		if (handler != null)
			handler.handle(event);
	}

	public void runLater(Runnable r) {
		shell.getDisplay().asyncExec(r);
	}

	public void runAndWait(Runnable r) {
		shell.getDisplay().syncExec(r);
	}

	public void activate() {
		shell.setVisible(true);
		shell.setMinimized(false);
		shell.forceActive();
	}

	public Shell getShell() {
		return shell;
	}

	public boolean isDialogOpen() {
		return openDialogs > 0;
	}

	/**
	 * Shows a dialog descriptor with its dialog. The settings dialog blocks; the bookmark and import
	 * dialogs open once the caller has returned and, when closed, set accepted and run onClose; a
	 * progress dialog stays open until its close runs.
	 */
	public void show(Dialog dialog) {
		if (dialog instanceof SettingsDialog settings)
			showSettings(settings);
		else if (dialog instanceof BookmarkDialog bookmark)
			showLater(dialog, () -> bookmark.accepted = editBookmark(bookmark));
		else if (dialog instanceof ImportDialog copy)
			showLater(dialog, () -> editImport(copy));
		else if (dialog instanceof ProgressDialog progress)
			showProgress(progress);
		else
			throw new IllegalArgumentException("Unexpected dialog: " + dialog);
	}

	/**
	 * A modal message with one button per option. Returns the option clicked, the very String
	 * passed in, or Strings.CANCEL when the dialog is closed.
	 */
	public String ask(String title, MessageType type, String message, String[] options, String defaultOption) {
		MutableBox<String> answer = new MutableBox<>(Strings.CANCEL);
		Shell dialog = new Shell(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		WidgetStyler.style(dialog);
		dialog.setText(title);
		Composite panel = new Composite(dialog, SWT.NONE);
		WidgetStyler.style(panel);
		// The icon goes left of the message; NO shows none
		int icon = type == MessageType.ERROR ? SWT.ICON_ERROR : type == MessageType.WARNING ? SWT.ICON_WARNING : SWT.NONE;
		int columns = icon != SWT.NONE ? 2 : 1;
		if (icon != SWT.NONE)
			new Label(panel, SWT.NONE).setImage(shell.getDisplay().getSystemImage(icon));
		Label label = new Label(panel, SWT.WRAP);
		WidgetStyler.style(label);
		label.setText(message);
		label.setLayoutData(GridDataBuilder.create()
				.setGrabHorizontal(true)
				.setHorizontalAlignment(SWT.FILL).build());
		Composite buttons = new Composite(panel, SWT.NONE);
		WidgetStyler.style(buttons);
		for (String option : options) {
			Button button = new Button(buttons, SWT.PUSH);
			WidgetStyler.style(button);
			button.setText(option);
			button.addListener(SWT.Selection, e -> {
				answer.value = option;
				dialog.close();
			});
			if (option == defaultOption)
				dialog.setDefaultButton(button);
		}
		buttons.setLayout(GridLayoutFactory.create(options.length, 0, 0, DisplayScale.scale(4), 0));
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, columns, 1));
		panel.setLayout(GridLayoutFactory.create(columns, DisplayScale.scale(8), DisplayScale.scale(8), DisplayScale.scale(8), DisplayScale.scale(8)));
		dialog.setLayout(new FillLayout());
		ShellSizer.fit(dialog, () -> dialog.setSize(dialog.computeSize(DisplayScale.scale(360), SWT.DEFAULT)));
		block(dialog);
		return answer.value;
	}

	private void showSettings(SettingsDialog dialog) {
		FieldFormDialog form = form(dialog.title, dialog.fields);
		openDialogs++;
		try {
			dialog.confirmed = form.open();
		} finally {
			openDialogs--;
		}
		dialog.accepted = dialog.confirmed;
		if (dialog.onClose != null)
			dialog.onClose.run();
	}

	// The edited texts reach the descriptor only on OK
	private boolean editBookmark(BookmarkDialog dialog) {
		List<TagField<?>> fields = List.of(
				new TextField().label(Strings.TITLE_LABEL).value(dialog.title).onChange(value -> dialog.title = value),
				new TextField().label(Strings.URL_LABEL).value(dialog.url).onChange(value -> dialog.url = value).required(true));
		boolean accepted = form(Strings.LINK_TITLE, fields).open();
		if (accepted)
			for (TagField<?> field : fields)
				field.apply();
		return accepted;
	}

	private FieldFormDialog form(String title, List<TagField<?>> fields) {
		FieldFormDialog form = new FieldFormDialog(shell);
		form.setTitle(title);
		form.setFields(fields);
		form.setWidth(DisplayScale.scale(400));
		form.setCallback(text -> ask(Strings.ERROR_TITLE, MessageType.ERROR, text, new String[]{Strings.OK}, Strings.OK));
		return form;
	}

	private void editImport(ImportDialog dialog) {
		Shell form = new Shell(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		WidgetStyler.style(form);
		form.setText(dialog.title);
		form.setLayout(new FillLayout());
		// The answer comes as tags, folder, mode and keep flag; null is cancel
		new CopyOptionsPanel(form, dialog.copyMode, dialog.copyOption, dialog.targetAvailable, answer -> {
			if (answer != null) {
				dialog.tags = (String) answer[0];
				dialog.folder = (String) answer[1];
				dialog.copyMode = (CopyMode) answer[2];
				dialog.copyOption = (Boolean) answer[3];
				dialog.accepted = true;
			}
			form.close();
		});
		ShellSizer.fit(form, form::pack);
		block(form);
	}

	/**
	 * Counted as open from now on; shown from the event loop, after which onClose runs.
	 */
	private void showLater(Dialog dialog, Runnable edit) {
		openDialogs++;
		runLater(() -> {
			try {
				if (shell.isDisposed())
					return;
				edit.run();
			} finally {
				openDialogs--;
			}
			if (dialog.onClose != null)
				dialog.onClose.run();
		});
	}

	// Stop is offered only when the task can be cancelled; close may run more than once
	private void showProgress(ProgressDialog dialog) {
		MessageShell message = new MessageShell(shell);
		message.setTitle(dialog.title);
		if (dialog.onCancel != null)
			message.setHandler(e -> dialog.onCancel.run());
		message.open();
		openDialogs++;
		MutableBox<Boolean> closed = new MutableBox<>(false);
		dialog.status = text -> {
			if (!closed.value)
				message.setMessage(text);
		};
		dialog.close = () -> {
			if (closed.value)
				return;
			closed.value = true;
			openDialogs--;
			message.close();
			if (dialog.onClose != null)
				dialog.onClose.run();
		};
	}

	private void block(Shell dialog) {
		openDialogs++;
		try {
			Display display = shell.getDisplay();
			while (!dialog.isDisposed())
				if (!display.readAndDispatch())
					display.sleep();
		} finally {
			openDialogs--;
		}
	}
}
