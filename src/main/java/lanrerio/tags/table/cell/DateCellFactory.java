/*
 * Turns an item's date, a long from the ItemDateSource that java.util.Date reads as epoch
 * milliseconds, into text with a formatter built from the given pattern.
 */
package lanrerio.tags.table.cell;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import lanrerio.tags.DateFormats;
import lanrerio.tags.ImageItem;
import lanrerio.tags.layout.ImageTextItem;
import lanrerio.tags.layout.LayoutItem;

public class DateCellFactory implements CellFactory {
	private ItemDateSource dateSource;
	private SimpleDateFormat formatter;
	
	/**
	 * The formatter takes the default time zone as read at construction.
	 */
	public DateCellFactory(String dateFormat) {
		formatter = DateFormats.createFormatter(dateFormat);
		formatter.setTimeZone(TimeZone.getDefault());
	}

	public void setDateSource(ItemDateSource dateSource) {
		this.dateSource = dateSource;
	}
	
	@Override
	public LayoutItem createCell(ImageItem item, int n) {
		var cell = new ImageTextItem();
		cell.setText(formatDate(item));
		return cell;
	}

	private String formatDate(ImageItem item) {
		var date = dateSource.getItemDate(item);
		return formatter.format(new Date(date));
	}
}
