package lanrerio.tags.dialogs;

import lanrerio.callback.Callback;

/**
 * A task's progress. Cancel is offered only when onCancel is set; status and close are filled in
 * when the dialog is shown.
 */
public class ProgressDialog extends Dialog {
    public String title;
    public Runnable onCancel;
    public Callback<String> status;
    public Runnable close;
}
