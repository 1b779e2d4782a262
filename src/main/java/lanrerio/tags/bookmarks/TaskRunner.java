package lanrerio.tags.bookmarks;

import java.util.List;
import java.util.function.Function;

import lanrerio.callback.MutableBox;
import lanrerio.tags.dialogs.ProgressDialog;
import lanrerio.tags.storage.DeleteException;
import lanrerio.tags.storage.ErrorAction;
import lanrerio.tags.storage.InterruptedOperationException;
import lanrerio.tags.storage.ItemException;
import lanrerio.tags.storage.ReadException;
import lanrerio.tags.storage.TaskContext;
import lanrerio.tags.storage.WriteException;

/**
 * The TaskContext of one long task, called on the task's worker thread for each item: stops when
 * the task was cancelled, shows the item on the progress dialog and asks what to do when the item
 * fails. Each index whose work completed is added to handledIds.
 */
class TaskRunner implements TaskContext {
    private final BookmarkManager owner;
    private final MutableBox<Boolean> cancelled;
    private final Function<Integer, String> description;
    private final ProgressDialog progress;
    private final List<Integer> handledIds;
    private final Function<Integer, String> stateDescription;
    private final boolean currentOnly;

    TaskRunner(BookmarkManager owner, MutableBox<Boolean> cancelled, Function<Integer, String> description, ProgressDialog progress, List<Integer> handledIds, Function<Integer, String> stateDescription, boolean currentOnly) {
        this.owner = owner;
        this.cancelled = cancelled;
        this.description = description;
        this.progress = progress;
        this.handledIds = handledIds;
        this.stateDescription = stateDescription;
        this.currentOnly = currentOnly;
    }

    /**
     * Retry runs the work again, Skip leaves the item and Abort stops the task.
     */
    @Override
    public void process(int index, Runnable work) {
        if (cancelled.value) throw new InterruptedOperationException();
        String text = description.apply(index);
        owner.history.runLater(() -> progress.status.call(text));

        while (true) {
            try {
                work.run();
                handledIds.add(index);
                return;
            } catch (ItemException | ReadException | WriteException | DeleteException ex) {
                MutableBox<ErrorAction> choice = new MutableBox<>();
                String message = stateDescription.apply(index);
                owner.history.runAndWait(() -> choice.value = owner.errorPrompt(currentOnly, ex, message));
                if (choice.value == ErrorAction.SKIP) return;
                if (choice.value == ErrorAction.ABORT) throw new InterruptedOperationException();
            }
        }
    }
}
