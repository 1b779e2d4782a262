/*
 * Checks that IconCache picks icons from IconRuleData rules and shares one cached image per
 * matching rule, tested by identity with assertSame and assertNotSame. Loading new rules must
 * dispose the images of the old ones. It also checks that ItemCellsFactory leaves out a cell,
 * together with its icon, when the cell has nothing to show. The file and link helpers build
 * ImageItems whose only varying parts are the name, folder, directory flag, network, comment or
 * URL.
 */
package lanrerio.tags.icon.cache;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import lanrerio.tags.FileInfo;
import lanrerio.tags.IconRuleData;
import lanrerio.tags.ImageItem;
import lanrerio.tags.ImageKey;
import lanrerio.tags.Labels;
import lanrerio.tags.LinkData;
import lanrerio.tags.TagType;
import lanrerio.tags.table.cell.CellContext;
import lanrerio.tags.table.cell.ItemCellsFactory;

class IconsAndCellsTest {
	Display display = Display.getDefault();

	static ImageItem file(String folder, String name, boolean directory, String network, String comment) {
		// The arguments fill the key as id 0, then name, folder, directory flag, network, comment
		// and a final 0.
		return new ImageItem(1, 0, new ImageKey(0, name, folder, directory, network, comment, 0));
	}

	static ImageItem link(String url) {
		// The URL is passed for both of the first two LinkData values.
		return new ImageItem(2, 0, new LinkData(url, url, "title"));
	}

	// The shipped rules: the same rule gives the same cached image
	@Test
	void iconRuleMatchesByPatternAndFlag() {
		IconCache icons = new IconCache();
		icons.load(IconRuleData.load());
		Image photo = icons.getIcon(file("/a", "Photo.JPG", false, "", ""), 16);
		// Photo.JPG and b.png get the same image, so the shipped image rule matches either
		// extension in either case.
		assertSame(photo, icons.getIcon(file("/a", "b.png", false, "", ""), 16));
		assertNotSame(photo, icons.getIcon(file("/a", "notes.txt", false, "", ""), 16));
		Image folder = icons.getIcon(file("/a", "docs", true, "", ""), 16);
		assertNotSame(photo, folder);
		// A directory named album.jpg still gets the folder icon, so the directory flag decides
		// before the name pattern.
		assertSame(folder, icons.getIcon(file("/a", "album.jpg", true, "", ""), 16));
		Image picture = icons.getIcon(link("https://x.org/p.PNG?s=1"), 16);
		assertSame(picture, icons.getIcon(link("http://y.org/a.gif"), 16));
		// A query after .PNG still matches, but a path that continues past .png does not.
		assertNotSame(picture, icons.getIcon(link("https://x.org/p.png/page"), 16));
	}

	// New rules dispose the icons of the old ones; an item that no rule matches gets none
	@Test
	void reloadedRulesReplaceIconsAndMayMatchNothing() {
		IconCache icons = new IconCache();
		icons.load(IconRuleData.load());
		Image text = icons.getIcon(file("/a", "notes.txt", false, "", ""), 16);
		// The only rule now matches non-directory files ending in .txt.
		icons.load(List.of(new IconRuleData(TagType.FILE, ".*\\.txt", false, "icons/image.png")));
		assertTrue(text.isDisposed());
		assertFalse(icons.getIcon(file("/a", "notes.txt", false, "", ""), 16).isDisposed());
		// With that one rule loaded, b.png and any link match nothing and get null.
		assertNull(icons.getIcon(file("/a", "b.png", false, "", ""), 16));
		assertNull(icons.getIcon(link("http://y.org/a.gif"), 16));
	}

	@Test
	void cellsWithNothingToShowAreDropped() {
		ItemCellsFactory cells = new ItemCellsFactory();
		cells.setIconSize(16);
		cells.setRowGap(2);
		// The context gives every row a fixed file and a single label, so only the item's own
		// fields change the cells.
		cells.setContext(new CellContext() {
			public FileInfo getFileInfo(int index) { return new FileInfo(Path.of("/a/x"), 10L); }
			public Labels getLabels() { return new Labels(List.of("Disk"), 5); }
		});
		GC gc = new GC(display);
		try {
			// One row wide enough for every cell
			java.util.function.Function<ImageItem, Integer> width = item -> cells.createCell(item, 0).place(gc, 5000, 100).x;
			// Baseline item: a non-root folder, with no network name and no comment.
			int bare = width.apply(file("/photos", "x", false, "", ""));
			// An empty comment or network name, or a root folder, drops the icon with the text
			assertTrue(width.apply(file("/photos", "x", false, "", "note")) - bare > 16 + gc.stringExtent("note").x);
			assertTrue(width.apply(file("/photos", "x", false, "nas", "")) - bare > 16 + gc.stringExtent("nas").x);
			assertTrue(bare - width.apply(file("/", "x", false, "", "")) > 16 + gc.stringExtent("photos").x);
		} finally {
			gc.dispose();
		}
	}
}
