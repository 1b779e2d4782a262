package lanrerio.tags.storage;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lanrerio.tags.TagSet;

/**
 * The data of a library: its drives, tags and item rows, and their text form in the data file.
 * The text is one record a line, fields split by tabs:
 * <pre>
 * lanrerio-tags  next item id  next tag id
 * drive  name  mount folder (empty for the library's own store)
 * tag    id  parent id (empty for a root tag)  name
 * file   id  date  tag ids  drive  folder below the mount  name  directory  size  comment
 * link   id  date  tag ids  url  title
 * </pre>
 * Tabs, line breaks and backslashes in a field are written as \t, \n, \r and \\.
 */
final class LibraryData {

    static final String SEPARATOR = " : ";
    private static final String HEADER = "lanrerio-tags";

    record Drive(String name, Path mount) {
    }

    static final class Tag {
        final int id;
        String name;
        Integer parent;

        Tag(int id, String name, Integer parent) {
            this.id = id;
            this.name = name;
            this.parent = parent;
        }
    }

    /**
     * A link when url is set, else a file: name in folder, below the mount of its drive.
     */
    static final class Row {
        final int id;
        final long date;
        TagSet tags = new TagSet();
        String url;
        String title;
        int drive;
        String folder;
        String name;
        boolean directory;
        Long size;
        String comment = "";

        Row(int id, long date) {
            this.id = id;
            this.date = date;
        }

        boolean isLink() {
            return url != null;
        }
    }

    int nextItem = 1;
    int nextTag = 1;
    // Drive 0 is the library's own store
    final List<Drive> drives = new ArrayList<>();
    final Map<Integer, Tag> tags = new LinkedHashMap<>();
    // In id order, which is the order they were added in
    final List<Row> rows = new ArrayList<>();

    static LibraryData create(String storeName) {
        LibraryData data = new LibraryData();
        data.drives.add(new Drive(storeName, null));
        return data;
    }

    // TAGS

    Tag child(Integer parent, String name) {
        for (Tag tag : tags.values()) {
            if (Objects.equals(tag.parent, parent) && tag.name.equals(name)) return tag;
        }
        return null;
    }

    /**
     * The id of the tag with this path name ("parent : child"), or null.
     */
    Integer find(String pathName) {
        Integer id = null;
        for (String name : pathName.split(SEPARATOR, -1)) {
            Tag tag = child(id, name.strip());
            if (tag == null) return null;
            id = tag.id;
        }
        return id;
    }

    /**
     * Like find, but creates the tags that are missing.
     */
    int findOrCreate(String pathName) {
        Integer id = null;
        for (String name : pathName.split(SEPARATOR, -1)) {
            Tag tag = child(id, name.strip());
            id = tag != null ? tag.id : addTag(name.strip(), id).id;
        }
        return id;
    }

    Tag addTag(String name, Integer parent) {
        Tag tag = new Tag(nextTag++, name, parent);
        tags.put(tag.id, tag);
        return tag;
    }

    List<String> parts(int id) {
        LinkedList<String> parts = new LinkedList<>();
        for (Tag tag = tags.get(id); tag != null; tag = tag.parent == null ? null : tags.get(tag.parent)) {
            parts.addFirst(tag.name);
        }
        return parts;
    }

    /**
     * True when the tag is ancestor itself or lies below it.
     */
    boolean isBelow(int id, int ancestor) {
        for (Tag tag = tags.get(id); tag != null; tag = tag.parent == null ? null : tags.get(tag.parent)) {
            if (tag.id == ancestor) return true;
        }
        return false;
    }

    // TEXT FORM

    String encode() {
        StringBuilder out = new StringBuilder();
        line(out, HEADER, nextItem, nextTag);
        for (Drive drive : drives) {
            line(out, "drive", drive.name, drive.mount == null ? "" : drive.mount);
        }
        for (Tag tag : tags.values()) {
            line(out, "tag", tag.id, tag.parent == null ? "" : tag.parent, tag.name);
        }
        for (Row row : rows) {
            String ids = row.tags.stream().map(String::valueOf).collect(Collectors.joining(","));
            if (row.isLink()) {
                line(out, "link", row.id, row.date, ids, row.url, row.title);
            } else {
                line(out, "file", row.id, row.date, ids, row.drive, row.folder, row.name, row.directory, row.size == null ? "" : row.size, row.comment);
            }
        }
        return out.toString();
    }

