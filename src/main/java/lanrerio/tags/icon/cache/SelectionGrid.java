/*
 * Lays out items in equal-share columns and variable-height rows, paints the rows under the clip
 * area and keeps a set of selected indexes driven by mouse and keyboard. Subclasses supply
 * measureItem and paintItem; heights are measured lazily into rowHeights, where the sign tells
 * whether a paint has confirmed the value. recalculateLayout drops all heights, and computeSize
 * runs it whenever the width changes before laying columns out again. A press on a selected item
 * narrows the selection only after the double-click interval, and keys move from the focused item,
 * the last one selected.
 */
package lanrerio.tags.icon.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

import lanrerio.callback.ListenerUtils;
import lanrerio.callback.MutableBox;
import lanrerio.callback.UnsupportedException;
import lanrerio.swt.Colors;
import lanrerio.swt.ControlWidget;
import lanrerio.swt.FontUtils;
import lanrerio.swt.InputEvent;
import lanrerio.swt.ListHost;
import lanrerio.swt.SwtUtils;
import lanrerio.tags.ui.Theme;

// Grid of items with cached row heights, selection and keyboard navigation
public class SelectionGrid extends ControlWidget {
	// 1 Layout
	private int columnGap, rowGap, margin;
	private int columns, itemCount;
	/**
	 * Left x of each column, built by layoutColumns; null until computeSize or setColumns first
	 * lays columns out.
	 */
	private int columnX[];
	private int rowCount;
	// Row heights; negative or zero values mark rows to be measured again
	private int rowHeights[];
	
	/**
	 * Starts at -1 so the first computeSize always lays out columns.
	 */
	private int lastWidth = -1;
	
	// 2 Presentation
	private Color background;
	private Color gapColor;
	
	// 3 Interaction
	private boolean pressing = false;
	private boolean dragged = false;
	private boolean doubleClicked = false;
	private int pressedIndex;
	private boolean pressedOnSelected;
	private Set<Integer> selected = new HashSet<Integer>();
	// The last selected index, used as the focused item
	private int lastSelected = -1;
	// For shift+cursors
	private int shiftAnchor = -1;
	
	// 4 Stub text
	private Font font;
	private String placeholder = null;
	private Integer placeholderHeight = null;
	
	public SelectionGrid(ListHost host) {
		super(host);
		
		// pressing is raised before onMouseDown, and only for a left press without the platform
		// modifier, so a toggle click never lets onMouseDrag select a range.
		addListener(SWT.MouseDown, event -> {
			if (event.button == 1 && !isCtrlPressed(event.stateMask))
				this.pressing = true;
			
			onMouseDown(event);
		});
		addListener(SWT.MouseMove, event -> {
			onMouseDrag(event);
		});
		addListener(SWT.MouseUp, event -> {
			onMouseUp(event);
			// Cleared after onMouseUp, so an override of onMouseUp still sees isPressing as true.
			this.pressing = false;
		});
		addListener(SWT.MouseDoubleClick, event -> {
			fireDoubleClick(event);
		});
		addListener(SWT.KeyDown, event -> {
			onKeyDown(event);
		});
		
		this.columnGap = 0;
		this.rowGap = 0;
		this.margin = 0;
		this.columns = 1;
		this.itemCount = 0;
		// This runs before subclass fields are assigned, so an override of recalculateLayout must
		// cope with its own state still being null.
		recalculateLayout();
		
		background = Colors.gray(255);
		gapColor = Colors.gray(255);
		
		// Increase font size for stub text
		Font original = getNativeControl().getFont();
		int height = FontUtils.getHeight(original);
		font = FontUtils.withHeight(original, (int) Math.round(height * Theme.FONT_SCALE));
	}
	
	// Layout
	
	protected void recalculateLayout() {
		rowCount = ListenerUtils.rowCount(itemCount, columns);
		rowHeights = new int[rowCount];
	}
	
	public void setColumnGap(int gap) {
		this.columnGap = gap;
	}
	
	public int getColumnGap() {
		return columnGap;
	}
	
	public void setRowGap(int gap) {
		this.rowGap = gap;
	}
	
	public void setMargin(int margin) {
		this.margin = margin;
	}
	
	public void setGapColor(Color color) {
		this.gapColor = color;
	}
	
