/*
 * Runs ItemRepository against a library in tmp/lib and source files in tmp/files, with a new
 * repository opened before and closed after each test. The shared TaskContext records each index
 * it is given before running the work, so tests can see how import work was divided. The selection
 * sel, holding id 7, goes with every change and is what undo and redo hand back. The tests cover
 * reopening a library, tag filtering and hidden entries, tag name conflicts, the three copy modes,
 * undo and redo of both data and files, partly finished imports, and edits to the data file made
 * outside the repository.
 */
package lanrerio.tags.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lanrerio.common.OperationException;
import lanrerio.tags.CopyMode;
import lanrerio.tags.ImageItem;
import lanrerio.tags.ItemList;
import lanrerio.tags.Selection;
import lanrerio.tags.TagSet;
import lanrerio.tags.changes.ActionType;
import lanrerio.tags.changes.ChangeConflictException;

class ItemRepositoryTest {

    @TempDir
    Path tmp;
    Path lib;
    Path files;
    ItemRepository repo;
    final Selection sel = Selection.of(List.of(7));
    final List<Integer> processed = new ArrayList<>();
    /**
     * Records each index before running the work, so the order and count of work units can be
     * checked afterwards.
     */
    final TaskContext context = (index, work) -> {
        processed.add(index);
        work.run();
    };

    @BeforeEach
    void open() throws Exception {
        lib = tmp.resolve("lib");
        files = Files.createDirectories(tmp.resolve("files"));
        repo = new ItemRepository(lib);
    }

    @AfterEach
    void close() {
        repo.close();
    }

    private Path file(String name, String text) throws Exception {
        return Files.writeString(files.resolve(name), text);
    }

    private Integer add(Path file, CopyMode mode, String folder, boolean keep) {
        // Imports one file with no tags and returns its id.
        return repo.importFiles(List.of(file), "", folder, sel, mode, keep, context).get(0);
    }

    private Path pathOf(Integer id) {
        return repo.getFile(id).path;
    }

    @Test
    void reopenedLibraryHasItsItemsTagsAndDates() throws Exception {
        // The tab in the title and the newline in the comment must both survive the round trip
        // through the data file, whose lines the outside-edit test writes tab-separated.
        Integer link = repo.addLink("Tab\there", "http://a.example/x", sel);
        // The tag string names two tags, the nested work : plans and home.
        Integer doc = repo.importFiles(List.of(file("a.txt", "abc")), "work : plans, home", null, sel, CopyMode.LINK, true, context).get(0);
        repo.editComment(doc, "two\nlines", sel);
        long date = repo.getItemDate(repo.getItem(link));
        // The date is read before closing, to check that it is stored rather than recomputed.
        repo.close();

        assertTrue(Files.readString(lib.resolve(ItemRepository.DATA_FILE)).contains("http://a.example/x"));
        repo = new ItemRepository(lib);
        // Items come back in the order they were added: the link, then the document.
        assertEquals(List.of(link, doc), repo.items().stream().map(item -> item.id).toList());
        assertEquals("Tab\there", repo.getItem(link).getLink().title);
        assertEquals(date, repo.getItemDate(repo.getItem(link)));
        ImageItem item = repo.getItem(doc);
        assertEquals("two\nlines", item.key.comment);
        assertEquals(files.resolve("a.txt"), pathOf(doc));
        // abc is three bytes long.
        assertEquals(3L, repo.getFileInfo(item.index).size);
        // Each tag comes back as its path from the root, so plans gives [work, plans].
        assertEquals(List.of(List.of("work", "plans"), List.of("home")), repo.getCells(item.tags));
        // The parent tag work is listed on its own as well, and the names come back sorted.
        assertEquals(List.of("home", "work", "work : plans"), repo.tagNames());
        // Only known paths give ids, so b.txt, which was never imported, is skipped.
        assertEquals(List.of(doc), repo.findItems(List.of(files.resolve("a.txt"), files.resolve("b.txt"))));
    }

    @Test
    void visibleItemsFollowTheTagFilterAndTheHiddenFlag() {
        int work = repo.newTag("work", null, sel);
        int plans = repo.newTag("plans", work, sel);
        Integer a = repo.addLink("A", "http://a", sel);
        Integer b = repo.addLink("B", "http://b", sel);
        repo.addTags(List.of(b), new TagSet(List.of(plans)), sel);

        ItemList list = new ItemList();
        list.entries = new ArrayList<>(repo.items());
        // Filtering by work also matches b, tagged with its child tag plans, while a has no tags
        // and is left out.
        assertEquals(List.of(b), repo.visibleItems(list, "work").stream().map(item -> item.id).toList());
        // Entry 1 is b, so hiding it leaves only a when no filter is given.
        list.entries.get(1).hidden = true;
        assertEquals(List.of(a), repo.visibleItems(list, null).stream().map(item -> item.id).toList());
    }

