/*
 * Starts the whole program through Main on a temporary library and works it from outside: with
 * HTTP posts to its local server, through its menu and dialogs, and through its task runner. open
 * first binds a loopback ServerSocket on port 0 to learn a free port, closes it, and gives that
 * port to the program before start, so post can reach the server. whenShown sets up a dialog's
 * handling by title before the step that opens it, and pumpUntil runs the event loop until a
 * condition holds. The program a test leaves in main is closed after it.
 */
package lanrerio.tags.bookmarks;

import static lanrerio.tags.ui.SwtTests.button;
import static lanrerio.tags.ui.SwtTests.click;
import static lanrerio.tags.ui.SwtTests.find;
import static lanrerio.tags.ui.SwtTests.pumpUntil;
import static lanrerio.tags.ui.SwtTests.whenShown;
import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lanrerio.callback.MutableBox;
import lanrerio.tags.CopyMode;
import lanrerio.tags.ImageItem;
import lanrerio.tags.Main;
import lanrerio.tags.Selection;
import lanrerio.tags.Settings;
import lanrerio.tags.storage.ItemException;
import lanrerio.tags.storage.ItemRepository;
import lanrerio.tags.text.Strings;
import lanrerio.tags.ui.SwtTests;

// The program as Main builds it, on a free port
class ProgramTest {
    @TempDir
    Path tmp;
    Display display = SwtTests.display();
    Main main;
    int port;

    @AfterEach
    void close() {
        if (main != null) main.close();
    }

    Main open(Path library, Subscription subscription) throws Exception {
        // Port 0 lets the system choose a free port; this socket is closed again before the
        // program binds the port.
        try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        Main program = new Main(display, library, subscription);
        program.manager.port = port;
        program.start();
        return program;
    }

