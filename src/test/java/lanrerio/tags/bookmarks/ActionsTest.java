/*
 * Drives the program's item and tag actions end to end through ActionsFixture. A test seeds the
 * library with links, files and tags, queues an answer for the dialog the action will open, and
 * runs the action by its ID with the chosen item ids. It then checks the repository, the recorded
 * undo type or the events it listened to. When the dialog is modal inside run, the answer must be
 * queued before run, because run returns only after the dialog closes. When a dialog comes from a
 * shown event, until or finish pumps the event loop afterwards. Some tests register handler
 * subclasses so the action never opens a native picker or the system launcher.
 */
package lanrerio.tags.bookmarks;

import static lanrerio.tags.ui.SwtTests.button;
import static lanrerio.tags.ui.SwtTests.click;
import static lanrerio.tags.ui.SwtTests.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import lanrerio.tags.CopyMode;
import lanrerio.tags.DateFormats;
import lanrerio.tags.ImageItem;
import lanrerio.tags.actions.AddFilesAction;
import lanrerio.tags.actions.AddLinkAction;
import lanrerio.tags.actions.AddTagsAction;
import lanrerio.tags.actions.ChangeTagsAction;
import lanrerio.tags.actions.CopyLinksAction;
import lanrerio.tags.actions.DeleteItemsAction;
import lanrerio.tags.actions.DeleteTagAction;
import lanrerio.tags.actions.EditItemAction;
import lanrerio.tags.actions.EditTagAction;
import lanrerio.tags.actions.MoveTagAction;
import lanrerio.tags.actions.NewTagAction;
import lanrerio.tags.actions.OpenItemAction;
import lanrerio.tags.actions.RedoAction;
import lanrerio.tags.actions.RemoveTagsAction;
import lanrerio.tags.actions.ShowPropertiesAction;
import lanrerio.tags.actions.TagFilesEvent;
import lanrerio.tags.actions.TagUrlEvent;
import lanrerio.tags.actions.UndoAction;
import lanrerio.tags.changes.ActionType;
import lanrerio.tags.message.RemoveTagEvent;
import lanrerio.tags.message.StatusTextEvent;
import lanrerio.tags.text.Strings;

class ActionsTest extends ActionsFixture {

    @Test
    void addLinkTakesDroppedOrTypedPageFromBookmarkDialog() {
        // A bookmark dropped on the program arrives as a TagUrlEvent. The dialog opens with its
        // address already in the second text field, and the test fills the title into the first.
        app.host.show(new TagUrlEvent("http://a.example/"));
        answer(Strings.OK, dialog -> {
            List<Text> fields = find(dialog, Text.class);
            assertEquals("http://a.example/", fields.get(1).getText());
            fields.get(0).setText("A page");
            click(button(dialog, Strings.OK));
        });
        // The dialog is answered from a timer, so the event loop is pumped until the link is
        // stored.
        until(() -> app.repository.getItemCount() == 1);

        // Run with no item ids, and only the address is typed, so this link keeps an empty title,
        // which the check on titles expects as "".
        run(AddLinkAction.ID);
        answer(Strings.OK, dialog -> {
            find(dialog, Text.class).get(1).setText("http://b.example/");
            click(button(dialog, Strings.OK));
        });
        until(() -> app.repository.getItemCount() == 2);
        List<ImageItem> items = app.repository.items();
        // Items come back in the order they were added: the dropped page first, the typed one
        // second.
        assertEquals(List.of("A page", ""), items.stream().map(item -> item.getLink().title).toList());
        assertEquals(List.of("http://a.example/", "http://b.example/"), items.stream().map(item -> item.getLink().url).toList());
    }

