/*
 * Shows a modal message window with a title bar and a label whose text can be replaced while the
 * window is open, plus an optional OK button. The button is created only if a handler was set
 * before open, and each click is passed straight to that handler. The window stays up until close
 * disposes it. open must come before setMessage and close, since both use widgets that open
 * creates, and open returns at once without running an event loop of its own.
 */
package lanrerio.tags.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import lanrerio.swt.DisplayScale;
import lanrerio.swt.GridDataBuilder;
import lanrerio.swt.GridLayoutBuilder;
import lanrerio.tags.text.Strings;

public class MessageShell {
	private Shell shell;
	private String title;
	/**
	 * Checked when open builds the content: null at that moment means no button row is built.
	 */
	private Listener handler = null;
	private Shell dialogShell;
	private Label messageLabel;
	private Button okButton;

	public MessageShell(Shell shell) {
		this.shell = shell;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setHandler(Listener handler) {
		this.handler = handler;
	}

	public void open() {
		// The style has no SWT.CLOSE, so the user cannot dismiss the window from its title bar.
		dialogShell = new Shell(shell, SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE);
		dialogShell.setText(title);
		buildContent(dialogShell);
		// okButton exists only when handler was non-null during buildContent.
		if (okButton != null)
			okButton.addListener(SWT.Selection, event -> handler.handleEvent(event));
		dialogShell.setLayout(new FillLayout());
		// Width is a fixed scaled 100; the height follows the message and the button row.
		ShellSizer.fit(dialogShell, () -> dialogShell.setSize(dialogShell.computeSize(DisplayScale.scale(100), SWT.DEFAULT)));
	}

	public void setMessage(String msg) {
		messageLabel.setText(msg);
	}

	public void close() {
		dialogShell.dispose();
	}

	private Composite buildContent(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(GridLayoutBuilder.create()
				.setMarginWidth(DisplayScale.scale(2))
				.setMarginHeight(DisplayScale.scale(2))
				.setVerticalSpacing(DisplayScale.scale(2)).build());
		buildMessagePanel(panel).setLayoutData(GridDataBuilder.create()
				.setGrabHorizontal(true)
				.setHorizontalAlignment(SWT.FILL).build());
		if (handler != null)
			buildButtonPanel(panel).setLayoutData(GridDataBuilder.create()
					.setGrabHorizontal(true)
					.setHorizontalAlignment(SWT.FILL).build());
		return panel;
	}

	private Composite buildMessagePanel(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		// The vertical margin pads the message above and below.
		panel.setLayout(GridLayoutBuilder.create()
				.setMarginWidth(0)
				.setMarginHeight(DisplayScale.scale(8))
				.setVerticalSpacing(0).build());
		messageLabel = new Label(panel, SWT.NONE);
		messageLabel.setLayoutData(GridDataBuilder.create()
				.setGrabHorizontal(true)
				.setHorizontalAlignment(SWT.FILL).build());
		return panel;
	}

	private Composite buildButtonPanel(Composite parent) {
		Composite buttonPanel = new Composite(parent, SWT.NONE);
		buttonPanel.setLayout(GridLayoutBuilder.create()
				.setMarginWidth(0)
				.setMarginHeight(0)
				.setHorizontalSpacing(DisplayScale.scale(1)).build());
		okButton = new Button(buttonPanel, SWT.PUSH);
		okButton.setText(Strings.MESSAGE_BUTTON);
		// Grabbing the spare width and aligning to END pushes the button to the right edge.
		okButton.setLayoutData(GridDataBuilder.create()
				.setGrabHorizontal(true)
				.setHorizontalAlignment(SWT.END).build());
		return buttonPanel;
	}
}
