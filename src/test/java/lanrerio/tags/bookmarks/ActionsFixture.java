package lanrerio.tags.bookmarks;

import static lanrerio.tags.ui.SwtTests.find;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import lanrerio.tags.CopyMode;
import lanrerio.tags.Main;
import lanrerio.tags.Selection;
import lanrerio.tags.TagSet;
import lanrerio.tags.actions.ItemsEvent;
import lanrerio.tags.ui.SwtTests;

/**
 * The program as Main joins it on a library in a temporary folder, with the means to run actions
 * and answer the dialogs they open.
 */
abstract class ActionsFixture {
    @TempDir
    Path tmp;
    Path files;
    Main app;
    Display display;

    @BeforeEach
    void open() throws Exception {
        files = Files.createDirectories(tmp.resolve("files"));
        display = SwtTests.display();
        app = new Main(display, tmp.resolve("lib"), new Subscription());
        // Beside another copy's server
        app.manager.port = 0;
        app.start();
    }

    @AfterEach
    void close() {
        app.close();
    }

    void run(String action, Integer... ids) {
        guarded(() -> app.host.run(action, new ItemsEvent(List.of(ids))));
    }

    /**
     * A dialog nobody answers within ten seconds is closed, so a broken action fails the test
     * instead of hanging it.
     */
    void guarded(Runnable work) {
        Runnable watchdog = () -> {
            if (!app.shell.isDisposed()) for (Shell shell : app.shell.getShells()) shell.dispose();
        };
        display.timerExec(10000, watchdog);
        try {
            work.run();
        } finally {
            display.timerExec(-1, watchdog);
        }
    }

    /**
     * Runs the event loop until done holds; fails after ten seconds.
     */
    void until(BooleanSupplier done) {
        guarded(() -> assertTrue(SwtTests.pumpUntil(display, done), "timed out"));
    }

    /**
     * Until done holds and the task's progress dialog (any dialog) is closed.
     */
    void finish(BooleanSupplier done) {
        until(() -> done.getAsBoolean() && app.shell.getShells().length == 0);
    }

    /**
     * Runs step on the first dialog of the window showing a button labelled button, once one is
     * open, from inside its event loop.
     */
    void answer(String button, Consumer<Shell> step) {
        display.timerExec(50, new Runnable() {
            @Override
            public void run() {
                if (app.shell.isDisposed()) return;
                for (Shell shell : app.shell.getShells()) {
                    if (shell.isVisible() && find(shell, Button.class).stream().anyMatch(b -> button.equals(b.getText()))) {
                        step.accept(shell);
                        return;
                    }
                }
                display.timerExec(50, this);
            }
        });
    }

    static List<String> texts(Shell shell) {
        List<String> texts = new ArrayList<>();
        find(shell, Label.class).forEach(label -> texts.add(label.getText()));
        find(shell, Text.class).forEach(text -> texts.add(text.getText()));
        return texts;
    }

    static void choose(Combo combo, String item) {
        combo.select(combo.indexOf(item));
        combo.notifyListeners(SWT.Modify, new Event());
    }

    Path file(String name, String text) throws Exception {
        return Files.writeString(files.resolve(name), text);
    }

    Integer link(String title, String url) {
        Integer id = app.repository.addLink(title, url, Selection.of(List.of()));
        app.ui.refresh(false, null);
        return id;
    }

    Integer add(Path file, CopyMode mode) {
        Integer id = app.repository.importFiles(List.of(file), "", null, Selection.of(List.of()), mode, true, (index, work) -> work.run()).get(0);
        app.ui.refresh(false, null);
        return id;
    }

    Integer tag(String pathName) {
        String[] parts = pathName.split(" : ");
        Integer parent = parts.length == 1 ? null : app.repository.findTag(pathName.substring(0, pathName.lastIndexOf(" : ")));
        return app.repository.newTag(parts[parts.length - 1], parent, Selection.of(List.of()));
    }

    void tagItem(Integer id, String tag) {
        app.repository.addTags(List.of(id), new TagSet(List.of(app.repository.findTag(tag))), Selection.of(List.of()));
    }

    TagSet tagsOf(Integer id) {
        return app.repository.getItem(id).tags;
    }

    Path pathOf(Integer id) {
        return app.repository.getFile(id).path;
    }
}