    @Test
    void addFilesImportsDroppedOrPickedFiles() throws Exception {
        Path a = file("a.txt", "a");
        Path b = file("b.txt", "b");
        // Dropping a file opens the import dialog. finish also waits for the import task's
        // progress dialog to close.
        app.host.show(new TagFilesEvent(List.of(a)));
        answer(Strings.OK, dialog -> click(button(dialog, Strings.OK)));
        finish(() -> app.repository.getItemCount() == 1);

        // Overriding pickFiles makes the action import b without opening the native file dialog.
        app.host.register(AddFilesAction.ID, new AddFilesHandler(app.manager) {
            @Override
            List<Path> pickFiles() {
                return List.of(b);
            }
        });
        run(AddFilesAction.ID);
        answer(Strings.OK, dialog -> click(button(dialog, Strings.OK)));
        finish(() -> app.repository.getItemCount() == 2);
        assertEquals(List.of(a, b), app.repository.items().stream().map(item -> app.repository.getFile(item.id).path).toList());

        // Dropped again, a file in the list is selected instead of imported
        guarded(() -> app.host.show(new TagFilesEvent(List.of(a))));
        // The wait ends when the selection holds only the first item, a's id. The count check
        // after it shows that no second copy was imported.
        until(() -> app.ui.getSelectedIds().equals(List.of(app.repository.items().get(0).id)));
        assertEquals(2, app.repository.getItemCount());
    }

    @Test
    void editItemChangesLinkInBookmarkDialogAndFileCommentInForm() throws Exception {
        Integer page = link("Old", "http://old.example/");
        Integer doc = add(file("a.txt", "a"), CopyMode.LINK);

        // A link opens the bookmark dialog, with the title in the first field and the address in
        // the second.
        run(EditItemAction.ID, page);
        answer(Strings.OK, dialog -> {
            find(dialog, Text.class).get(0).setText("New");
            find(dialog, Text.class).get(1).setText("http://new.example/");
            click(button(dialog, Strings.OK));
        });
        until(() -> app.repository.getItem(page).getLink().title.equals("New"));
        assertEquals("http://new.example/", app.repository.getItem(page).getLink().url);
        // The edit is recorded as EDIT_LINK, the type the next undo would take back.
        assertEquals(ActionType.EDIT_LINK, app.repository.undoType());

        // For a file, the form is modal inside run, so its answer is queued first. The comment is
        // therefore stored by the time run returns.
        answer(Strings.OK, form -> {
            find(form, Text.class).get(0).setText("draft");
            click(button(form, Strings.OK));
        });
        run(EditItemAction.ID, doc);
        assertEquals("draft", app.repository.getItem(doc).key.comment);
        assertEquals(ActionType.EDIT_FILE, app.repository.undoType());
    }

    @Test
    void deleteCancelledAtConfirmationChangesNothing() throws Exception {
        Integer page = link("A", "http://a.example/");
        // With COLLECT, the item's path is the library's own file. pathOf records that place
        // before the delete, so the test can check that the file goes with the item.
        Integer doc = add(file("a.txt", "a"), CopyMode.COLLECT);
        Path stored = pathOf(doc);

        // Cancel at the confirmation must leave both items and the stored file as they were.
        answer(Strings.CANCEL, dialog -> click(button(dialog, Strings.CANCEL)));
        run(DeleteItemsAction.ID, page, doc);
        assertEquals(2, app.repository.getItemCount());
        assertTrue(Files.exists(stored));

        answer(Strings.OK, dialog -> click(button(dialog, Strings.OK)));
        // Once confirmed, both items go, and the collected file is removed from disk too.
        run(DeleteItemsAction.ID, page, doc);
        assertEquals(0, app.repository.getItemCount());
        assertFalse(Files.exists(stored));
    }

