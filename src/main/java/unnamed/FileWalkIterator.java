package unnamed;

import java.io.File;
import java.util.Iterator;

import kotlin.io.FilesKt;

/** Gives every entry below a directory before the directory itself, and the start last. */
public final class FileWalkIterator implements Iterator<File> {
    private final Iterator<File> files;

    public FileWalkIterator(FileWalk walk) {
        files = FilesKt.walkBottomUp(walk.start).iterator();
    }

    @Override
    public boolean hasNext() {
        return files.hasNext();
    }

    @Override
    public File next() {
        return files.next();
    }
}