    @Test
    void aTagNameIsTakenOnceUnderOneParent() {
        int work = repo.newTag("work", null, sel);
        int plans = repo.newTag("plans", work, sel);
        // The same name is allowed under a different parent, here the root.
        int other = repo.newTag("plans", null, sel);

        ChangeConflictException e = assertThrows(ChangeConflictException.class, () -> repo.newTag("plans", work, sel));
        assertEquals(ChangeConflictException.Kind.NEW, e.kind);
        assertEquals("plans", e.subject);
        // Renaming work to plans collides with the root tag plans created just above.
        assertEquals(ChangeConflictException.Kind.UPDATE, assertThrows(ChangeConflictException.class, () -> repo.renameTag(work, "plans", sel)).kind);
        // Moving the root plans under work collides with work : plans.
        assertEquals(ChangeConflictException.Kind.MOVE, assertThrows(ChangeConflictException.class, () -> repo.moveTag(other, work, sel)).kind);
        // Moving a tag under its own child is refused with a different exception.
        assertThrows(OperationException.class, () -> repo.moveTag(work, plans, sel));
        // None of the refused calls changed the tag list.
        assertEquals(List.of("plans", "work", "work : plans"), repo.tagNames());
        assertEquals(plans, repo.findTag("work : plans"));
    }

    @Test
    void importCopiesAndCollectsButLinkLeavesTheFile() throws Exception {
        Path a = file("a.txt", "a");
        Path b = file("b.txt", "b");
        Path c = file("c.txt", "c");
        Path copies = tmp.resolve("copies");

        Integer linked = add(a, CopyMode.LINK, null, true);
        Integer copied = add(b, CopyMode.COPY, copies.toString(), true);
        // COLLECT with keep set to false stores the file in the library and removes the source.
        Integer collected = add(c, CopyMode.COLLECT, null, false);

        assertEquals(a, pathOf(linked));
        assertEquals(copies.resolve("b.txt"), pathOf(copied));
        assertTrue(Files.exists(b) && Files.exists(copies.resolve("b.txt")));
        Path stored = pathOf(collected);
        // The collected copy is stored two levels below the repository's target folder.
        assertEquals(repo.getTarget(), stored.getParent().getParent());
        assertEquals("c", Files.readString(stored));
        assertFalse(Files.exists(c));
        assertTrue(repo.getLabels().isSpecial(repo.getItem(collected).key.labelId));
        assertFalse(repo.getLabels().isSpecial(repo.getItem(linked).key.labelId));
        // Each import call has one file, so each of the three calls gives index 0 once.
        assertEquals(List.of(0, 0, 0), processed);

        assertThrows(MissingFileException.class, () -> repo.checkFiles(List.of(a, files.resolve("none"))));
        assertThrows(MissingFileException.class, () -> repo.findFile(linked, files.resolve("none"), sel, context));
        // A relative target folder is refused for COPY.
        assertThrows(PathException.class, () -> add(a, CopyMode.COPY, "relative", true));
    }

    @Test
    void undoAndRedoPutBackDataAndFiles() throws Exception {
        Path a = file("a.txt", "a");
        Integer id = add(a, CopyMode.COLLECT, null, true);
        Path stored = pathOf(id);
        assertEquals(ActionType.ADD_FILES, repo.undoType());

        assertEquals(sel, repo.undo());
        assertEquals(0, repo.getItemCount());
        // Undo removes the stored file's whole folder as well as the item.
        assertFalse(Files.exists(stored.getParent()));
        assertTrue(repo.canRedo());
        assertEquals(sel, repo.redo());
        // Redo puts the item back at the same stored path.
        assertEquals(stored, pathOf(id));
        assertTrue(Files.exists(stored));

        repo.deleteItems(List.of(id), sel);
        assertEquals(ActionType.DELETE_ITEMS_DLF, repo.undoType());
        assertFalse(Files.exists(stored));
        // Undo of the delete brings back the file with its contents.
        repo.undo();
        assertEquals("a", Files.readString(stored));
        assertEquals(ActionType.DELETE_ITEMS_DLF, repo.redoType());
        // This second undo reverses the import itself.
        repo.undo();
        // An id is not given twice, not even after an undo
        Integer next = repo.addLink("L", "http://l", sel);
        // A new change clears the redo history.
        assertFalse(repo.canRedo());
        assertTrue(next > id);
    }

    @Test
    void aStoppedTaskKeepsWhatItDid() throws Exception {
        List<Path> paths = List.of(file("a.txt", "a"), file("b.txt", "b"));
        TaskContext stopping = (index, work) -> {
            // Throws before running index 1, so only the first file's work is done.
            if (index == 1) throw new InterruptedOperationException();
            work.run();
        };
        assertThrows(InterruptedOperationException.class, () -> repo.importFiles(paths, "t", null, sel, CopyMode.LINK, true, stopping));
        repo.close();
        repo = new ItemRepository(lib);
        // After reopening, the library holds the first file only, so work finished before the stop
        // was saved.
        assertEquals(List.of(files.resolve("a.txt")), repo.items().stream().map(item -> pathOf(item.id)).toList());
    }

    @Test
    void aChangeByAnotherProgramIsNoticed() throws Exception {
        repo.addLink("A", "http://a", sel);
        Path data = lib.resolve(ItemRepository.DATA_FILE);
        // Appends a tag line, as another program editing the data file would.
        Files.writeString(data, Files.readString(data) + "tag\t99\t\tother\n");

        StorageStateException e = assertThrows(StorageStateException.class, () -> repo.addLink("B", "http://b", sel));
        assertEquals(StorageStateException.State.CHANGED, e.state);
        // The refused change left the item count at 1, so B was not added.
        assertEquals(1, repo.getItemCount());

        repo.close();
        Files.writeString(data, "not a library\n");
        // Reopening a data file that cannot be read fails with the ERROR state.
        assertEquals(StorageStateException.State.ERROR, assertThrows(StorageStateException.class, () -> new ItemRepository(lib)).state);
    }
}
