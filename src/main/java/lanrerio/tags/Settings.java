package lanrerio.tags;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * The program's settings, read from a plain properties file when created and written back by
 * save(). A missing file gives the defaults.
 */
public class Settings {

    public static class General {
        public Language language = Language.ENG;
        // Date pattern of the item list
        public String primaryOption = PropertyUtils.options().get(0);
        // Date pattern of the properties dialog
        public String secondaryOption = PropertyUtils.options().get(0);
        public boolean showTips = true;
        // The item list starts as a table instead of previews
        public boolean compactMode = false;
    }

    public final General general = new General();
    private final LibrarySettings library = new LibrarySettings();
    private final Path file;

    public Settings(Path file) {
        this.file = file;
        if (!Files.exists(file)) return;
        Properties p = new Properties();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            p.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        general.language = Language.valueOf(p.getProperty("language", general.language.name()));
        general.primaryOption = p.getProperty("primaryOption", general.primaryOption);
        general.secondaryOption = p.getProperty("secondaryOption", general.secondaryOption);
        general.showTips = Boolean.parseBoolean(p.getProperty("showTips", "" + general.showTips));
        general.compactMode = Boolean.parseBoolean(p.getProperty("compactMode", "" + general.compactMode));
        library.showWindowOnEdit = Boolean.parseBoolean(p.getProperty("showWindowOnEdit", "" + library.showWindowOnEdit));
        library.copyMode = CopyMode.valueOf(p.getProperty("copyMode", library.copyMode.name()));
        library.copyOption = Boolean.parseBoolean(p.getProperty("copyOption", "" + library.copyOption));
    }

    public LibrarySettings getLibrarySettings() {
        return library;
    }

    public void save() {
        Properties p = new Properties();
        p.setProperty("language", general.language.name());
        p.setProperty("primaryOption", general.primaryOption);
        p.setProperty("secondaryOption", general.secondaryOption);
        p.setProperty("showTips", "" + general.showTips);
        p.setProperty("compactMode", "" + general.compactMode);
        p.setProperty("showWindowOnEdit", "" + library.showWindowOnEdit);
        p.setProperty("copyMode", library.copyMode.name());
        p.setProperty("copyOption", "" + library.copyOption);
        try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            p.store(writer, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
