package lanrerio.tags.dialogs;

/**
 * What a dialog asks, handed to HistoryManager.show. accepted is set before onClose runs.
 */
public class Dialog {
    public boolean accepted;
    public Runnable onClose;
}
