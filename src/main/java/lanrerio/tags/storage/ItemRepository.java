package lanrerio.tags.storage;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import lanrerio.common.OperationException;
import lanrerio.tags.CopyMode;
import lanrerio.tags.FileInfo;
import lanrerio.tags.ImageItem;
import lanrerio.tags.ImageKey;
import lanrerio.tags.ItemList;
import lanrerio.tags.Labels;
import lanrerio.tags.LinkData;
import lanrerio.tags.Selection;
import lanrerio.tags.TagSet;
import lanrerio.tags.changes.ActionType;
import lanrerio.tags.changes.ChangeConflictException;
import lanrerio.tags.icon.cache.ItemSource;
import lanrerio.tags.storage.LibraryData.Drive;
import lanrerio.tags.storage.LibraryData.Row;
import lanrerio.tags.storage.LibraryData.Tag;
import lanrerio.tags.storage.StorageStateException.State;

/**
 * The library store. A library is one folder: its data lives in one plain text data file there,
 * read when the library opens and saved after each change, and collected files lie in its store
 * folder. Each change is recorded with the data before and after it and the files it copied or
 * moved, so undo and redo put both back. Long operations run each item of their input through
 * the TaskContext and keep what was done when one stops them.
 */
public class ItemRepository implements ItemSource {

    static final String DATA_FILE = "library.txt";
    private static final String LOCK_FILE = "library.lock";
    private static final String STORE = "store";
    // Stored copies of deleted items, kept while the program runs so the delete can be undone
    private static final String TRASH = "deleted";
    private static final int STORE_DRIVE = 0;
    private static final int HISTORY = 50;

    private final Path library;
    private final Path dataFile;
    private FileChannel channel;
    // Null when the library is read-only
    private FileLock lock;
    private LibraryData data;
    // The data file as last read or saved, to notice another program's change
    private FileTime savedTime;
    private long savedSize;
    private final Deque<Change> done = new ArrayDeque<>();
    private final Deque<Change> undone = new ArrayDeque<>();

    /**
     * Opens the library in folder, creating the folder and its data file when missing.
     */
    public ItemRepository(Path folder) {
        library = folder.toAbsolutePath().normalize();
        dataFile = library.resolve(DATA_FILE);
        try {
            Files.createDirectories(library);
        } catch (IOException e) {
            throw new StorageStateException(State.READ_ONLY, e);
        }
        lock();
        try {
            if (Files.exists(dataFile)) {
                read();
            } else {
                if (lock == null) throw new StorageStateException(State.READ_ONLY, null);
                data = LibraryData.create(getLibrary().getName());
                save();
            }
        } catch (RuntimeException e) {
            close();
            throw e;
        }
        // Left by a run that did not close
        if (lock != null) FileOps.deleteQuietly(library.resolve(TRASH));
    }

    public synchronized void close() {
        boolean owner = lock != null;
        release();
        if (owner) FileOps.deleteQuietly(library.resolve(TRASH));
    }

