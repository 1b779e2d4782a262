/*
 * Drives three dialogs against a fresh 800x600 parent shell that each test creates and disposes.
 * FieldFormDialog and SelectionDialog block in open(), so each test first queues its widget steps
 * with whenOpen, which runs them inside that dialog's event loop. It then asserts on what the
 * steps recorded and what open returned. MessageShell is driven straight after open() returns.
 */
package lanrerio.tags.ui.dialog;

import static lanrerio.tags.ui.SwtTests.button;
import static lanrerio.tags.ui.SwtTests.click;
import static lanrerio.tags.ui.SwtTests.dialog;
import static lanrerio.tags.ui.SwtTests.find;
import static lanrerio.tags.ui.SwtTests.whenOpen;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import lanrerio.tags.TagField;
import lanrerio.tags.TextField;
import lanrerio.tags.text.Strings;
import lanrerio.tags.ui.SwtTests;

class DialogsTest {
	private Shell parent;

	@BeforeEach
	void setUp() {
		parent = new Shell(SwtTests.display());
		parent.setSize(800, 600);
	}

	@AfterEach
	void tearDown() {
		parent.dispose();
	}

	@Test
	void fieldFormMarksInvalidFieldAndKeepsOpenUntilValid() {
		TagField<String> name = new TextField().label("Name").value("x").required(true);
		List<String> reports = new ArrayList<>();
		List<Object> seen = new ArrayList<>();
		FieldFormDialog form = new FieldFormDialog(parent);
		form.setTitle("Form");
		form.setFields(List.of(name));
		form.setCallback(reports::add);
		whenOpen(parent, shell -> {
			Text text = find(shell, Text.class).get(0);
			Label marker = find(shell, Label.class).stream().filter(l -> "!".equals(l.getText())).findFirst().orElseThrow();
			seen.add(marker.getVisible());
			text.setText("");
			seen.add(marker.getVisible());
			click(button(shell, Strings.OK));
			seen.add(shell.isDisposed());
			text.setText("tag");
			seen.add(marker.getVisible());
			click(button(shell, Strings.OK));
		});
		assertTrue(form.open());
		// The required field starts as "x", so the "!" marker is hidden. Emptying the text shows
		// it. The first OK on invalid input leaves the shell open and reports
		// Strings.INVALID_INPUT once through the callback. "tag" hides the marker again, so the
		// second OK closes the form with true and stores the value in the field.
		assertEquals(List.of(false, true, false, false), seen);
		assertEquals(List.of(Strings.INVALID_INPUT), reports);
		assertEquals("tag", name.getValue());
	}

	@Test
	void selectionGivesPickedItemsOrNullOnCancel() {
		SelectionDialog picker = new SelectionDialog(parent);
		picker.setTitle("Tags");
		// The list shows the second array as labels, while open() returns the first array's values
		// for the selected rows, so rows 0 and 2 give "1" and "3".
		picker.setItems(new String[]{"1", "2", "3"}, new String[]{"one", "two", "three"});
		List<String[]> shown = new ArrayList<>();
		whenOpen(parent, shell -> {
			org.eclipse.swt.widgets.List list = find(shell, org.eclipse.swt.widgets.List.class).get(0);
			shown.add(list.getItems());
			list.select(0);
			list.select(2);
			click(button(shell, Strings.OK));
		});
		assertArrayEquals(new String[]{"1", "3"}, picker.open());
		assertArrayEquals(new String[]{"one", "two", "three"}, shown.get(0));

		// The same picker can be opened again; cancelling makes open() return null.
		whenOpen(parent, shell -> click(button(shell, Strings.CANCEL)));
		assertNull(picker.open());
	}

	@Test
	void messageShellButtonRunsHandler() {
		List<String> ran = new ArrayList<>();
		MessageShell message = new MessageShell(parent);
		message.setTitle("Working");
		message.setHandler(e -> ran.add("stop"));
		message.open();
		click(button(dialog(parent), Strings.MESSAGE_BUTTON));
		assertEquals(List.of("stop"), ran);
		message.close();
	}
}