    @Test
    void tagSetActionsSetAddAndRemoveThePickedTags() {
        Integer home = tag("home");
        Integer garden = tag("home : garden");
        Integer work = tag("work");
        Integer a = link("A", "http://a.example/");
        Integer b = link("B", "http://b.example/");

        // pick queues the tag picker's answer, so it comes before run. ChangeTags gives both items
        // exactly the picked set.
        pick(List.of("home", "work"));
        run(ChangeTagsAction.ID, a, b);
        assertEquals(Set.of(home, work), tagsOf(a));
        assertEquals(Set.of(home, work), tagsOf(b));

        // AddTags adds to the tags a already has; home and work stay in place.
        pick(List.of("home : garden"));
        run(AddTagsAction.ID, a);
        assertEquals(Set.of(home, work, garden), tagsOf(a));

        List<String> offered = new ArrayList<>();
        // The offered names are recorded to check that tags show by full path, with a child right
        // after its parent. Picking home takes it off both items.
        answer(Strings.OK, dialog -> {
            org.eclipse.swt.widgets.List list = find(dialog, org.eclipse.swt.widgets.List.class).get(0);
            offered.addAll(List.of(list.getItems()));
            list.select(list.indexOf("home"));
            click(button(dialog, Strings.OK));
        });
        run(RemoveTagsAction.ID, a, b);
        assertEquals(List.of("home", "home : garden", "work"), offered);
        assertEquals(Set.of(work, garden), tagsOf(a));
        // b never had garden, so only work is left on it.
        assertEquals(Set.of(work), tagsOf(b));
        assertEquals(ActionType.ITEMS_TAGS_REMOVE, app.repository.undoType());
    }

    /**
     * Queues an answer that selects each named tag in the dialog's first list and presses OK. Call
     * it before the run that opens the dialog.
     */
    private void pick(List<String> names) {
        answer(Strings.OK, dialog -> {
            org.eclipse.swt.widgets.List list = find(dialog, org.eclipse.swt.widgets.List.class).get(0);
            names.forEach(name -> list.select(list.indexOf(name)));
            click(button(dialog, Strings.OK));
        });
    }

    @Test
    void tagActionsCreateRenameMoveAndDeleteTheTagOfTheForm() {
        tag("home");
        tag("work");
        Integer a = link("A", "http://a.example/");
        List<String> removed = new ArrayList<>();
        // Listens for RemoveTagEvent, to check that deleting a tag announces its full path exactly
        // once.
        app.history.register(RemoveTagEvent.class, event -> removed.add(((RemoveTagEvent) event).tag));

        // The new-tag form takes a name and a parent from the first combo. choose fires Modify so
        // the form sees the change, which select alone does not send.
        answer(Strings.OK, form -> {
            find(form, Text.class).get(0).setText("garden");
            choose(find(form, Combo.class).get(0), "home");
            click(button(form, Strings.OK));
        });
        run(NewTagAction.ID);
        assertEquals(List.of("home", "home : garden", "work"), app.repository.tagNames());

        // Editing renames the tag chosen in the first combo; it stays under home.
        answer(Strings.OK, form -> {
            choose(find(form, Combo.class).get(0), "home : garden");
            find(form, Text.class).get(0).setText("yard");
            click(button(form, Strings.OK));
        });
        run(EditTagAction.ID);
        assertEquals(List.of("home", "home : yard", "work"), app.repository.tagNames());

        // Move takes the tag from the first combo and its new parent from the second. yard keeps
        // its name under work.
        answer(Strings.OK, form -> {
            choose(find(form, Combo.class).get(0), "home : yard");
            choose(find(form, Combo.class).get(1), "work");
            click(button(form, Strings.OK));
        });
        run(MoveTagAction.ID);
        assertEquals(List.of("home", "work", "work : yard"), app.repository.tagNames());

        tagItem(a, "work : yard");
        // Delete asks for confirmation after the form closes, so the second answer is queued from
        // inside the first.
        answer(Strings.OK, form -> {
            choose(find(form, Combo.class).get(0), "work : yard");
            click(button(form, Strings.OK));
            answer(Strings.OK, confirm -> click(button(confirm, Strings.OK)));
        });
        run(DeleteTagAction.ID);
        assertEquals(List.of("home", "work"), app.repository.tagNames());
        // Deleting the tag also takes it off the item that carried it.
        assertTrue(tagsOf(a).isEmpty());
        assertEquals(List.of("work : yard"), removed);
    }

