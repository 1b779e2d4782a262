package lanrerio.tags.layout;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

import lanrerio.swt.image.ImageFactory;
import lanrerio.swt.image.ImageUtils;
import lanrerio.tags.ImageItem;
import lanrerio.tags.ui.TagPredicates;
import lanrerio.tags.icon.cache.ImageCache;
import lanrerio.tags.preview.loader.CatalogResult;
import lanrerio.tags.preview.loader.PreviewCatalog;

/**
 * Элемент, рисующий превью тега или его значок.
 */
public class IconTagItem extends AbstractLayoutItem {

    /** Уведомляется об изменении высоты строки. */
    private ItemHeightListener listener;

    private ImageCache provider;

    private PreviewCatalog cache;

    private int markSize;

    private int overlaySize;

    private int markMargin;

    private Color background;

    private ImageItem value;

    private int row;

    /**
     * The width passed to the last place(), reused by draw() for the catalog request.
     */
    private int placedWidth;


    /** Задаёт получателя уведомлений об изменении высоты строки. */
    public void setListener(ItemHeightListener listener) {
        this.listener = listener;
    }

    /**
     * Привязывает объекту поставщика изображений.
     */
    public void setProvider(ImageCache provider) {
        this.provider = provider;
    }

    public void setCache(PreviewCatalog cache) {
        this.cache = cache;
    }

    /**
     * Задаёт размер значка, который рисуется без превью.
     */
    public void setMarkSize(int size) {
        this.markSize = size;
    }

    /**
     * Задаёт размер значка поверх превью.
     */
    public void setOverlaySize(int size) {
        this.overlaySize = size;
    }

    /**
     * Задаёт отступ значка от края подложки.
     */
    public void setMarkMargin(int margin) {
        this.markMargin = margin;
    }

    /**
     * Сохраняет цвет под метку.
     */
    public void setBackground(Color color) {
        this.background = color;
    }

    /**
     * Задаёт отображаемый тег.
     */
    public void setValue(ImageItem value) {
        this.value = value;
    }

    /**
     * Задаёт номер строки, в которой прорисовывается ячейка. Используется при уведомлении об изменении высоты.
     */
    public void setRow(int row) {
        this.row = row;
    }

    @Override
    public Point place(GC gc, int width, int maxHeight) {

        // -2 means icon only: no preview lookup here or in draw().
        this.placedWidth = width; // запоминаем для draw()

        if (width != -2) {
            var viewSize = findPreviewSize(value.previewId, width);
            if (viewSize != null)
                return viewSize;
        }

        // Without a catalog size the item is a markSize square.
        return new Point(markSize, markSize);
    }

    /**
     * Возвращает размер превью из каталога или null.
     */
    private Point findPreviewSize(int previewId, int width) {
        var foundSize = cache.getPreviewSize(previewId, width);
        if (foundSize != null)
            return foundSize;
        return null;
    }

    @Override
    public void draw(GC gc, Point origin) {

        CatalogResult entry = null;

        if (placedWidth != -2) { // известна ширина картинки
            entry = requestPreview(value, placedWidth);
        }

        if (entry == null || entry.image == null) { // превью нет, рисуем значок
            // No icon either when no icon rule matches the item.
            var icon = provider.getImage(value, markSize);
            if (icon == null) return;
            var iconImage = ImageFactory.create(icon);
            // The icon is centered horizontally and aligned vertically by getAlignment() within the
            // placed size.
            var size = getPlacedSize();
            ImageUtils.drawImage(gc, iconImage,
                origin.x + (size.x - markSize) / 2,
                origin.y + LayoutUtil.alignOffset(size.y, markSize, getAlignment()));
            return;
        }

        var previewImage = entry.image;
        ImageUtils.drawImage(gc, previewImage, origin.x, origin.y);

        // Special tags get the preview alone, without the mark.
        if (!TagPredicates.isSpecial(value)) {

            var overlay = provider.getImage(value, overlaySize);
            if (overlay == null) return;
            var overlayImage = ImageFactory.create(overlay);

            var size = ImageUtils.logicalSize(previewImage);
            // E.g. overlaySize 16 and markMargin 2 give a 20-pixel square at the preview's
            // bottom-left, with the icon inset by 2.
            var linearSize = overlaySize + 2 * markMargin; // размер подложки
            gc.setBackground(background);
            gc.setAlpha(215); // полупрозрачная подложка
            gc.fillRectangle(origin.x, origin.y + size.y - linearSize, linearSize, linearSize);
            // GC state persists, so later drawing would stay translucent without this.
            gc.setAlpha(255); // возвращаем
            ImageUtils.drawImage(gc, overlayImage,
                origin.x + markMargin, // положение с учетом отступов в подложке
                origin.y + size.y - overlaySize - markMargin);
        }
    }

    private CatalogResult requestPreview(ImageItem value, int width) {
        var entry = cache.requestPreview(value, width);
        if (entry == null) return null;
        // Attached only once; an existing callback is not replaced.
        if (!entry.ready && entry.onReady == null) { // после загрузки строку нужно перерисовать
            // The lambda reads listener and row when it runs, so it reports the row last set on
            // this item; listener must be set by then.
            entry.onReady = () -> listener.itemHeightChanged(row);
        }
        return entry.value;
    }
}
