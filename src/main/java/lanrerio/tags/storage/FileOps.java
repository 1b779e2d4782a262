package lanrerio.tags.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.FileStore;
import java.nio.file.FileSystemException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The store's file work: copies, moves and deletes of files and whole folders, each failure
 * turned into the store's exception naming the path it is about.
 */
final class FileOps {

    private FileOps() {
    }

    /**
     * The target must not exist; its folder is created. A copy that fails half way is removed.
     */
    static void copy(Path source, Path target) {
        if (!Files.exists(source)) throw new MissingFileException(source, null);
        prepare(target);
        try (Stream<Path> files = Files.walk(source)) {
            for (Iterator<Path> it = files.iterator(); it.hasNext(); ) {
                Path file = it.next();
                Files.copy(file, target.resolve(source.relativize(file)), StandardCopyOption.COPY_ATTRIBUTES);
            }
        } catch (IOException | UncheckedIOException e) {
            deleteQuietly(target);
            IOException cause = e instanceof UncheckedIOException u ? u.getCause() : (IOException) e;
            // A failure that names only a file of the source is a read failure
            if (cause instanceof FileSystemException f && f.getOtherFile() == null && f.getFile() != null && Path.of(f.getFile()).startsWith(source)) {
                throw new ReadException(source, cause);
            }
            throw new WriteException(target, cause);
        }
    }

    /**
     * The target must not exist; its folder is created. A folder that cannot simply be renamed
     * (it goes to another drive) is copied, then deleted.
     */
    static void move(Path source, Path target) {
        if (!Files.exists(source, LinkOption.NOFOLLOW_LINKS)) throw new MissingFileException(source, null);
        prepare(target);
        try {
            Files.move(source, target);
        } catch (DirectoryNotEmptyException e) {
            copy(source, target);
            delete(source);
        } catch (NoSuchFileException e) {
            throw new MissingFileException(source, e);
        } catch (FileSystemException e) {
            throw new FilesInUseException(List.of(source));
        } catch (IOException e) {
            throw new WriteException(target, e);
        }
    }

    /**
     * A file or a whole folder; a missing one is fine.
     */
    static void delete(Path path) {
        if (!Files.exists(path, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> files = Files.walk(path)) {
            for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                Files.deleteIfExists(file);
            }
        } catch (FileSystemException e) {
            throw new FilesInUseException(List.of(path));
        } catch (IOException | UncheckedIOException e) {
            throw new DeleteException(path, e);
        }
    }

    static void deleteQuietly(Path path) {
        try {
            delete(path);
        } catch (RuntimeException e) {
            // left behind
        }
    }

    static void deleteIfEmpty(Path folder) {
        try {
            Files.deleteIfExists(folder);
        } catch (IOException e) {
            // not empty
        }
    }

    /**
     * The mount folder of the drive a folder lies on: its topmost parent on the same file store.
     */
    static Path mountOf(Path folder) {
        try {
            FileStore store = Files.getFileStore(folder);
            Path mount = folder;
            while (mount.getParent() != null && Files.getFileStore(mount.getParent()).equals(store)) {
                mount = mount.getParent();
            }
            return mount;
        } catch (NoSuchFileException e) {
            throw new MissingFileException(folder, e);
        } catch (IOException e) {
            throw new ReadException(folder, e);
        }
    }

    /**
     * The files and folders below folder by name; where names repeat, the first one met.
     * Folders that cannot be read are passed over.
     */
    static Map<String, Path> byName(Path folder) {
        if (!Files.isDirectory(folder)) throw new MissingFileException(folder, null);
        Map<String, Path> found = new HashMap<>();
        try {
            Files.walkFileTree(folder, new SimpleFileVisitor<>() {
                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
                    if (!dir.equals(folder)) found.putIfAbsent(dir.getFileName().toString(), dir);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                    found.putIfAbsent(file.getFileName().toString(), file);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFileFailed(Path file, IOException e) {
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            throw new ReadException(folder, e);
        }
        return found;
    }

    private static void prepare(Path target) {
        if (Files.exists(target, LinkOption.NOFOLLOW_LINKS)) throw new PathException(target, null);
        try {
            Files.createDirectories(target.getParent());
        } catch (IOException e) {
            throw new PathException(target.getParent(), e);
        }
    }
}