    @Test
    void undoAndRedoTakeBackAndRepeatTheLastChangeAndNameIt() {
        Integer work = tag("work");
        Integer a = link("A", "http://a.example/");
        List<String> status = new ArrayList<>();
        // The status texts show how undo and redo name the change they took back or repeated.
        app.history.register(StatusTextEvent.class, event -> status.add(((StatusTextEvent) event).text));
        pick(List.of("work"));
        run(AddTagsAction.ID, a);

        run(UndoAction.ID);
        assertTrue(tagsOf(a).isEmpty());
        run(RedoAction.ID);
        assertEquals(Set.of(work), tagsOf(a));
        // Both messages name the same action, add tags, once with Undone and once with Redone.
        assertEquals(List.of("Undone: " + Strings.ACTION_ITEMS_TAGS_ADD, "Redone: " + Strings.ACTION_ITEMS_TAGS_ADD), status);
    }

    @Test
    void openItemShowsImageInViewerAndLaunchesLinksAndOtherFiles() throws Exception {
        Path png = files.resolve("pic.png");
        ImageLoader loader = new ImageLoader();
        // A 4 by 4 PNG makes the item an image, so opening it shows a viewer shell titled with the
        // file name instead of launching anything.
        loader.data = new ImageData[]{new ImageData(4, 4, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF))};
        loader.save(png.toString(), SWT.IMAGE_PNG);
        Integer pic = add(png, CopyMode.LINK);
        Integer doc = add(file("a.txt", "a"), CopyMode.LINK);
        Integer page = link("A", "http://a.example/");

        run(OpenItemAction.ID, pic);
        assertTrue(List.of(app.shell.getShells()).stream().anyMatch(shell -> shell.getText().equals("pic.png")));

        List<String> launched = new ArrayList<>();
        // Overriding launch records each target instead of handing it to the system. A link passes
        // its address, a file its full path.
        app.host.register(OpenItemAction.ID, new OpenItemHandler(app.manager) {
            @Override
            boolean launch(String target) {
                launched.add(target);
                return true;
            }
        });
        run(OpenItemAction.ID, page);
        run(OpenItemAction.ID, doc);
        assertEquals(List.of("http://a.example/", files.resolve("a.txt").toString()), launched);
    }

    @Test
    void copyLinksPutsTitlesAndAddressesOnClipboard() throws Exception {
        Integer a = link("First", "http://a.example/");
        Integer doc = add(file("a.txt", "a"), CopyMode.LINK);
        Integer b = link("", "http://b.example/");

        // The file in the middle contributes nothing. A titled link gives its title and then its
        // address, an untitled one only its address, and a blank line separates the entries.
        run(CopyLinksAction.ID, a, doc, b);
        Clipboard clipboard = new Clipboard(display);
        try {
            assertEquals("First\nhttp://a.example/\n\nhttp://b.example/", clipboard.getContents(TextTransfer.getInstance()));
        } finally {
            clipboard.dispose();
        }
    }

    @Test
    void showPropertiesOpensTheItemsPropertiesDialog() throws Exception {
        tag("work");
        tag("work : plans");
        Integer doc = add(file("a.txt", "abc"), CopyMode.LINK);
        tagItem(doc, "work : plans");
        List<String> shown = new ArrayList<>();
        answer(Strings.CLOSE, dialog -> {
            shown.add(dialog.getText());
            shown.addAll(find(dialog, Text.class).stream().map(Text::getText).toList());
            click(button(dialog, Strings.CLOSE));
        });
        // This date pattern is set before run so the dialog uses it. The expected text is built
        // with the same pattern from the item's stored date.
        app.settings.general.secondaryOption = "d MMM yyyy";
        run(ShowPropertiesAction.ID, doc);
        String added = DateFormats.createFormatter("d MMM yyyy").format(new Date(app.repository.getItemDate(app.repository.getItem(doc))));
        // The dialog shows the title, the file name, its folder, the tag path, and then the added
        // date with the size, which is 3 B for "abc".
        assertEquals(List.of(Strings.PROPERTIES_TITLE, "a.txt", files.toString(), "work : plans", "Added " + added + "\nSize 3 B"), shown);
    }
}