    /**
     * Throws IllegalArgumentException (NumberFormatException too) or IndexOutOfBoundsException
     * for text that is not a library's.
     */
    static LibraryData decode(String text) {
        LibraryData data = new LibraryData();
        String[] lines = text.split("\n");
        String[] header = fields(lines[0]);
        if (!header[0].equals(HEADER)) throw new IllegalArgumentException("Not a library: " + lines[0]);
        data.nextItem = Integer.parseInt(header[1]);
        data.nextTag = Integer.parseInt(header[2]);

        for (int i = 1; i < lines.length; i++) {
            String[] f = fields(lines[i]);
            switch (f[0]) {
                case "drive" -> data.drives.add(new Drive(f[1], f[2].isEmpty() ? null : Path.of(f[2])));
                case "tag" -> {
                    Tag tag = new Tag(Integer.parseInt(f[1]), f[3], f[2].isEmpty() ? null : Integer.valueOf(f[2]));
                    data.tags.put(tag.id, tag);
                }
                case "link", "file" -> {
                    Row row = new Row(Integer.parseInt(f[1]), Long.parseLong(f[2]));
                    if (!f[3].isEmpty()) {
                        for (String id : f[3].split(",")) row.tags.add(Integer.valueOf(id));
                    }
                    if (f[0].equals("link")) {
                        row.url = f[4];
                        row.title = f[5];
                    } else {
                        row.drive = Integer.parseInt(f[4]);
                        row.folder = f[5];
                        row.name = f[6];
                        row.directory = Boolean.parseBoolean(f[7]);
                        row.size = f[8].isEmpty() ? null : Long.valueOf(f[8]);
                        row.comment = f[9];
                    }
                    data.rows.add(row);
                }
                default -> throw new IllegalArgumentException("Unknown record: " + lines[i]);
            }
        }
        data.check();
        return data;
    }

    // What the store relies on: rows in id order, and every tag and drive they name present
    private void check() {
        if (drives.isEmpty() || drives.get(0).mount != null) throw new IllegalArgumentException("No store drive");
        for (Tag tag : tags.values()) {
            if (tag.parent != null && !tags.containsKey(tag.parent)) throw new IllegalArgumentException("Unknown parent of tag " + tag.id);
        }
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            if (i > 0 && rows.get(i - 1).id >= row.id) throw new IllegalArgumentException("Row out of order: " + row.id);
            if (!tags.keySet().containsAll(row.tags)) throw new IllegalArgumentException("Unknown tag of row " + row.id);
            if (!row.isLink() && (row.drive < 0 || row.drive >= drives.size())) throw new IllegalArgumentException("Unknown drive of row " + row.id);
        }
    }

    private static void line(StringBuilder out, Object... fields) {
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) out.append('\t');
            String field = String.valueOf(fields[i]);
            for (char c : field.toCharArray()) {
                switch (c) {
                    case '\\' -> out.append("\\\\");
                    case '\t' -> out.append("\\t");
                    case '\n' -> out.append("\\n");
                    case '\r' -> out.append("\\r");
                    default -> out.append(c);
                }
            }
        }
        out.append('\n');
    }

    private static String[] fields(String line) {
        String[] fields = line.split("\t", -1);
        for (int i = 0; i < fields.length; i++) {
            StringBuilder field = new StringBuilder();
            String text = fields[i];
            for (int j = 0; j < text.length(); j++) {
                char c = text.charAt(j);
                if (c != '\\') {
                    field.append(c);
                    continue;
                }
                char next = text.charAt(++j);
                field.append(next == 't' ? '\t' : next == 'n' ? '\n' : next == 'r' ? '\r' : next);
            }
            fields[i] = field.toString();
        }
        return fields;
    }
}