	public Color getGapColor() {
		return gapColor;
	}
	
	/**
	 * Changing the count drops the row heights and the selection along with it.
	 */
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
		recalculateLayout();
		selected.clear();
		redraw();
	}
	
	// Measure for the single cell
	protected int measureItem(int index, GC gc) {
		throw new UnsupportedException();
	}
	
	protected int rowOf(int index) {
		return index / columns;
	}
	
	protected int rowHeight(int row) {
		// Zero means never measured: the row is measured without a GC and stored negated, so the
		// next paint measures it again with one; a measured 18 is stored as -18 and returned as
		// 18.
		if (rowHeights[row] == 0)
			rowHeights[row] = -measureItem(row, null);
		return Math.abs(rowHeights[row]);
	}
	
	protected int rowOffset(int row) {
		// Measures any unmeasured row on the way; with heights 20 and gap 2, row 2 starts at 44.
		int top = 0;
		for (int i = 0; i < row; i++)	
			top += rowHeight(i) + rowGap;
		return top;
	}
	
	protected int rowAtY(int y) {
		// Returns -1 above the grid and rowCount below it; with heights 20 and gap 2, y 0 to 21 is
		// row 0 and 22 to 43 row 1, so a gap belongs to the row above it.
		if (y < 0)
			return -1;
		int top = 0;
		for (int i = 0; i < rowCount; i++) {
			top += rowHeight(i) + rowGap;
			if (y < top)
				return i;
		}
		return rowCount;
	}
	
	protected void setColumns(int columns) {
		if (this.columns == columns)
			return;
		this.columns = columns;
		
		layoutColumns(getClientArea().x);
		recalculateLayout();
	}
	
	protected int getColumns() {
		return columns;
	}
	
	protected int columnOffset(int column) {
		return columnX[column];
	}
	
	protected int columnWidth(int column) {
		// The last column runs to the client width and so takes the rounding remainder.
		if (column + 1 < columns)
			return columnX[column + 1] - columnX[column] - columnGap;
		return getClientArea().x - columnX[column];
	}
	
	protected int columnAt(int x) {
		// Uses equal widths instead of columnX and clamps; with width 300 and 3 columns, x 250
		// gives column 2.
		return ListenerUtils.clamp(x / (getClientArea().x / columns), 0, columns - 1);
	}
	
	protected int columnOf(int index) {
		return index % columns;
	}

	public Rectangle getItemBounds(int index) {
		int column = index % columns;
		int row = index / columns;
		return new Rectangle(columnOffset(column), rowOffset(row),
				columnWidth(column), rowHeight(row));
	}
	
	public int getItemAt(int x, int y) {
		// row can be -1 or rowCount, so the index can be negative or at least itemCount; the
		// selection methods drop such indexes through isValidIndex.
		int row = rowAtY(y);
		int col = columnAt(x);
		return row * columns + col;
	}

	@Override
	public Point computeSize(int width, int height) {
		if (width != lastWidth) {
			recalculateLayout();
			onSizeChanged(width);
			
			layoutColumns(width);
			lastWidth = width;
		}

		// Margin plus rows and the gaps between them: three rows of 20, gap 2 and margin 5 give
		// 69, never less than the placeholder height.
		int contentHeight = margin;
		for (int i = 0; i < rowCount; i++) {
			contentHeight += rowHeight(i);
			if (i + 1 < rowCount)
				contentHeight += rowGap;
		}
		return new Point(width, Math.max(contentHeight, getPlaceholderHeight()));
	}
	
	protected void onSizeChanged(int width) {
	}
	
	private void layoutColumns(int width) {
		// Each column shares what the earlier ones left: width 300, 3 columns and gap 10 give
		// starts 0, 103, 206 and widths 93, 93, 94.
		columnX = new int[columns];
		
		int freeSpace = width;
		int prev = 0;
		for (int i = 0; i < columns; i++) {
			columnX[i] = prev;
			prev += divideWidth(freeSpace - prev, columns - i) + columnGap;
		}
	}
	
	private int divideWidth(int effectiveWidth, int columns) {
		return (effectiveWidth - columnGap * (columns - 1)) / columns;
	}
	
	// Painting
	
	@Override
	protected void paint(GC gc) {
		gc.setAntialias(SWT.ON);
		SwtUtils.saveClipping(gc);
		Rectangle clipArea = gc.getClipping();
		gc.setBackground(background);
		gc.fillRectangle(clipArea);
		
		// With a placeholder set, only its text is drawn and no rows are measured.
		if (placeholder != null) {
			paintPlaceholder(gc, placeholder);
			return;
		}

		MutableBox<Boolean> dirty = new MutableBox<Boolean>(false);
		
		Point size = getClientArea();
		// If the clip top lies below all rows, rowAtY returns rowCount and the loop draws nothing.
		int row = rowAtY(clipArea.y);
		int y = rowOffset(row);
		for (int i = row;
				i < rowCount && y <= clipArea.y + clipArea.height; i++) {
			int height = measureItemCached(i, gc, dirty);
			Rectangle bounds = new Rectangle(0, y, size.x, height);
			paintRow(gc, i, bounds);

			// Restoring the saved clipping keeps the gap fills free of any clipping left by the
			// row painting.
			SwtUtils.restoreClipping(gc);
			gc.setBackground(gapColor);
			if (i + 1 < rowCount)
				gc.fillRectangle(0, bounds.y + bounds.height,
					bounds.width, rowGap);
			else
				// The last bottom row
				gc.fillRectangle(0, bounds.y + bounds.height,
					bounds.width, margin);
			
			y += bounds.height + rowGap;
		}
		
		// Rows measured here may have moved the rows below them, so an event is fired once
		// painting ends.
		if (dirty.value)
			fireRedraw();
	}
	
	// Measures the row height or returns the cached height to resolve faster
	private int measureItemCached(int i, GC gc, MutableBox<Boolean> dirty) {
		// Get height cached to resolve faster
		int result = rowHeights[i];
		// Only positive values are heights confirmed by a paint; zero and negative ones are
		// measured again.
		if (result > 0)
			return result;
		
		// Measure from the scratch
		result = measureItem(i, gc);
		// A height differing from the stored magnitude sets dirty: -20 remeasured as 24 does, as
		// 20 does not.
		if (result != -rowHeights[i])
			dirty.value = true;
		rowHeights[i] = result;
		
		return result;
	}
	
	private void fireRedraw() {
		InputEvent event = new InputEvent();
		event.type = 236;
		fireEvent(event);
	}
	
	private void paintRow(GC gc, int row, Rectangle bounds) {
		for (int j = 0; j < columns; j++) {
			int index = row * columns + j; 
			if (index >= itemCount)
				// The last row
				return;
			
			Rectangle cell = new Rectangle(columnOffset(j), bounds.y,
					columnWidth(j), bounds.height);
			paintItem(gc, index, cell);
			
			if (j + 1 < columns) {
				gc.setBackground(gapColor);
				gc.fillRectangle(cell.x + cell.width, cell.y,
						columnGap, cell.height);
			}
		}
	}
	
	protected void paintItem(GC gc, int index, Rectangle rect) {
		throw new UnsupportedException();
	}
	
	// Presentation
	public void invalidateItem(int index) {
		// The negated height keeps its magnitude, so offsets stay stable until the next paint
		// remeasures the row.
		int row = rowOf(index);
		// row may be equal to rowCount - call redraw in any case
		if (row < rowCount)
			// A negative height marks the row to be measured again when drawing
			rowHeights[row] = -Math.abs(rowHeights[row]); 
		redraw();
	}
	
	// 3 Interaction
	
	public void setSelection(List<Integer> selected) {
		this.selected = new HashSet<Integer>(selected);
		// With several indexes, focus stays on the old lastSelected if it is still selected,
		// otherwise there is none.
		if (selected.size() == 1)
			lastSelected = selected.get(0);
		redraw();
	}
	
	public List<Integer> getSelection() {
		List<Integer> result = new ArrayList<Integer>(selected);
		Collections.sort(result);
		return result;
	}
	
	public boolean isSelected(int index) {
		return selected.contains(index);
	}
	
	public boolean isFocused(int index) {
		return index == getFocused();
	}
	
	protected void onMouseDown(InputEvent event) {
		pressedIndex = getItemAt(event.x, event.y);
		pressedOnSelected = selected.contains(pressedIndex);
		// Reset at mouse selection because shift+cursors were perhaps before this
		shiftAnchor = -1;

		if (event.button == 1) {
			if (isCtrlPressed(event.stateMask)) {
				toggleSelect(pressedIndex);
				return;
			}
			
			dragged = false;
			// Reset at start
			doubleClicked = false;
			
			// Delay the selection so that a double click or a drag can cancel it
			Display display = Display.getDefault();
			// After the double-click time the timer narrows the selection, unless a double click
			// or a drag came first.
			display.timerExec(display.getDoubleClickTime(),
				() -> {if (!doubleClicked && !dragged) selectAfterDelay(event);});
			
			// A press on a selected item keeps the whole selection until that timer fires.
			if (pressedOnSelected)
				return;
			
			selectOnly(pressedIndex);
		} else if (event.button == 3) {
			// On mouse3 for unselected - select the item
			if (!pressedOnSelected)
				selectOnly(pressedIndex);
			
			fireContextMenu(event);
		}
		// The early returns above skip this for modifier clicks and left presses on selected
		// items.
		setFocus();
	}
	
	private boolean isCtrlPressed(int stateMask) {
		return (stateMask & SwtUtils.getPlatformStyle()) != 0;
	}
	
	private void toggleSelect(int index) {
		if (!isValidIndex(index))
			return;
		
		// Removing leaves lastSelected as is, so getFocused falls back to a single remaining item
		// or none.
		if (selected.contains(index))
			selected.remove(index);
		else {
			selected.add(index);
			lastSelected = index;
		}

		redraw();
	}
	
	private void selectOnly(int index) {
		selected.clear();
		if (isValidIndex(index)) {
			selected.add(index);
			lastSelected = index;
		}

		redraw();
	}
	
	private void selectRange(int from, int to) {
		selected.clear();
		// Walks either way, skipping invalid indexes: 5 to 2 selects 5, 4, 3, 2 and focuses 2; 2
		// to 9 with 7 items selects 2 to 6 and focuses 6.
		for (int i = from; from <= to ? i <= to : i >= to; i += from <= to ? 1 : -1)
			if (isValidIndex(i)) {
				selected.add(i);
				lastSelected = i;
			}

		redraw();
	}
	
	protected boolean isValidIndex(int index) {
		return index >= 0 && index < itemCount;
	}
	
	protected void onMouseDrag(InputEvent event) {
		if (pressing) {
			// Any move while pressing counts as a drag and cancels the delayed selection.
			dragged = true;
			if (!pressedOnSelected) {
				int dragIndex = getItemAt(event.x, event.y);
				selectRange(pressedIndex, dragIndex);
			}
		}
	}
	
	protected void onMouseUp(InputEvent event) {
	}
	
	private void fireDoubleClick(InputEvent event) {
		// Set the flag to avoid the delayed selection
		doubleClicked = true;

		InputEvent copy = new InputEvent(event);
		copy.type = 238;
		fireEvent(copy);
	}
	
	private void selectAfterDelay(InputEvent event) {
		if (pressedOnSelected)
			// Simple click on a selected item leaves only that item selected
			selectOnly(pressedIndex);
	}

	private void fireContextMenu(InputEvent event) {
		InputEvent copy = new InputEvent(event);
		copy.type = 237;
		fireEvent(copy);
	}

	private void fireSelect(int index) {
		InputEvent event = new InputEvent();
		event.type = 235;
		event.index = index;
		fireEvent(event);
	}

	public boolean isPressedOnSelected() {
		// Also requires the pressed item to be selected now, as the selection may have changed
		// since the press.
		return pressedOnSelected && selected.contains(pressedIndex);
	}
	
	public void cancelPress() {
		// Marking a drag stops the pending delayed selection; pressing is cleared only for a press
		// that began on a selected item.
		dragged = true;
		if (pressedOnSelected)
			pressing = false;
	}
	
	protected void resetPressed() {
		pressedOnSelected = false;
	}
	
	protected boolean isPressing() {
		return pressing;
	}
	
	// 4 Stub text
	
	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}
	
	public String getPlaceholder() {
		return placeholder;
	}
	
	private void paintPlaceholder(GC gc, String placeholder) {
		gc.setFont(font);
		gc.setForeground(Theme.TEXT_COLOR);
		
		// Clean the background
		gc.setBackground(Theme.BACKGROUND_COLOR);
		
		int x = Theme.PADDING;
		int y = Theme.PADDING;
		// With transparency off, the text is drawn over the background color set above.
		gc.drawText(placeholder, x, y, false);
	}
	
	private int getPlaceholderHeight() {
		// Measured on a fixed sample string, so the cache does not depend on the placeholder text;
		// without a placeholder it returns 0 and caches nothing.
		if (placeholderHeight == null) {
			if (placeholder == null)
				return 0;
			
			GC gc = new GC(getNativeControl());
			gc.setFont(font);
			placeholderHeight = 2 * Theme.PADDING + gc.stringExtent("Text").y;
			gc.dispose();
		}
		
		return placeholderHeight;
	}

	private int getFocused() {
		// Take lastSelected because selected indices are always unordered
		if (selected.contains(lastSelected))
			return lastSelected;
		
		if (selected.size() == 1)
			return selected.iterator().next();

		return -1;
	}
	
	private int moveIndex(int index, int delta) {
		int row = rowOf(index);
		int column = columnOf(index);
		return clampIndex(scanToRow(row, delta) * columns + column);
	}
	
	// Moves from the row in the given direction by about the viewport height
	private int scanToRow(int row, int delta) {
		MutableBox<Boolean> dirty = new MutableBox<Boolean>(false);
		// Measuring just the row heights requires GC
		GC gc = new GC(getNativeControl());

		// Subtracts row heights, not gaps, from the viewport height: 100 with rows of 30 from row
		// 5 down stops at row 8. At the grid's edge it returns -1 or rowCount, which moveIndex
		// clamps.
		int left = getViewport().getClientArea().y;
		for (; row >= 0 && row < rowCount; row += delta) {
			left -= measureItemCached(row, gc, dirty);
			if (left <= 0)
				break;
		}	
		gc.dispose();
		
		if (dirty.value)
			fireRedraw();

		return row;
	}
	
	private boolean isShiftPressed(int stateMask) {
		return (stateMask & SwtUtils.getPlatformExtraStyle()) != 0;
	}
	
	// Moves index to the closest valid value
	private int clampIndex(int index) {
		return ListenerUtils.clamp(index, 0, itemCount - 1);
	}

	private void onKeyDown(InputEvent event) {
		if (event.keyCode == SWT.ARROW_LEFT ||
				event.keyCode == SWT.ARROW_RIGHT ||
				event.keyCode == SWT.ARROW_UP ||
				event.keyCode == SWT.ARROW_DOWN ||
				event.keyCode == SWT.PAGE_UP ||
				event.keyCode == SWT.PAGE_DOWN ||
				event.keyCode == SWT.HOME ||
				event.keyCode == SWT.END) {
			int focused = getFocused();
			// Keys do nothing while getFocused finds no focused item.
			if (focused != -1) {
				// The anchor is fixed at the first shifted key and kept while shift stays held; an
				// unshifted key clears it.
				if ((event.stateMask & SwtUtils.getPlatformExtraStyle()) != 0) {
					// Keyboard shift + cursor: move focus and select
					if (shiftAnchor == -1)
						shiftAnchor = focused;
				} else
					shiftAnchor = -1;
				
				// Left and right step through the linear order, wrapping across rows; up and down
				// move a whole row: with 4 columns, 6 goes down to 10, clamped to 7 when there are
				// 8 items.
				int index = focused;
				if (event.keyCode == SWT.ARROW_LEFT)
					index--;
				else if (event.keyCode == SWT.ARROW_RIGHT)
					index++;
				else if (event.keyCode == SWT.ARROW_UP)
					index -= columns;
				else if (event.keyCode == SWT.ARROW_DOWN)
					index += columns;
				else if (event.keyCode == SWT.PAGE_UP)
					index = moveIndex(index, -1);
				else if (event.keyCode == SWT.PAGE_DOWN)
					index = moveIndex(index, 1);
				else if (event.keyCode == SWT.HOME)
					index = 0;
				else if (event.keyCode == SWT.END)
					index = itemCount - 1;
				index = clampIndex(index);
				
				if (isShiftPressed(event.stateMask))
					selectRange(shiftAnchor, index);
				else
					selectOnly(index);
				
				fireSelect(index);
			}
		}
	}
}
