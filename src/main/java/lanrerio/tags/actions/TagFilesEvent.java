package lanrerio.tags.actions;

import java.nio.file.Path;
import java.util.List;

import lanrerio.events.Event;

/**
 * Files dropped on the window, to be added.
 */
public class TagFilesEvent extends Event {
    public final List<Path> paths;

    public TagFilesEvent(List<Path> paths) {
        this.paths = paths;
    }
}
