/*
 * Fits a list of text parts, joined by a separator, into a rounded label. place() stores the text
 * to show in visibleText and returns its size plus horizontal padding. draw() paints that stored
 * text, so place() must run before draw(). With no width limit the parts are simply joined, or
 * only the last one is used. Otherwise the label tries all parts, then the first and last around
 * an ellipsis, then an ellipsis and the last part. WidthDistributor shares the width among the
 * parts, and each part is then ellipsized to its share.
 */
package lanrerio.tags.layout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

import lanrerio.swt.DisplayScale;
import lanrerio.swt.SwtUtils;
import lanrerio.tags.ui.TextRenderer;
import lanrerio.tags.ui.Theme;

public class ElidedLabel extends AbstractLayoutItem {
	/**
	 * Applied on both the left and the right, in measureText and in fitToWidth.
	 */
	private int padding = DisplayScale.scale(110, 3.0);
	private int cornerRadius = Theme.cornerRadius;
	private String separator = " : ";
	private String shortEllipsis = "..";
	private String ellipsis = "…";
	private List<String> parts;
	private String visibleText;
	private int maxPartWidth;
	private boolean lastOnly = false;

	public void setLastOnly(boolean lastOnly) {
		this.lastOnly = lastOnly;
	}

	public void setParts(List<String> parts) {
		this.parts = parts;
		this.visibleText = null;
		// The smallest width any single part is shrunk to.
		this.maxPartWidth = DisplayScale.scale(9.0);
	}

	@Override
	public Point place(GC gc, int maxWidth, int maxHeight) {
		// A width of -1 means there is no limit, so nothing is ellipsized.
		if (maxWidth == -1)
			visibleText = summarize(parts);
		else
			visibleText = fitToWidth(gc, parts, maxWidth);
		return measureText(gc, visibleText);
	}

	private String summarize(List<String> parts) {
		if (lastOnly)
			return parts.get(parts.size() - 1);
		else
			return joinWithSeparator(parts);
	}

	private String joinWithSeparator(List<String> items) {
		StringBuffer buf = new StringBuffer();
		int n = items.size();
		for (int i = 0; i < n; i++) {
			buf.append(items.get(i));
			if (i + 1 < n)
				buf.append(separator);
		}
		return buf.toString();
	}

	// Tries all parts, then the first and the last one, then only the last one, until the parts fit into the width.
	private String fitToWidth(GC gc, List<String> parts, int width) {
		int n = parts.size();
		if (lastOnly)
			return TextWrapper.ellipsize(gc, parts.get(n - 1), Math.max(width - 2 * padding, maxPartWidth), shortEllipsis);

		// With zero width the parts collapse straight to an ellipsis and the last part, and that
		// part is cut to maxPartWidth: [a, b, c] gives "… : c", with c shortened.
		if (width == 0) {
			List<String> lastParts = new ArrayList<>(shortenToLast(parts));
			int last = lastParts.size() - 1;
			lastParts.set(last, TextWrapper.ellipsize(gc, lastParts.get(last), maxPartWidth, shortEllipsis));
			return joinWithSeparator(lastParts);
		}

		int factoredWidth = width - 2 * padding;
		int separatorWidth = gc.stringExtent(separator).x;
		// n parts need n-1 separators; for 3 parts with a separator 6 pixels wide, 12 pixels are
		// taken from the budget.
		factoredWidth -= separatorWidth * (parts.size() - 1);

		List<WidthSlot> slots = measureParts(gc, parts);
		WidthDistributor.distribute(slots, factoredWidth);

		// The distributed widths can still exceed the budget when the parts' smallest widths alone
		// don't fit, which triggers the shorter layouts.
		if (WidthDistributor.sumWidths(slots) > factoredWidth) {
			parts = shortenMiddle(parts);

			// The budget is recomputed because the part count changed; 5 parts shortened to 3 need
			// only 2 separators.
			factoredWidth = width - 2 * padding;
			factoredWidth -= separatorWidth * (parts.size() - 1);

			slots = measureParts(gc, parts);
			WidthDistributor.distribute(slots, factoredWidth);

			if (WidthDistributor.sumWidths(slots) > factoredWidth) {
				parts = shortenToLast(parts);

				factoredWidth = width - 2 * padding;
				factoredWidth -= separatorWidth * (parts.size() - 1);

				slots = measureParts(gc, parts);
				WidthDistributor.distribute(slots, factoredWidth);
			}
		}

		// Each part is cut to the width its slot was given in whichever layout was reached last.
		parts = truncateParts(gc, slots);

		return joinWithSeparator(parts);
	}

	private List<String> shortenMiddle(List<String> parts) {
		int n = parts.size();
		// Lists of two or fewer parts have no middle to drop.
		if (n <= 2)
			return parts;
		else
			return Arrays.asList(parts.get(0), ellipsis, parts.get(n - 1));
	}

	private List<String> shortenToLast(List<String> parts) {
		int n = parts.size();
		if (n == 1)
			return parts;
		else
			return Arrays.asList(ellipsis, parts.get(n - 1));
	}

	private List<WidthSlot> measureParts(GC gc, List<String> items) {
		List<WidthSlot> slots = new ArrayList<>(items.size());
		int n = items.size();
		for (int i = 0; i < n; i++)
			slots.add(measurePart(gc, items.get(i), 0));
		return slots;
	}

	private WidthSlot measurePart(GC gc, String text, int level) {
		WidthSlot slot = new WidthSlot();
		slot.item = text;
		slot.naturalWidth = gc.stringExtent(text).x;
		// The smallest width caps the full text extent at maxPartWidth.
		slot.smallestWidth = Math.min(slot.naturalWidth, maxPartWidth);
		slot.level = level;
		return slot;
	}

	private List<String> truncateParts(GC gc, List<WidthSlot> slots) {
		List<String> result = new ArrayList<String>();
		int savings = 0;
		for (WidthSlot slot : slots) {
			// savings carries the difference between each slot's width and the pixels its text
			// actually used. If a 50-pixel slot's text measures 42, the next part may use 8 more
			// pixels.
			String truncated = TextWrapper.ellipsize(gc, (String) slot.item, slot.width + savings, shortEllipsis);
			result.add(truncated);
			int actualWidth = gc.stringExtent(truncated).x;
			savings += slot.width - actualWidth;
		}
		return result;
	}

	private Point measureText(GC gc, String text) {
		Point point = gc.stringExtent(text);
		// Only the width gets padding; the height is the text height.
		point.x += 2 * padding;
		return point;
	}
	
	@Override
	public void draw(GC gc, Point origin) {
		gc.setBackground(Theme.labelBackground);
		Point size = getPlacedSize();
		SwtUtils.fillRoundRect(gc, origin.x, origin.y, size.x, size.y, cornerRadius);
		// The text starts one padding inside the background, matching the extra width added in
		// measureText.
		TextRenderer.drawText(gc, visibleText, origin.x + padding, origin.y);
	}
}
