package lanrerio.tags;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An icon rule: items of the type whose name or URL matches the pattern (and, for files, whose
 * flag equals this one) get the icon at path, relative to the application root.
 */
public class IconRuleData {
    public TagType type;
    public String pattern;
    public boolean flag;
    public String path;

    public IconRuleData(TagType type, String pattern, boolean flag, String path) {
        this.type = type;
        this.pattern = pattern;
        this.flag = flag;
        this.path = path;
    }

    /**
     * The rules shipped in icons/rules.txt, in their order: one a line, type, pattern, flag and
     * path separated by white space; blank lines and lines starting with # are skipped.
     */
    public static List<IconRuleData> load() {
        try (InputStream in = IconRuleData.class.getResourceAsStream("/icons/rules.txt")) {
            List<IconRuleData> rules = new ArrayList<>();
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#"))
                    continue;
                String[] fields = line.split("\\s+");
                if (fields.length != 4)
                    throw new IllegalArgumentException("Icon rule: " + line);
                rules.add(new IconRuleData(TagType.valueOf(fields[0]), fields[1],
                        Boolean.parseBoolean(fields[2]), fields[3]));
            }
            return rules;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
