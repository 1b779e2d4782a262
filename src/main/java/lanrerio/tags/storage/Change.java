package lanrerio.tags.storage;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import lanrerio.tags.Selection;
import lanrerio.tags.changes.ActionType;

/**
 * One recorded change: its kind, the selection it was given, the data before and after it in
 * text form, and the files it copied or moved, in order.
 */
final class Change {

    record FileOp(boolean copy, Path from, Path to) {
    }

    final ActionType type;
    final Selection selection;
    final String before;
    String after;
    final List<FileOp> files = new ArrayList<>();

    Change(ActionType type, Selection selection, String before) {
        this.type = type;
        this.selection = selection;
        this.before = before;
    }
}
