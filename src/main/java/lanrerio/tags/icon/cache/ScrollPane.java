package lanrerio.tags.icon.cache;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

import lanrerio.swt.ControlWidget;
import lanrerio.swt.ListHost;

/**
 * Scrolls one ControlWidget vertically. The widget is laid out at the visible width, and the
 * scroll bar's selection is the content y shown at the top.
 */
public class ScrollPane extends Composite {
	private ListHost viewParent;
	private ControlWidget control;
	private ScrollBar bar;

	public ScrollPane(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		setBackgroundMode(SWT.INHERIT_FORCE);

		viewParent = new ListHost(this, SWT.V_SCROLL | SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
		bar = viewParent.getCanvas().getVerticalBar();
		bar.addListener(SWT.Selection, e -> viewParent.getCanvas().redraw());
		// A new width can change the columns and the row heights
		viewParent.getCanvas().addListener(SWT.Resize, e -> refresh());
	}

	public ListHost getViewParent() {
		return viewParent;
	}

	public void setControl(ControlWidget control) {
		this.control = control;
		viewParent.setControl(control);
		refresh();
	}

	/**
	 * Measures the content again and fits the scroll bar to it. A content shorter than the view
	 * scrolls back to the top.
	 */
	public void refresh() {
		if (control == null)
			return;
		Point view = viewParent.getClientArea();
		int height = control.computeSize(view.x, SWT.DEFAULT).y;
		int page = Math.max(view.y, 1);
		// SWT keeps the selection within 0..maximum - thumb
		bar.setValues(bar.getSelection(), 0, Math.max(height, page), page,
				Math.max(page / 10, 1), page);
		viewParent.getCanvas().redraw();
	}

	// A new item list starts at the top
	public void clearItems() {
		scrollTo(0);
	}

	public int getPosition() {
		return viewParent.getOffset();
	}

	public void scrollTo(int y) {
		bar.setSelection(y);
		viewParent.getCanvas().redraw();
	}
}