    /**
     * Sends form as the raw request body and returns only the HTTP status; the response body is
     * never read.
     */
    int post(String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) URI.create("http://127.0.0.1:" + port + "/").toURL().openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream body = http.getOutputStream()) {
            body.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return http.getResponseCode();
    }

    /**
     * Joins every label text of the dialog with no separator, so the tests can compare the message
     * or check how it starts.
     */
    static String text(Shell dialog) {
        return find(dialog, Label.class).stream().map(Label::getText).collect(Collectors.joining());
    }

    // The input beside a form's label
    static Control field(Shell form, String label) {
        // Takes the first label with exactly that text and returns the control that follows it
        // among its parent's children. This throws when no label matches, and it relies on each
        // input being laid out right after its label.
        Label name = find(form, Label.class).stream().filter(l -> label.equals(l.getText())).findFirst().orElseThrow();
        List<Control> row = Arrays.asList(name.getParent().getChildren());
        return row.get(row.indexOf(name) + 1);
    }

    @Test
    void pagePostedToTheServerBecomesALinkOnOk() throws Exception {
        main = open(tmp.resolve("lib"), new Subscription());
        whenShown(display, Strings.LINK_TITLE, dialog -> {
            assertEquals("https://example.com/a b", ((Text) field(dialog, Strings.URL_LABEL)).getText());
            ((Text) field(dialog, Strings.TITLE_LABEL)).setText("Edited");
            click(button(dialog, Strings.OK));
        });
        assertEquals(200, post("title=Example&url=https%3A%2F%2Fexample.com%2Fa+b"));
        // Waiting until the manager is no longer busy as well as for the count makes sure the save
        // after OK has finished before the item is read.
        assertTrue(pumpUntil(display, () -> main.repository.getItemCount() == 1 && !main.manager.isBusy()));

        ImageItem link = main.repository.items().get(0);
        assertEquals("Edited", link.getLink().title);
        assertEquals("https://example.com/a b", link.getLink().getUrl());
        assertEquals(List.of(link.id), main.ui.getItemList().entries.stream().map(item -> item.id).toList());
        // A form without a url is refused with 400.
        assertEquals(400, post("title=No+URL"));
    }

    @Test
    void settingsPageSavesAChangedFieldAndOffersTheRestart() throws Exception {
        Path library = tmp.resolve("lib");
        main = open(library, new Subscription());
        List<String> options = new ArrayList<>();
        whenShown(display, Strings.SETTINGS_TITLE, form -> {
            // setSelection sends no event, so click is needed to deliver the selection the form
            // listens for.
            Button compact = (Button) field(form, Strings.COMPACT_MODE);
            compact.setSelection(true);
            click(compact);
            // The restart question only opens after OK is pressed, so its handler is registered
            // from inside the form's handler.
            whenShown(display, Strings.RESTART_TITLE, ask -> {
                find(ask, Button.class).forEach(b -> options.add(b.getText()));
                click(button(ask, Strings.RESTART_NOW));
            });
            click(button(form, Strings.OK));
        });
        // Searches the items of every top menu for the one whose text is the settings title.
        MenuItem settings = Arrays.stream(main.shell.getMenuBar().getItems())
            .flatMap(menu -> Arrays.stream(menu.getMenu().getItems()))
            .filter(item -> item.getText().equals(Strings.SETTINGS_TITLE)).findFirst().orElseThrow();
        click(settings);

        // Reading settings.properties afresh shows the change was written to disk, not only kept
        // in memory.
        assertTrue(new Settings(library.resolve("settings.properties")).general.compactMode);
        assertEquals(List.of(Strings.RESTART_LATER, Strings.RESTART_NOW), options);
        assertTrue(main.state.isRestarting());
        // Restart now starts ending the program, and the loop runs until the main window is
        // disposed.
        assertTrue(pumpUntil(display, main.shell::isDisposed));
    }

    @Test
    void pastTheFreeLimitALinkNeedsAPaidSubscription() throws Exception {
        Path library = tmp.resolve("lib");
        List<Path> files = new ArrayList<>();
        // A thousand empty files are imported straight through an ItemRepository before the
        // program opens, which fills the library to the count at which a new link needs a paid
        // subscription.
        for (int i = 0; i < 1000; i++) files.add(Files.writeString(tmp.resolve(i + ".txt"), ""));
        ItemRepository filled = new ItemRepository(library);
        filled.importFiles(files, null, null, Selection.of(List.of()), CopyMode.LINK, true, (i, work) -> work.run());
        filled.close();

        main = open(library, new Subscription());
        List<String> errors = new ArrayList<>();
        whenShown(display, Strings.ERROR_TITLE, dialog -> {
            errors.add(text(dialog));
            click(button(dialog, Strings.OK));
        });
        post("title=T&url=https://example.com");
        assertTrue(pumpUntil(display, () -> !errors.isEmpty()));
        assertTrue(errors.get(0).startsWith("You need to buy subscription"), errors.get(0));
        assertEquals(1000, main.repository.getItemCount());
        // The first program is closed so the same library can be opened again, this time with a
        // subscription whose isActive returns true.
        main.close();

        main = open(library, new Subscription() {
            @Override
            public boolean isActive() {
                return true;
            }
        });
        whenShown(display, Strings.LINK_TITLE, dialog -> click(button(dialog, Strings.OK)));
        post("title=T&url=https://example.com");
        // With the subscription active, the same post adds the 1001st item.
        assertTrue(pumpUntil(display, () -> main.repository.getItemCount() == 1001));
    }

    @Test
    void failedItemsAreRetriedOrSkippedAsAnswered() throws Exception {
        main = open(tmp.resolve("lib"), new Subscription());
        AtomicInteger runs = new AtomicInteger();
        List<String> prompts = new ArrayList<>();
        List<String> options = new ArrayList<>();
        MutableBox<List<Integer>> handled = new MutableBox<>();
        whenShown(display, Strings.ERROR_TITLE, first -> {
            prompts.add(text(first));
            find(first, Button.class).forEach(b -> options.add(b.getText()));
            whenShown(display, Strings.ERROR_TITLE, second -> {
                prompts.add(text(second));
                click(button(second, Strings.SKIP));
            });
            click(button(first, Strings.RETRY));
        });
        // Item 0 fails once, item 1 always
        main.manager.runTask("Task", context -> {
            // context.process runs each item's work. An ItemException opens the error dialog with
            // the text from the failure lambda, "Failed " plus the index.
            for (int i = 0; i < 3; i++) {
                int index = i;
                context.process(i, () -> {
                    runs.incrementAndGet();
                    if (index == 0 && runs.get() == 1 || index == 1) throw new ItemException("item " + index);
                });
            }
        }, i -> "Doing " + i, i -> "Failed " + i, ids -> handled.value = ids);

        // The last lambda receives the ids that were handled once the task ends.
        assertTrue(pumpUntil(display, () -> handled.value != null));
        assertEquals(List.of(Strings.SKIP, Strings.RETRY, Strings.ABORT), options);
        assertEquals(List.of("Failed 0", "Failed 1"), prompts);
        // Item 0 fails and then succeeds on Retry, and item 1 fails and is skipped, so only 0 and
        // 2 count as handled. The work ran four times: twice for 0, once for 1 and once for 2.
        assertEquals(List.of(0, 2), handled.value);
        assertEquals(4, runs.get());
    }

    @Test
    void secondCopyReportsTheRunningOneAndEnds() throws Exception {
        main = open(tmp.resolve("lib"), new Subscription());
        List<String> errors = new ArrayList<>();
        whenShown(display, Strings.ERROR_TITLE, dialog -> {
            errors.add(text(dialog));
            click(button(dialog, Strings.OK));
        });
        // A second Main on the same library fails while it is being built: the library is locked,
        // LOCKED_ERROR is shown, and ApplicationExitException ends it.
        assertThrows(ApplicationExitException.class, () -> new Main(display, tmp.resolve("lib"), new Subscription()));
        assertEquals(List.of(Strings.LOCKED_ERROR), errors);

        whenShown(display, Strings.ERROR_TITLE, dialog -> {
            errors.add(text(dialog));
            click(button(dialog, Strings.OK));
        });
        // A different library gets past the lock, but with the first program's port its start
        // finds the server taken. It reports the running copy and disposes its window.
        Main other = new Main(display, tmp.resolve("other"), new Subscription());
        other.manager.port = port;
        assertThrows(ApplicationExitException.class, other::start);
        assertTrue(errors.get(1).startsWith("Another copy of application is running"), errors.get(1));
        assertTrue(other.shell.isDisposed());
    }
}
