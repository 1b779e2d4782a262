package lanrerio.tags.ui;

import org.eclipse.swt.graphics.Color;

import lanrerio.swt.Colors;

/**
 * Colors and sizes shared by the views. The colors need no device and are never disposed.
 */
public class Theme {
	// Image viewer, in a window and in full screen
	public static final Color FOREGROUND = Colors.gray(32);
	public static final Color BACKGROUND = Colors.gray(240);
	public static final Color FOREGROUND_FULLSCREEN = Colors.gray(224);
	public static final Color BACKGROUND_FULLSCREEN = Colors.gray(0);
	// Behind an image and its transparent parts
	public static final Color BORDER = Colors.gray(160);

	// Item list
	public static final Color LIST_BACKGROUND = Colors.gray(255);
	public static final Color DEFAULT_COLOR = Colors.gray(255);
	public static final Color SELECTED_COLOR = new Color(204, 228, 247);
	public static final Color FOCUSED_COLOR = new Color(153, 201, 239);
	public static final Color previewBackground = Colors.gray(255);

	// Placeholder text of an empty list, and the dialogs
	public static final Color TEXT_COLOR = Colors.gray(96);
	public static final Color BACKGROUND_COLOR = Colors.gray(255);
	public static final Color ERROR_COLOR = new Color(200, 0, 0);
	// The placeholder's font is this much larger than the list's
	public static final double FONT_SCALE = 1.25;
	public static final int PADDING = 8;
	public static final int POPUP_GAP = 2;

	// Tag labels: the rounded box behind each tag path
	public static final Color labelBackground = new Color(226, 232, 240);
	public static final int cornerRadius = 6;
}
