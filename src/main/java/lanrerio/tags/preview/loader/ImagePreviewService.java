/*
 * Creates preview images on background threads. requestPreview() picks the first handler that
 * accepts the item. If none does, or the source file can't be located, it returns shared results
 * that are already ready. If maxConcurrent generations are running, it returns null. Otherwise a
 * daemon thread runs createPreview(), which finds or creates the cached preview file and scales
 * it. The result is handed back through context.runOnUiThread, which fills the returned
 * CacheEntry, marks it ready and runs its onReady. setContext() must be called before any request,
 * because both paths read the context.
 */
package lanrerio.tags.preview.loader;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;

import lanrerio.callback.CacheEntry;
import lanrerio.io.FileUtils;
import lanrerio.swt.SwtUtils;
import lanrerio.swt.DisplayScale;
import lanrerio.swt.image.ImageHandle;
import lanrerio.swt.image.ImageUtils;
import lanrerio.tags.ImageItem;
import lanrerio.tags.ui.Theme;

public class ImagePreviewService implements PreviewSource {
	private PreviewContext context;
	private Map<Integer, Thread> runningThreads = new HashMap<>();
	private int maxConcurrent;
	private List<AbstractPreviewHandler> handlers = new ArrayList<>();
	/**
	 * Every caller that gets one of these receives the same instance, whose value is set once in
	 * the constructor.
	 */
	private CacheEntry<PreviewResult> notPreviewableResult;
	private CacheEntry<PreviewResult> notAvailableResult;

	public ImagePreviewService() {

		// This order defines the priority in which handlers are searched for.

		handlers.add(new PrimaryPreviewHandler());
		handlers.add(new SecondaryPreviewHandler());
		handlers.add(new FallbackPreviewHandler());

		notPreviewableResult = new CacheEntry<>();
		PreviewResult res = new PreviewResult(null, null, PreviewState.NOT_PREVIEWABLE);
		notPreviewableResult.setValue(res);
		notPreviewableResult.setReady(true);

		notAvailableResult = new CacheEntry<>();
		res = new PreviewResult(null, null, PreviewState.NOT_AVAILABLE);
		notAvailableResult.setValue(res);
		notAvailableResult.setReady(true);

		setMaxConcurrent(2);
		
		// Every handler gets this thumbnail size as a square.
		setThumbnailSize(440);  
	}

	@Override
	public void setContext(PreviewContext context) {
		this.context = context;
		for (AbstractPreviewHandler handler : handlers)
			handler.setContext(context);
	}

	public void setMaxConcurrent(int value) {
		maxConcurrent = value;
	}

	public void setThumbnailSize(int size) {
		for (AbstractPreviewHandler handler : handlers)
			handler.setSize(size);
	}

	@Override
	public CacheEntry<PreviewResult> requestPreview(ImageItem imageItem, int pixelSize, boolean refreshOutdated) {

		// Handlers are tried in list order, and the first that accepts the item wins.
		PreviewPolicy handler = handlers.
				stream().
				filter(h -> h.isApplicable(imageItem)).
				findFirst().
				orElse(null);

		if (handler == null)
			return notPreviewableResult;

		if (imageItem.hasSourceFile()) {
			// Items without a source file skip this check.
			Path originalPath = context.pathFor(imageItem.getKey());
			if (originalPath == null)
				return notAvailableResult;
		}

		// Running threads are counted by item id; reaching the limit refuses the request without
		// starting a thread.
		if (runningThreads.size() == maxConcurrent)
			return null;

		CacheEntry<PreviewResult> callback = new CacheEntry<>();
		Thread thread = new Thread(() -> {
			PreviewResult result = createPreview(imageItem, handler, pixelSize, refreshOutdated);
			context.runOnUiThread(() -> {
				// Removing the thread on the UI-thread callback frees a slot for the next request.
				runningThreads.remove(imageItem.id);

				callback.setValue(result);
				callback.setReady(true);
				if (callback.onReady != null)
					callback.onReady.run();
			});
		});

		runningThreads.put(imageItem.id, thread);
		// Daemon threads don't keep the JVM alive at exit.
		thread.setDaemon(true);
		thread.start();
		return callback;
	}

