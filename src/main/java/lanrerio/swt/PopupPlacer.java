package lanrerio.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import lanrerio.callback.Callback;

/**
 * Pops up a menu of texts at a point of a shell and calls back with the one picked. Nothing is
 * called back when the menu closes without a pick.
 * <p>
 * File PopupPlacer.java
 */
public class PopupPlacer {

    private String result;


    /**
     * Returns at once; the callback runs later, after the pick, with the picked item.
     */
    public void place(Shell shell, String[] items, Point at, Callback<String> callback) {
        Menu menu = new Menu(shell, SWT.POP_UP);
        for (String item : items) {
            MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
            menuItem.setText(item);
            menuItem.addListener(SWT.Selection, e -> {
                result = item;
                callback.call(item);
            });
        }
        // The pick arrives after the menu is hidden, so the menu is disposed only later.
        menu.addListener(SWT.Hide, e -> shell.getDisplay().asyncExec(menu::dispose));
        menu.setLocation(shell.toDisplay(at));
        menu.setVisible(true);
    }


    // The item picked last, or null.
    public String getResult() {
        return result;
    }

}
