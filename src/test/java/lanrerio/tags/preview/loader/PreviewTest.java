/*
 * Exercises ImagePreviewService and CachingPreviewCatalog with a context that keeps thumbnails in
 * tmp/cache and downloads in tmp/remote, and resolves a key's name to a file in tmp unless
 * connected is false. Results come back through display.asyncExec, so every request is followed by
 * pumping the display until its CacheEntry is ready. The tests check the thumbnail files named
 * after the item id, the marker file written for links that are not images, the refusal at the
 * thread limit, and what the catalog answers once the drive is unavailable.
 */
package lanrerio.tags.preview.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import lanrerio.callback.CacheEntry;
import lanrerio.tags.ImageItem;
import lanrerio.tags.ImageKey;
import lanrerio.tags.LinkData;
import lanrerio.tags.ui.SwtTests;

class PreviewTest {
	@TempDir
	Path tmp;
	Display display = Display.getDefault();

	// False when the files' drive is not connected
	boolean connected = true;

	// As FileTagsPanel sets it up: thumbnails in cache, downloads in remote
	PreviewContext context = new PreviewContext() {
		public Path getCacheDir() { return tmp.resolve("cache"); }
		public Path getPreviewDir() { return tmp.resolve("remote"); }
		// Queued work runs only while the display is pumped, which is why results are waited for
		// with pumpUntil.
		public void runOnUiThread(Runnable code) { display.asyncExec(code); }
		public Path pathFor(ImageKey key) { return connected ? tmp.resolve(key.name) : null; }
	};

	/**
	 * A new service for each call, so nothing held in memory by an earlier call can answer a later
	 * one.
	 */
	PreviewResult preview(ImageItem item) {
		ImagePreviewService service = new ImagePreviewService();
		service.setContext(context);
		CacheEntry<PreviewResult> entry = service.requestPreview(item, 100, true);
		assertTrue(SwtTests.pumpUntil(display, () -> entry.ready));
		return entry.value;
	}

	static byte[] png(int width, int height) {
		ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { data };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		loader.save(out, SWT.IMAGE_PNG);
		return out.toByteArray();
	}

	static ImageItem file(int id, String name) {
		// The folder is "/", but the context resolves files by name alone.
		return new ImageItem(id, id, new ImageKey(id, name, "/", false, "", "", 0));
	}

	ImageData read(String path) {
		return new ImageData(tmp.resolve(path).toString());
	}

	@Test
	void imageFileGetsThumbnailOtherFileNone() throws Exception {
		Files.write(tmp.resolve("photo.png"), png(880, 660));
		PreviewResult result = preview(file(1, "photo.png"));
		assertEquals(PreviewState.OK, result.state);
		assertNotNull(result.image);
		// Resized to the service's thumbnail size of 440
		assertEquals(440, read("cache/1.png").width);
		assertEquals(330, read("cache/1.png").height);

		Files.writeString(tmp.resolve("notes.txt"), "text");
		assertEquals(PreviewState.NOT_PREVIEWABLE, preview(file(2, "notes.txt")).state);
	}

	@Test
	void linkImageIsFetchedOverHttp() throws Exception {
		byte[] image = png(600, 900);
		// Port 0 makes the system pick a free port on the loopback address.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Only /pic answers with PNG bytes and an image content type, and every other path
			// gets an HTML page.
			boolean isImage = exchange.getRequestURI().getPath().equals("/pic");
			byte[] body = isImage ? image : "<html></html>".getBytes();
			exchange.getResponseHeaders().add("Content-Type", isImage ? "image/png" : "text/html");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			PreviewResult result = preview(new ImageItem(3, 0, new LinkData(base + "/pic", base + "/pic", "Pic")));
			assertEquals(PreviewState.OK, result.state);
			// The downloaded copy keeps its full width of 600, while the 600x900 thumbnail puts
			// its longer side, the height, at 440.
			assertEquals(600, read("remote/3.png").width);
			assertEquals(440, read("cache/3.png").height);

			// A page is no image: marked so, and not previewed
			result = preview(new ImageItem(4, 1, new LinkData(base + "/page", base + "/page", "Page")));
			assertEquals(PreviewState.NOT_AVAILABLE, result.state);
			assertTrue(Files.exists(tmp.resolve("remote/4.na")));
		} finally {
			// Stopped in finally so the server closes even when an assertion fails.
			server.stop(0);
		}
	}

	// The catalog as the preview view asks it: two generations run at once, a third waits
	@Test
	void requestRefusedAtTheThreadLimitStillRefreshesAnOutdatedPreview() throws Exception {
		for (String name : List.of("a.png", "b.png", "c.png"))
			Files.write(tmp.resolve(name), png(880, 660));
		// An old 10x10 preview for id 3 is placed in the cache with a modification time of 0, so
		// it is older than c.png.
		Files.write(Files.createDirectories(tmp.resolve("cache")).resolve("3.png"), png(10, 10));
		Files.setLastModifiedTime(tmp.resolve("cache/3.png"), FileTime.fromMillis(0));
		CachingPreviewCatalog catalog = new CachingPreviewCatalog();
		catalog.setContext(context);
		CacheEntry<CatalogResult> a = catalog.requestPreview(file(1, "a.png"), 100);
		CacheEntry<CatalogResult> b = catalog.requestPreview(file(2, "b.png"), 100);
		// The third concurrent request is refused with null rather than an entry.
		assertNull(catalog.requestPreview(file(3, "c.png"), 100));
		assertTrue(SwtTests.pumpUntil(display, () -> a.ready && b.ready));

		CacheEntry<CatalogResult> c = catalog.requestPreview(file(3, "c.png"), 100);
		assertTrue(SwtTests.pumpUntil(display, () -> c.ready));
		// A width of 440 rather than 10 shows that the outdated cached preview was regenerated.
		assertEquals(440, read("cache/3.png").width);
	}

	@Test
	void previewSizeGoesWithThePreviewWhenTheDriveIsDisconnected() throws Exception {
		Files.write(tmp.resolve("photo.png"), png(880, 660));
		CachingPreviewCatalog catalog = new CachingPreviewCatalog();
		catalog.setContext(context);
		CacheEntry<CatalogResult> shown = catalog.requestPreview(file(1, "photo.png"), 100);
		assertTrue(SwtTests.pumpUntil(display, () -> shown.ready));
		// Once the preview has been made, its size at request size 100 is known.
		assertNotNull(catalog.getPreviewSize(1, 100));

		connected = false;
		// With no path for the file, the answer is already in the entry's value, without pumping
		// the display.
		assertEquals(CatalogState.NOT_AVAILABLE, catalog.requestPreview(file(1, "photo.png"), 200).value.state);
		// Sizes are kept per request size, so the size for 200 stays unknown even though 100 is
		// known.
		assertNull(catalog.getPreviewSize(1, 200));
	}
}