	private PreviewResult createPreview(ImageItem imageItem, PreviewPolicy handler, int pixelSize, boolean refreshOutdated) {
		
		Path originalPath = null;
		
		if (imageItem.hasSourceFile()) {
			originalPath = context.pathFor(imageItem.getKey());
			// Checked again on the worker thread because the file may have gone; the date
			// comparison below needs an existing original.
			if (originalPath == null || !FileUtils.exists(originalPath))  // This prevents a possible exception in the comparison below
				return new PreviewResult(null, null, PreviewState.NOT_AVAILABLE);
		}

		try {

			Path previewPath = PreviewFiles.findPreviewFile(context.getCacheDir(), imageItem.id);
			
			// When no cached file exists, the handler creates one and the lookup is repeated.
			if (previewPath == null) {
				LoadStatus status = handler.load(imageItem);
				if (status == LoadStatus.OK)
					previewPath = PreviewFiles.findPreviewFile(context.getCacheDir(), imageItem.id);
				else
					return new PreviewResult(null, null, toPreviewState(status));
			} else if (refreshOutdated && originalPath != null) {
				// The cached preview is rebuilt only when the original was modified after it.
				if (FileUtils.lastModified(originalPath).compareTo(FileUtils.lastModified(previewPath)) > 0) {
					FileUtils.delete(previewPath);
					LoadStatus status = handler.load(imageItem);
					if (status != LoadStatus.OK)
						return new PreviewResult(null, null, toPreviewState(status));
				}
			}
			
			// A ".na" placeholder records that the image is not available.
			if (FileUtils.hasExtension(previewPath, "na"))
				return new PreviewResult(null, null, PreviewState.NOT_AVAILABLE);

			ImageHandle origImageHandle = ImageUtils.loadImage(previewPath);
			Point origPixelSize = ImageUtils.logicalSize(origImageHandle);
			// Scaled to fit a pixelSize square at the display zoom, while the result reports the
			// original logical size.
			Point newPixelSize = scaleForDisplay(origPixelSize, new Point(pixelSize, pixelSize));
			ImageHandle image = ImageUtils.scaleImage(origImageHandle, newPixelSize, Theme.previewBackground, SWT.ON, SWT.HIGH);
			// Only the scaled image is passed on; the loaded original is disposed here.
			origImageHandle.dispose();
			
			return new PreviewResult(image, origPixelSize, PreviewState.OK);
		} catch (Exception e) {
			System.out.println("Exception while creating image preview: " + e.getMessage());
			return new PreviewResult(null, null, PreviewState.NOT_PREVIEWABLE);
		}
	}
	
	private PreviewState toPreviewState(LoadStatus st) {
		switch (st) {
		case NOT_AVAILABLE: return PreviewState.NOT_AVAILABLE;
		case NOT_PREVIEWABLE: return PreviewState.NOT_PREVIEWABLE;
		// A temporary unavailability is reported as not previewable.
		case NOT_AVAILABLE_TEMP: return PreviewState.NOT_PREVIEWABLE;
		case OK: return PreviewState.OK;
		default: throw new IllegalArgumentException("Unexpected value: " + st);
		}
	}

	public static Point scaleForDisplay(Point pixelSize, Point optimalSize) {
		return SwtUtils.fitSize(pixelSize, optimalSize, DisplayScale.zoom());
	}

	@Override
	public void discardFiles(int id) {
		
		// The same id is looked up and deleted in both the cache directory and the preview
		// directory.
		Path origPath = PreviewFiles.findPreviewFile(context.getCacheDir(), id);
		if (origPath != null)
			FileUtils.deleteQuietly(origPath);
		
		Path prevPath = PreviewFiles.findPreviewFile(context.getPreviewDir(), id);
		if (prevPath != null)
			FileUtils.deleteQuietly(prevPath);
	}

	@Override
	public void clear() {
		// Only forgets the threads; threads already started still run and deliver their results.
		runningThreads.clear();
	}
}
