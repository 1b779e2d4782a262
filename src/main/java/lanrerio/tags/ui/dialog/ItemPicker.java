package lanrerio.tags.ui.dialog;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

import lanrerio.callback.Callback;
import lanrerio.swt.DisplayScale;
import lanrerio.swt.GridDataBuilder;
import lanrerio.swt.GridLayoutFactory;
import lanrerio.swt.WidgetStyler;

/**
 * A list of items shown by their labels, above OK and Cancel.
 */
public class ItemPicker {
	// Rows shown before the list scrolls
	private static final int VISIBLE_ROWS = 12;

	/**
	 * OK calls back the picked items in list order, Cancel null. The picked items start as
	 * {@code selected} (none when null).
	 */
	public static Composite buildList(Composite parent, String[] items, String[] labels, String[] selected, boolean multi, Callback<String[]> callback) {
		Composite panel = new Composite(parent, SWT.NONE);
		WidgetStyler.style(panel);
		List list = new List(panel, (multi ? SWT.MULTI : SWT.SINGLE) | SWT.BORDER | SWT.V_SCROLL);
		WidgetStyler.style(list);
		list.setItems(labels);
		if (selected != null)
			for (String s : selected)
				list.select(Arrays.asList(items).indexOf(s));
		ButtonRow row = ButtonBar.create(panel, confirm -> {
			if (confirm == null) {
				callback.call(null);
				return;
			}
			callback.call(Arrays.stream(list.getSelectionIndices()).sorted().mapToObj(i -> items[i]).toArray(String[]::new));
		});
		panel.setLayout(GridLayoutFactory.create(DisplayScale.scale(2), DisplayScale.scale(2), DisplayScale.scale(2)));
		GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true);
		listData.heightHint = list.getItemHeight() * Math.max(1, Math.min(items.length, VISIBLE_ROWS));
		list.setLayoutData(listData);
		row.buttons.setLayoutData(GridDataBuilder.create()
				.setGrabHorizontal(true)
				.setHorizontalAlignment(SWT.FILL).build());
		return panel;
	}
}