    private void lock() {
        try {
            channel = FileChannel.open(library.resolve(LOCK_FILE), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            lock = channel.tryLock();
        } catch (IOException e) {
            // A folder that cannot be written: no lock, and the library is read-only
            release();
            return;
        } catch (OverlappingFileLockException e) {
            // Held by another store of this program
        }
        if (lock == null) {
            release();
            throw new LockedException(getLibrary().getName());
        }
    }

    private void release() {
        try {
            if (channel != null) channel.close();
        } catch (IOException e) {
            // freed when the program ends
        }
        channel = null;
        lock = null;
    }

    private void read() {
        try {
            data = LibraryData.decode(Files.readString(dataFile, StandardCharsets.UTF_8));
            savedTime = Files.getLastModifiedTime(dataFile);
            savedSize = Files.size(dataFile);
        } catch (IOException | IllegalArgumentException | IndexOutOfBoundsException e) {
            throw new StorageStateException(State.ERROR, e);
        }
    }

    // Writes a temporary file, then puts it in the data file's place
    private void save() {
        Path temp = library.resolve(DATA_FILE + ".tmp");
        try {
            Files.writeString(temp, data.encode(), StandardCharsets.UTF_8);
            Files.move(temp, dataFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            savedTime = Files.getLastModifiedTime(dataFile);
            savedSize = Files.size(dataFile);
        } catch (IOException e) {
            if (!Files.isWritable(library)) throw new StorageStateException(State.READ_ONLY, e);
            throw new WriteException(dataFile, e);
        }
    }

    // Before each change: the library can be written and no other program changed the data file
    private void checkWritable() {
        if (lock == null || !Files.isWritable(library)) throw new StorageStateException(State.READ_ONLY, null);
        try {
            if (Files.getLastModifiedTime(dataFile).equals(savedTime) && Files.size(dataFile) == savedSize) return;
        } catch (IOException e) {
            throw new StorageStateException(State.CHANGED, e);
        }
        throw new StorageStateException(State.CHANGED, null);
    }

    // CHANGES

    private synchronized Change begin(ActionType type, Selection selection) {
        checkWritable();
        return new Change(type, selection, data.encode());
    }

    /**
     * Saves the data and records the change; a change that changed nothing is not recorded. When
     * the save fails, the data and files are put back as they were.
     */
    private synchronized void commit(Change change) {
        change.after = data.encode();
        if (change.after.equals(change.before) && change.files.isEmpty()) return;
        try {
            save();
        } catch (RuntimeException e) {
            putBack(change, true, e);
            throw e;
        }
        undone.clear();
        done.push(change);
        if (done.size() > HISTORY) done.removeLast();
    }

    private void putBack(Change change, boolean back, RuntimeException e) {
        restore(back ? change.before : change.after);
        try {
            replay(change.files, back);
        } catch (RuntimeException again) {
            e.addSuppressed(again);
        }
    }

    private void restore(String text) {
        LibraryData was = data;
        data = LibraryData.decode(text);
        // An id is never given twice, not even after an undo
        data.nextItem = Math.max(data.nextItem, was.nextItem);
        data.nextTag = Math.max(data.nextTag, was.nextTag);
    }

    /**
     * Runs work for each of count items through the context, then saves what was done, also when
     * an item's error or a stop ends the task early.
     */
    private void runTask(ActionType type, Selection selection, int count, TaskContext context, BiConsumer<Change, Integer> work) {
        Change change = begin(type, selection);
        try {
            for (int i = 0; i < count; i++) {
                int index = i;
                context.process(i, () -> work.accept(change, index));
            }
        } finally {
            commit(change);
        }
    }

    /**
     * Copies or moves a file row's file to the place target gives (null: it stays), outside the
     * lock so the list can still be drawn, then records it and lets update point the row there.
     */
    private void transfer(Change change, Integer id, boolean copy, Function<Row, Path> target, BiConsumer<Row, Path> update) {
        Row row;
        Change.FileOp op;
        synchronized (this) {
            row = row(id);
            Path to = row.isLink() ? null : target.apply(row);
            if (to == null || to.equals(filePath(row))) return;
            op = new Change.FileOp(copy, filePath(row), to);
        }
        apply(op, false);
        synchronized (this) {
            change.files.add(op);
            update.accept(row, op.to());
        }
    }

    // Makes a recorded file change, or takes it back, and removes the store folder it emptied
    private void apply(Change.FileOp op, boolean back) {
        if (!back && op.copy()) {
            FileOps.copy(op.from(), op.to());
        } else if (!back) {
            FileOps.move(op.from(), op.to());
        } else if (op.copy()) {
            FileOps.delete(op.to());
        } else {
            FileOps.move(op.to(), op.from());
        }
        Path left = (back ? op.to() : op.from()).getParent();
        if (store().equals(left.getParent())) FileOps.deleteIfEmpty(left);
    }

    // All the file changes, or none: when one fails those made are taken back
    private void replay(List<Change.FileOp> ops, boolean back) {
        List<Change.FileOp> order = new ArrayList<>(ops);
        if (back) Collections.reverse(order);
        for (int i = 0; i < order.size(); i++) {
            try {
                apply(order.get(i), back);
            } catch (RuntimeException e) {
                for (int j = i - 1; j >= 0; j--) {
                    try {
                        apply(order.get(j), !back);
                    } catch (RuntimeException again) {
                        e.addSuppressed(again);
                    }
                }
                throw e;
            }
        }
    }

    // ROWS AND FILES

    // Rows are kept in id order, so an id is found by halving
    private int indexOf(Integer id) {
        int low = 0;
        int high = data.rows.size() - 1;
        while (id != null && low <= high) {
            int mid = (low + high) >>> 1;
            int at = data.rows.get(mid).id;
            if (at == id) return mid;
            if (at < id) low = mid + 1;
            else high = mid - 1;
        }
        throw new ItemException(String.valueOf(id));
    }

    private Row row(Integer id) {
        return data.rows.get(indexOf(id));
    }

    private List<Row> rows(List<Integer> ids) {
        return ids.stream().map(this::row).toList();
    }

    private void addRow(Row row) {
        int at = data.rows.size();
        while (at > 0 && data.rows.get(at - 1).id > row.id) at--;
        data.rows.add(at, row);
    }

    private Tag tag(Integer id) {
        Tag tag = data.tags.get(id);
        if (tag == null) throw new ItemException(String.valueOf(id));
        return tag;
    }

    private Path store() {
        return library.resolve(STORE);
    }

    private Path stored(int id, String name) {
        return store().resolve(String.valueOf(id)).resolve(name);
    }

    private Path mount(int drive) {
        return drive == STORE_DRIVE ? store() : data.drives.get(drive).mount();
    }

    private Path filePath(Row row) {
        return mount(row.drive).resolve(row.folder).resolve(row.name);
    }

    /**
     * Points a file row at file: finds the drive it lies on and reads its information.
     */
    private void place(Row row, Path file) {
        Path parent = file.getParent();
        if (parent == null) throw new PathException(file, null);
        Path mount = parent.startsWith(store()) ? store() : FileOps.mountOf(parent);
        boolean directory = Files.isDirectory(file);
        long size;
        try {
            size = Files.size(file);
        } catch (NoSuchFileException e) {
            throw new MissingFileException(file, e);
        } catch (IOException e) {
            throw new ReadException(file, e);
        }
        row.drive = mount.equals(store()) ? STORE_DRIVE : driveFor(mount);
        row.folder = mount.relativize(parent).toString();
        row.name = file.getFileName().toString();
        row.directory = directory;
        row.size = size;
    }

    private int driveFor(Path mount) {
        for (int i = 1; i < data.drives.size(); i++) {
            if (mount.equals(data.drives.get(i).mount())) return i;
        }
        Path name = mount.getFileName();
        data.drives.add(new Drive(name != null ? name.toString() : mount.toString(), mount));
        return data.drives.size() - 1;
    }

    private ImageItem toItem(int index) {
        Row row = data.rows.get(index);
        ImageItem item = row.isLink()
            ? new ImageItem(row.id, index, new LinkData(row.url, row.url, row.title))
            : new ImageItem(row.id, index, new ImageKey(index, row.name, mount(row.drive).resolve(row.folder).toString(), row.directory, "", row.comment, row.drive));
        item.tags = new TagSet(row.tags);
        return item;
    }

    // READING

    public File getLibrary() {
        return library.toFile();
    }

    /**
     * The library's own storage folder, or null when it cannot be created or written.
     */
    public Path getTarget() {
        try {
            Files.createDirectories(store());
        } catch (IOException e) {
            return null;
        }
        return Files.isWritable(store()) ? store() : null;
    }

    public synchronized int getItemCount() {
        return data.rows.size();
    }

    public synchronized ImageItem getItem(Integer id) {
        return toItem(indexOf(id));
    }

    public synchronized FileInfo getFile(Integer id) {
        return getFileInfo(indexOf(id));
    }

    /**
     * All items, in the order they were added.
     */
    public synchronized List<ImageItem> items() {
        List<ImageItem> items = new ArrayList<>(data.rows.size());
        for (int i = 0; i < data.rows.size(); i++) {
            items.add(toItem(i));
        }
        return items;
    }

    /**
     * The list's entries that are not hidden and, unless filter is null, have the tag with that
     * path name or one below it.
     */
    public synchronized List<ImageItem> visibleItems(ItemList list, String filter) {
        Integer tag = filter == null ? null : data.find(filter);
        return list.entries.stream()
            .filter(item -> !item.hidden && (filter == null || tag != null && item.tags.stream().anyMatch(id -> data.isBelow(id, tag))))
            .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * The ids of the file items whose file is one of paths.
     */
    public synchronized List<Integer> findItems(List<Path> paths) {
        Set<Path> files = paths.stream().map(path -> path.toAbsolutePath().normalize()).collect(Collectors.toSet());
        return data.rows.stream()
            .filter(row -> !row.isLink() && files.contains(filePath(row)))
            .map(row -> row.id)
            .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Throws for the first path that is missing or cannot be read.
     */
    public void checkFiles(List<Path> paths) {
        for (Path path : paths) {
            if (!Files.exists(path)) throw new MissingFileException(path, null);
            if (!Files.isReadable(path)) throw new ReadException(path, null);
        }
    }

    /**
     * Every tag's path name ("parent : child"), sorted.
     */
    public synchronized List<String> tagNames() {
        return data.tags.keySet().stream()
            .map(id -> String.join(LibraryData.SEPARATOR, data.parts(id)))
            .sorted(String.CASE_INSENSITIVE_ORDER)
            .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * The path names of the tags in the set that are in the library, in the set's order.
     */
    public synchronized List<String> pathNames(TagSet tags) {
        return getCells(tags).stream().map(parts -> String.join(LibraryData.SEPARATOR, parts)).toList();
    }

    /**
     * The id of the tag with this path name, or null.
     */
    public synchronized Integer findTag(String pathName) {
        return data.find(pathName);
    }

    @Override
    public synchronized long getItemDate(ImageItem item) {
        return row(item.id).date;
    }

    /**
     * A link has no file; a file on a drive that is not there has no path, and one that cannot be
     * read no size.
     */
    @Override
    public synchronized FileInfo getFileInfo(int index) {
        Row row = data.rows.get(index);
        if (row.isLink() || !Files.isDirectory(mount(row.drive))) return new FileInfo(null, null);
        Path file = filePath(row);
        return new FileInfo(file, Files.isReadable(file) ? row.size : null);
    }

    @Override
    public synchronized List<List<String>> getCells(TagSet query) {
        return query.stream().filter(data.tags::containsKey).map(data::parts).toList();
    }

    @Override
    public synchronized Labels getLabels() {
        return new Labels(data.drives.stream().map(Drive::name).toList(), STORE_DRIVE);
    }

    // ITEMS

    public synchronized Integer addLink(String title, String url, Selection selection) {
        Change change = begin(ActionType.ADD_LINK, selection);
        Row row = new Row(data.nextItem++, System.currentTimeMillis());
        row.url = Objects.requireNonNull(url);
        row.title = title == null ? "" : title;
        addRow(row);
        commit(change);
        return row.id;
    }

    /**
     * Adds the files with the tags named in tags (comma-separated path names; missing ones are
     * created). LINK leaves each file where it is, COPY copies it into folder and COLLECT into
     * the store; without copyOption the original is moved there instead. Returns the new ids.
     */
    public List<Integer> importFiles(List<Path> paths, String tags, String folder, Selection selection, CopyMode copyMode, boolean copyOption, TaskContext context) {
        Path copyFolder = copyMode == CopyMode.COPY ? absolute(folder) : null;
        List<Integer> ids = new ArrayList<>();
        runTask(ActionType.ADD_FILES, selection, paths.size(), context, (change, i) -> {
            Path source = paths.get(i).toAbsolutePath().normalize();
            int id;
            synchronized (this) {
                id = data.nextItem++;
            }
            Path file = switch (copyMode) {
                case LINK -> source;
                case COPY -> copyFolder.resolve(source.getFileName());
                case COLLECT -> stored(id, source.getFileName().toString());
            };
            if (!file.equals(source)) {
                Change.FileOp op = new Change.FileOp(copyOption, source, file);
                apply(op, false);
                synchronized (this) {
                    change.files.add(op);
                }
            }
            synchronized (this) {
                Row row = new Row(id, System.currentTimeMillis());
                place(row, file);
                for (String name : tags == null ? new String[0] : tags.split(",")) {
                    if (!name.isBlank()) row.tags.add(data.findOrCreate(name.strip()));
                }
                addRow(row);
                ids.add(id);
            }
        });
        return ids;
    }

    private static Path absolute(String folder) {
        Path path = folder == null ? null : Path.of(folder.strip());
        if (path == null || !path.isAbsolute()) throw new PathException(path, null);
        return path.normalize();
    }

    public synchronized void editLink(Integer id, String title, String url, Selection selection) {
        Change change = begin(ActionType.EDIT_LINK, selection);
        Row row = row(id);
        if (!row.isLink()) throw new ItemException(row.name);
        row.url = Objects.requireNonNull(url);
        row.title = title == null ? "" : title;
        commit(change);
    }

    public synchronized void editComment(Integer id, String comment, Selection selection) {
        Change change = begin(ActionType.EDIT_FILE, selection);
        Row row = row(id);
        if (row.isLink()) throw new ItemException(row.url);
        row.comment = comment == null ? "" : comment;
        commit(change);
    }

    /**
     * The stored copies of collected files go too (DELETE_ITEMS_DLF); they wait in the trash
     * folder until the library closes, so an undo can bring them back.
     */
    public synchronized void deleteItems(List<Integer> ids, Selection selection) {
        Set<Row> rows = new HashSet<>(rows(ids));
        List<Change.FileOp> stored = new ArrayList<>();
        for (Row row : rows) {
            if (!row.isLink() && row.drive == STORE_DRIVE && Files.exists(filePath(row))) {
                stored.add(new Change.FileOp(false, filePath(row), library.resolve(TRASH).resolve(String.valueOf(row.id)).resolve(row.name)));
            }
        }
        Change change = begin(stored.isEmpty() ? ActionType.DELETE_ITEMS : ActionType.DELETE_ITEMS_DLF, selection);
        replay(stored, false);
        change.files.addAll(stored);
        data.rows.removeIf(rows::contains);
        commit(change);
    }

    public synchronized void setTags(List<Integer> ids, TagSet tags, Selection selection) {
        retag(ActionType.ITEMS_TAGS_CHANGE, ids, tags, selection, (set, given) -> {
            set.clear();
            set.addAll(given);
        });
    }

    public synchronized void addTags(List<Integer> ids, TagSet tags, Selection selection) {
        retag(ActionType.ITEMS_TAGS_ADD, ids, tags, selection, TagSet::addAll);
    }

    public synchronized void removeTags(List<Integer> ids, TagSet tags, Selection selection) {
        retag(ActionType.ITEMS_TAGS_REMOVE, ids, tags, selection, TagSet::removeAll);
    }

    private void retag(ActionType type, List<Integer> ids, TagSet tags, Selection selection, BiConsumer<TagSet, TagSet> edit) {
        Change change = begin(type, selection);
        tags.forEach(this::tag);
        for (Row row : rows(ids)) {
            edit.accept(row.tags, tags);
        }
        commit(change);
    }

    // TAGS

    /**
     * Adds a tag under parent (null: a root tag) and returns its id.
     */
    public synchronized int newTag(String name, Integer parent, Selection selection) {
        Change change = begin(ActionType.NEW_TAG, selection);
        if (parent != null) tag(parent);
        refuseTaken(ChangeConflictException.Kind.NEW, parent, name.strip(), null);
        int id = data.addTag(name.strip(), parent).id;
        commit(change);
        return id;
    }

    public synchronized void renameTag(int id, String name, Selection selection) {
        Change change = begin(ActionType.EDIT_TAG, selection);
        Tag tag = tag(id);
        refuseTaken(ChangeConflictException.Kind.UPDATE, tag.parent, name.strip(), tag);
        tag.name = name.strip();
        commit(change);
    }

    /**
     * Deletes the tag and the tags below it, and takes them off the items.
     */
    public synchronized void deleteTag(int id, Selection selection) {
        Change change = begin(ActionType.DELETE_TAG, selection);
        tag(id);
        List<Integer> gone = data.tags.keySet().stream().filter(tag -> data.isBelow(tag, id)).toList();
        for (Row row : data.rows) {
            row.tags.removeAll(gone);
        }
        data.tags.keySet().removeAll(gone);
        commit(change);
    }

    /**
     * Moves the tag under parent (null: to the root); not under itself or a tag below it.
     */
    public synchronized void moveTag(int id, Integer parent, Selection selection) {
        Change change = begin(ActionType.MOVE_TAG, selection);
        Tag tag = tag(id);
        if (parent != null && data.isBelow(tag(parent).id, id)) throw new OperationException(tag.name, null);
        refuseTaken(ChangeConflictException.Kind.MOVE, parent, tag.name, tag);
        tag.parent = parent;
        commit(change);
    }

    // Two tags of one name under one parent are refused
    private void refuseTaken(ChangeConflictException.Kind kind, Integer parent, String name, Tag self) {
        Tag taken = data.child(parent, name);
        if (taken != null && taken != self) throw new ChangeConflictException(kind, name);
    }

    // FILES

    /**
     * Copies the files into the store; the items then point at the copies.
     */
    public void collectFiles(List<Integer> ids, Selection selection, TaskContext context) {
        runTask(ActionType.COLLECT_FILES, selection, ids.size(), context, (change, i) ->
            transfer(change, ids.get(i), true, row -> row.drive == STORE_DRIVE ? null : stored(row.id, row.name), this::place));
    }

    /**
     * Moves collected files out of the store into folder.
     */
    public void uncollectFiles(List<Integer> ids, Path folder, Selection selection, TaskContext context) {
        Path target = folder.toAbsolutePath().normalize();
        runTask(ActionType.UNCOLLECT_FILES, selection, ids.size(), context, (change, i) ->
            transfer(change, ids.get(i), false, row -> row.drive == STORE_DRIVE ? target.resolve(row.name) : null, this::place));
    }

    /**
     * Moves the files to the same folders below another drive's mount folder, root.
     */
    public void moveToDrive(List<Integer> ids, Path root, Selection selection, TaskContext context) {
        Path mount = root.toAbsolutePath().normalize();
        runTask(ActionType.MOVE_FILES_TO_DRIVE, selection, ids.size(), context, (change, i) ->
            transfer(change, ids.get(i), false, row -> mount.resolve(row.folder).resolve(row.name), (row, to) -> row.drive = driveFor(mount)));
    }

    public void moveToFolder(List<Integer> ids, Path folder, Selection selection, TaskContext context) {
        Path target = folder.toAbsolutePath().normalize();
        runTask(ActionType.MOVE_FILES_TO_FOLDER, selection, ids.size(), context, (change, i) ->
            transfer(change, ids.get(i), false, row -> target.resolve(row.name), this::place));
    }

    /**
     * Points the item at file, where its missing file is now.
     */
    public void findFile(Integer id, Path file, Selection selection, TaskContext context) {
        Path found = file.toAbsolutePath().normalize();
        runTask(ActionType.FIND_FILE, selection, 1, context, (change, i) -> {
            synchronized (this) {
                place(row(id), found);
            }
        });
    }

    /**
     * Searches folder and the folders below it for the items' missing files by name.
     */
    public void findFilesInFolder(List<Integer> ids, Path folder, Selection selection, TaskContext context) {
        Map<String, Path> found = FileOps.byName(folder.toAbsolutePath().normalize());
        runTask(ActionType.FIND_FILES_IN_FOLDER, selection, ids.size(), context, (change, i) -> {
            synchronized (this) {
                Row row = row(ids.get(i));
                Path file = row.isLink() ? null : found.get(row.name);
                if (file != null && !Files.exists(filePath(row))) place(row, file);
            }
        });
    }

    /**
     * Reads again the drive, size and kind of the files that are there.
     */
    public void updateFiles(List<Integer> ids, Selection selection, TaskContext context) {
        runTask(ActionType.FOLDERS_UPDATE, selection, ids.size(), context, (change, i) -> {
            synchronized (this) {
                Row row = row(ids.get(i));
                if (!row.isLink() && Files.exists(filePath(row))) place(row, filePath(row));
            }
        });
    }

    // UNDO

    /**
     * Takes back the last change, its files too, and returns the selection it was given; null
     * when there is none.
     */
    public synchronized Selection undo() {
        return step(done, undone, true);
    }

    public synchronized Selection redo() {
        return step(undone, done, false);
    }

    private Selection step(Deque<Change> from, Deque<Change> to, boolean back) {
        if (from.isEmpty()) return null;
        checkWritable();
        Change change = from.peek();
        replay(change.files, back);
        restore(back ? change.before : change.after);
        try {
            save();
        } catch (RuntimeException e) {
            putBack(change, !back, e);
            throw e;
        }
        to.push(from.pop());
        return change.selection;
    }

    public synchronized boolean canUndo() {
        return !done.isEmpty();
    }

    public synchronized boolean canRedo() {
        return !undone.isEmpty();
    }

    /**
     * The kind of the change undo would take back, or null.
     */
    public synchronized ActionType undoType() {
        return done.isEmpty() ? null : done.peek().type;
    }

    public synchronized ActionType redoType() {
        return undone.isEmpty() ? null : undone.peek().type;
    }
}
