/*
 * Runs a real SWT shell holding a FileTagsPanel over a temporary ItemRepository that open fills
 * with five text files, imported as links under one tag path, and one web link, so there are six
 * items. After each setup step or key press the tests pump the event loop for a fixed time. Keys
 * go straight to the scroller's canvas. A cell's pixels are compared with those of plain GC text
 * drawn on an equal 300x50 image. The first test covers the table view and the second the preview
 * grid. Each test must call open, because close disposes the repo that open assigns.
 */
package lanrerio.tags.icon.cache;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lanrerio.swt.InputEvent;
import lanrerio.tags.CopyMode;
import lanrerio.tags.IconRuleData;
import lanrerio.tags.Selection;
import lanrerio.tags.ViewState;
import lanrerio.tags.ViewType;
import lanrerio.tags.layout.LayoutItem;
import lanrerio.tags.storage.ItemRepository;

class FileTagsPanelTest {
	/**
	 * One pattern is used both to configure the panel and to format the expected date, so the two
	 * strings can match.
	 */
	static final String DATES = "yyyy-MM-dd HH:mm";
	@TempDir
	Path tmp;
	Display display = Display.getDefault();
	Shell shell = new Shell(display);
	ItemRepository repo;

	@AfterEach
	void close() {
		shell.dispose();
		repo.close();
	}

	/**
	 * Waits 300 ms of wall time rather than for a condition, dispatching events and sleeping 5 ms
	 * whenever the queue is empty, so layout, painting and queued async work get a chance to run.
	 */
	void spin() throws InterruptedException {
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				Thread.sleep(5);
	}

	// As the main window sets it up, over a store of five files and a link
	FileTagsPanel open(ViewType type) throws Exception {
		repo = new ItemRepository(tmp.resolve("lib"));
		List<Path> files = new ArrayList<>();
		for (String name : List.of("a.txt", "bb.txt", "ccc.txt", "dddd.txt", "eeeee.txt"))
			files.add(Files.writeString(tmp.resolve(name), name));
		Selection none = Selection.of(List.of());
		// The tag string makes the nested tag work : plans, and the task context runs each unit of
		// work at once on this thread.
		repo.importFiles(files, "work : plans", null, none, CopyMode.LINK, true, (i, work) -> work.run());
		repo.addLink("Example", "ftp://example.com/", none);

		shell.setLayout(new FillLayout());
		shell.setSize(600, 200);
		FileTagsPanel panel = new FileTagsPanel(shell);
		panel.setFileLookup(repo);
		panel.setIconRules(IconRuleData.load());
		panel.setDateFormat(DATES);
		panel.setCacheDir(tmp.resolve("lib/.cache/previews"));
		panel.setPreviewDir(tmp.resolve("lib/.cache/remote"));
		panel.setContent(new ViewState(type));
		panel.setItems(repo.items(), null);
		// The shell is opened and pumped before returning so that the first layout and paint have
		// run before the tests read item bounds.
		shell.open();
		spin();
		return panel;
	}

	/**
	 * The event goes to the canvas listeners directly, without needing keyboard focus, and the
	 * loop is pumped so the panel can react and scroll.
	 */
	void key(FileTagsPanel panel, int keyCode) throws InterruptedException {
		Event e = new Event();
		e.keyCode = keyCode;
		panel.getScroller().getViewParent().getCanvas().notifyListeners(SWT.KeyDown, e);
		spin();
	}

	/**
	 * Both the image and the GC are disposed before returning, so only the detached ImageData
	 * remains.
	 */
	ImageData drawn(Consumer<GC> painter) {
		Image image = new Image(display, 300, 50);
		GC gc = new GC(image);
		painter.accept(gc);
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		return data;
	}

	// The cell draws just what the text would
	void assertDrawn(Consumer<GC> text, LayoutItem cell) {
		// Both images are 300x50, so the pixel arrays have equal length and any differing pixel
		// fails the assertion.
		assertArrayEquals(drawn(text).data, drawn(gc -> {
			// The cell is placed within the full 300x50 area and its placed size stored before it
			// is drawn at the origin.
			cell.setPlacedSize(cell.place(gc, 300, 50));
			cell.draw(gc, new Point(0, 0));
		}).data);
	}

	int rowsOf(ItemListView view) {
		// Counts the distinct top edges of the six items, so a table with one item per row gives 6
		// and a grid of three columns gives 2.
		return (int) IntStream.range(0, 6).map(i -> view.getItemBounds(i).y).distinct().count();
	}

	@Test
	void tableShowsARowPerItemAndScrollsToTheKeyedOne() throws Exception {
		FileTagsPanel panel = open(ViewType.TABLE);
		ItemPanel view = (ItemPanel) panel.getActiveView();
		// Six distinct tops mean every item sits on its own row.
		assertEquals(6, rowsOf(view));
		String date = new SimpleDateFormat(DATES).format(new Date(repo.getItemDate(view.getItems().get(1))));
		// Renderer 3, cell 1 must draw item 1's date as transparent text at the origin.
		assertDrawn(gc -> gc.drawString(date, 0, 0, true), view.getRenderer(3).getCell(1));

		view.setSelection(List.of(1));
		// END reveals the last row, and a double click reaches the listener in content coordinates
		key(panel, SWT.END);
		// From index 1, END selects index 5, the last of the six items.
		assertEquals(List.of(5), view.getSelection());
		int position = panel.getScroller().getPosition();
		// Six rows do not fit in the 200 px tall shell, so revealing the last row must leave a
		// positive scroll position.
		assertTrue(position > 0);
		List<InputEvent> clicks = new ArrayList<>();
		panel.addListener(238, clicks::add);
		Event e = new Event();
		e.x = 10;
		e.y = 10;
		e.button = 1;
		panel.getScroller().getViewParent().getCanvas().notifyListeners(SWT.MouseDoubleClick, e);
		// The click at canvas y 10 is shifted by the scroll offset, so with position 40 the
		// listener would see y 50.
		assertEquals(10 + position, clicks.get(0).y);
	}

	@Test
	void previewGridFollowsTheWidthAndKeepsTheSelection() throws Exception {
		FileTagsPanel panel = open(ViewType.TABLE);
		panel.getActiveView().setSelection(List.of(1));
		// The selection is set in the table and must survive the switch to the preview view.
		panel.setContent(new ViewState(ViewType.PREVIEW));
		ItemPanel view = (ItemPanel) panel.getActiveView();
		assertEquals(List.of(1), view.getSelection());
		int rows = rowsOf(view);
		// At 600 px wide the grid puts more than one item per row but not all six on one.
		assertTrue(rows > 1 && rows < 6);
		assertDrawn(gc -> gc.drawText("bb.txt", 0, 0, true), view.getRenderer(1).getCell(1));

		// Items whose top is 0 form the first row, so their count is the number of columns.
		int columns = (int) IntStream.range(0, 6).filter(i -> view.getItemBounds(i).y == 0).count();
		key(panel, SWT.ARROW_DOWN);
		// ARROW_DOWN moves one row down, so with 3 columns the selection goes from 1 to 4.
		assertEquals(List.of(1 + columns), view.getSelection());

		shell.setSize(1200, 200);
		spin();
		// Doubling the width to 1200 fits more columns, so fewer rows are needed.
		assertTrue(rowsOf(view) < rows);
	}
}
