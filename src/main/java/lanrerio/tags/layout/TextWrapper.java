/*
 * Wraps and ellipsizes text by pixel width, measured with the GC's current font. tokenize() splits
 * the text into single space or tab characters and runs of other characters. wrapWords() adds
 * tokens to a line while it stays narrower than the width. Words of 12 or more characters that
 * overflow are hyphenated by breakLongWord(). wrapLines() keeps at most maxLines lines and ends
 * the last one with the ellipsis. fitWithSuffix() estimates how much text fits from the average
 * character width, then corrects that estimate one character at a time.
 */
package lanrerio.tags.layout;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

import lanrerio.callback.ListenerUtils;

public class TextWrapper {
	public static String wrapLines(GC gc, String text, int width, int maxLines, String ellipsis) {
		// One extra line is requested so that overflow past maxLines can be detected.
		List<String> lines = wrapWords(gc, text, width, maxLines + 1);
		if (lines.size() > maxLines) {
			// subList is a view, so the set below writes into it and the join sees the ellipsized
			// line.
			lines = lines.subList(0, maxLines);
			int i = maxLines - 1;
			String last = lines.get(i);
			last = fitWithSuffix(gc, last, width, ellipsis);
			lines.set(i, last + ellipsis);
		}
		return ListenerUtils.join(lines, "\n");
	}

	private static List<String> wrapWords(GC gc, String text, int width, int maxLines) {
		List<String> words = tokenize(text);
		List<String> lines = new ArrayList<>();
		String line = "";
		for (String word : words) {
			boolean startsWithSpace = startsWithSpace(word);
			// Whitespace at the start of a line is dropped.
			if (line.isEmpty() && startsWithSpace)
				continue;
			String linePlusWord = line + word;
			int lp = gc.stringExtent(linePlusWord).x;
			// The line must be strictly narrower than the width.
			if (lp < width)
				line = linePlusWord;
			else if (!startsWithSpace) {
				// Short words move whole to the next line; if one doesn't fit even on an empty
				// line, it still gets a line of its own.
				if (word.length() < 12)
					if (line.isEmpty()) {
						lines.add(word);
						line = "";
					} else {
						lines.add(trimTrailingSpaces(line));
						line = word;
					}
				else
					line = breakLongWord(gc, line, word, lines, width);
			} else {
				// A whitespace token that would overflow ends the line and is itself dropped.
				lines.add(line);
				line = "";
			}
			// The pending line is still appended after the loop, so wrapLines may receive more
			// lines than maxLines and trims them.
			if (lines.size() >= maxLines)
				break;
		}
		if (!line.isEmpty())
			lines.add(line);
		return lines;
	}

	private static String breakLongWord(GC gc, String line, String word, List<String> lines, int width) {
		String prefixPlusPart = fitWithSuffix(gc, line + word, width, "-");
		// If fewer than 4 characters fit after the current line, the line is closed and the whole
		// word starts fresh.
		int partLength = prefixPlusPart.length() - line.length();
		if (partLength < 4)
			lines.add(trimTrailingSpaces(line));
		else {
			lines.add(prefixPlusPart + "-");
			// The rest of the word is split in the loop below until it fits, and that remainder
			// becomes the new current line.
			word = word.substring(partLength);
		}
		while (exceedsWidth(gc, word, width)) {
			String part = fitWithSuffix(gc, word, width, "-");
			lines.add(part + "-");
			word = word.substring(part.length());
		}
		return word;
	}

	private static List<String> tokenize(String text) {
		List<String> list = new ArrayList<>();
		int pos = 0;
		while (true) {
			String token = nextToken(text, pos);
			if (token.isEmpty())
				break;
			list.add(token);
			// Tokens cover the text without gaps, so the position advances by each token's length.
			pos += token.length();
		}
		return list;
	}

	private static String nextToken(String text, int pos) {
		if (pos >= text.length())
			return "";
		char ch = text.charAt(pos);
		if (isSpace(ch))
			return String.valueOf(ch);
		int separatorPos = indexOfSeparator(text, pos);
		if (separatorPos == -1)
			return text.substring(pos);
		else
			return text.substring(pos, separatorPos);
	}

	private static int indexOfSeparator(String text, int pos) {
		for (int i = pos; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (isSpace(ch))
				return i;
		}
		return -1;
	}

	private static String trimTrailingSpaces(String text) {
		int n = text.length();
		if (n == 0)
			return text;
		while (n > 0 && isSpace(text.charAt(n - 1)))
			n--;
		return text.substring(0, n);
	}
	
	private static boolean startsWithSpace(String word) {
		return isSpace(word.charAt(0));
	}

	private static boolean isSpace(char ch) {
		return ch == '\t' || ch == ' ';
	}

	public static String ellipsize(GC gc, String text, int width, String ellipsis) {
		// Text that already fits is returned unchanged, without an ellipsis.
		if (!exceedsWidth(gc, text, width))
			return text;

		text = fitWithSuffix(gc, text, width, ellipsis);
		text += ellipsis;
		return text;
	}
	
	private static boolean exceedsWidth(GC gc, String text, int width) {
		Point extent = gc.stringExtent(text);
		return extent.x > width;
	}
	
	public static String fitWithSuffix(GC gc, String text, int width, String ellipsis) {
		Point ellipsisExtent = gc.stringExtent(ellipsis);
		FontMetrics fm = gc.getFontMetrics();

		// Estimates how many characters fit next to the suffix. For a width of 100, a suffix 10
		// wide and an average character width of 6, this is round(90 / 6) = 15 characters.
		int maxLen = Math.max(0, (int) Math.round((width - ellipsisExtent.x) / fm.getAverageCharacterWidth()));
		String cut = text;
		if (cut.length() > maxLen)
			cut = cut.substring(0, maxLen);

		Point cutExtent = gc.stringExtent(cut);
		int ellCorrectedWidth = width - ellipsisExtent.x;
		// A cut that is too wide loses characters from its end; one that is too narrow gains more
		// characters from the original text.
		if (cutExtent.x > ellCorrectedWidth)
			cut = cutFromEnd(gc, cut, cutExtent.x, ellCorrectedWidth);
		else if (cutExtent.x < ellCorrectedWidth)
			cut = cutFromStart(gc, text, maxLen, cutExtent.x, ellCorrectedWidth);

		return cut;
	}

	private static String cutFromEnd(GC gc, String cut, int cutWidth, int maxWidth) {
		int availableWidth;
		int runWidth = 0;
		// Drops characters from the end, subtracting the sum of single-character widths, until the
		// estimate fits; it returns an empty string if nothing fits.
		for (int i = cut.length() - 1; i >= 0; i--) {
			char ch = cut.charAt(i);
			runWidth += gc.stringExtent(String.valueOf(ch)).x;
			availableWidth = cutWidth - runWidth;
			if (availableWidth <= maxWidth)
				return cut.substring(0, i);
		}
		return "";
	}

	private static String cutFromStart(GC gc, String text, int maxLen, int cutWidth, int maxWidth) {
		int runWidth = 0;
		for (int i = maxLen; i < text.length(); i++) {
			char ch = text.charAt(i);
			runWidth += gc.stringExtent(String.valueOf(ch)).x;
			// Stops before the first character that would overflow, and returns the whole text if
			// everything fits.
			if (cutWidth + runWidth > maxWidth)
				return text.substring(0, i);
		}
		return text;
	}
}
