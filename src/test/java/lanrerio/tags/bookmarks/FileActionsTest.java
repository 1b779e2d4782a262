/*
 * Runs the file-moving actions against real folders under the test's temporary directory. A test
 * adds files as links and, for most actions, registers a handler subclass whose picker returns a
 * prepared folder or file. It runs the action and waits with finish until the repository reports
 * the new path and the progress dialog is gone. The checks then look at the files on disk, the
 * item's stored path, and the undo type recorded for the change.
 */
package lanrerio.tags.bookmarks;

import static lanrerio.tags.ui.SwtTests.button;
import static lanrerio.tags.ui.SwtTests.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import lanrerio.tags.CopyMode;
import lanrerio.tags.FileListMessage;
import lanrerio.tags.actions.CollectFilesAction;
import lanrerio.tags.actions.FindFileAction;
import lanrerio.tags.actions.FindFilesInFolderAction;
import lanrerio.tags.actions.MoveToDriveAction;
import lanrerio.tags.actions.MoveToFolderAction;
import lanrerio.tags.actions.UncollectFilesAction;
import lanrerio.tags.actions.UpdateFoldersAction;
import lanrerio.tags.changes.ActionType;
import lanrerio.tags.text.Strings;

/**
 * The long file actions, with the folder their native dialog would give put in by the test.
 */
class FileActionsTest extends ActionsFixture {

    @Test
    void collectCopiesIntoStoreAndUncollectMovesOutToFolder() throws Exception {
        Path a = file("a.txt", "abc");
        Integer doc = add(a, CopyMode.LINK);
        // Collected files are placed under the library's store folder.
        Path store = tmp.resolve("lib").resolve("store");

        run(CollectFilesAction.ID, doc);
        finish(() -> pathOf(doc).startsWith(store));
        // Collecting copies the file: the original stays where it was, and the stored file has the
        // same content.
        assertTrue(Files.exists(a));
        assertEquals("abc", Files.readString(pathOf(doc)));

        Path out = Files.createDirectories(tmp.resolve("out"));
        app.host.register(UncollectFilesAction.ID, new UncollectFilesHandler(app.manager) {
            @Override
            String pickFolder() {
                return out.toString();
            }
        });
        run(UncollectFilesAction.ID, doc);
        // Uncollecting moves the file out of the store into the picked folder under the same name.
        finish(() -> pathOf(doc).equals(out.resolve("a.txt")));
        assertEquals(ActionType.UNCOLLECT_FILES, app.repository.undoType());
    }

    @Test
    void moveToFolderAndToDriveMoveTheFiles() throws Exception {
        Integer doc = add(file("a.txt", "abc"), CopyMode.LINK);
        Path folder = Files.createDirectories(tmp.resolve("moved"));
        app.host.register(MoveToFolderAction.ID, new MoveToFolderHandler(app.manager) {
            @Override
            String pickFolder() {
                return folder.toString();
            }
        });
        run(MoveToFolderAction.ID, doc);
        finish(() -> pathOf(doc).equals(folder.resolve("a.txt")));
        // After moving to a folder, nothing is left at the old place.
        assertFalse(Files.exists(files.resolve("a.txt")));

        Path root = Files.createDirectories(tmp.resolve("drive"));
        app.host.register(MoveToDriveAction.ID, new MoveToDriveHandler(app.manager) {
            @Override
            String pickFolder() {
                return root.toString();
            }
        });
        run(MoveToDriveAction.ID, doc);
        // The same folders below the other drive's root
        finish(() -> pathOf(doc).startsWith(root));
        Path moved = pathOf(doc);
        assertTrue(moved.endsWith(Path.of("moved", "a.txt")));
        assertEquals("abc", Files.readString(moved));
        assertFalse(Files.exists(folder.resolve("a.txt")));
        // The item now refers to its drive by a label id, and that label's text is the new root
        // folder's name.
        assertEquals("drive", app.repository.getLabels().textFor(app.repository.getItem(doc).key.labelId));

        // A drive that is not there: no path
        Files.move(root, tmp.resolve("unplugged"));
        assertNull(pathOf(doc));
    }

    @Test
    void findFileAndFindFilesInFolderPointMissingFilesAtTheirNewPlace() throws Exception {
        Integer a = add(file("a.txt", "a"), CopyMode.LINK);
        Integer b = add(file("b.txt", "b"), CopyMode.LINK);
        Path away = Files.createDirectories(tmp.resolve("away").resolve("deep"));
        // Both files are moved two folders down, so the stored paths no longer lead to them.
        Files.move(files.resolve("a.txt"), away.resolve("a.txt"));
        Files.move(files.resolve("b.txt"), away.resolve("b.txt"));

        // FindFile asks for one file per item, and the override answers with a's new place.
        app.host.register(FindFileAction.ID, new FindFileHandler(app.manager) {
            @Override
            String pickFile(lanrerio.tags.ImageItem item) {
                return away.resolve("a.txt").toString();
            }
        });
        run(FindFileAction.ID, a);
        finish(() -> pathOf(a).equals(away.resolve("a.txt")));

        app.host.register(FindFilesInFolderAction.ID, new FindFilesInFolderHandler(app.manager) {
            @Override
            String pickFolder() {
                return tmp.resolve("away").toString();
            }
        });
        run(FindFilesInFolderAction.ID, a, b);
        finish(() -> pathOf(b).equals(away.resolve("b.txt")));
        assertEquals(ActionType.FIND_FILES_IN_FOLDER, app.repository.undoType());
    }

    @Test
    void updateFoldersReadsEveryFileAgain() throws Exception {
        Integer a = add(file("a.txt", "a"), CopyMode.LINK);
        Integer b = add(file("b.txt", "b"), CopyMode.LINK);
        Files.writeString(files.resolve("a.txt"), "longer");
        Files.writeString(files.resolve("b.txt"), "bb");
        // Before the update, the stored size is still the one read at import: 1 byte for "a".
        assertEquals(1L, app.repository.getFile(a).size);

        run(UpdateFoldersAction.ID);
        // After the update, each size is read from disk again: 6 for "longer" and 2 for "bb".
        finish(() -> app.repository.getFile(a).size == 6L);
        assertEquals(2L, app.repository.getFile(b).size);
    }

    @Test
    void moveThatMeetsAFileInUseReportsIt() throws Exception {
        Path folder = Files.createDirectories(files.resolve("album"));
        Files.writeString(folder.resolve("x.txt"), "x");
        // A whole folder is added as one item, so moving it means moving a folder.
        Integer album = add(folder, CopyMode.LINK);
        // Moving a folder below itself is refused by the file system, as a file in use is
        app.host.register(MoveToFolderAction.ID, new MoveToFolderHandler(app.manager) {
            @Override
            String pickFolder() {
                return folder.resolve("inner").toString();
            }
        });
        List<String> shown = new ArrayList<>();
        answer(Strings.OK, dialog -> {
            shown.addAll(texts(dialog));
            click(button(dialog, Strings.OK));
        });
        run(MoveToFolderAction.ID, album);
        // finish waits until the error dialog has been read and answered and every dialog is
        // closed.
        finish(() -> !shown.isEmpty());
        // The report names the item through FileListMessage. The item keeps its path, and the last
        // undo entry is still the import, so the failed move recorded no change.
        assertTrue(shown.contains(FileListMessage.of(List.of("album"))), shown.toString());
        assertEquals(folder, pathOf(album));
        assertEquals(ActionType.ADD_FILES, app.repository.undoType());
    }
}
