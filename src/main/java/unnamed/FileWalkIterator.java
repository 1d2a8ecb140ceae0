package unnamed;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Iterator;

/** Gives every entry below a directory before the directory itself, and the start last. */
public final class FileWalkIterator implements Iterator<File> {
    private final ArrayDeque<File> pending = new ArrayDeque<>();

    public FileWalkIterator(FileWalk walk) {
        add(walk.start);
    }

    private void add(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                add(child);
            }
        }
        pending.add(file);
    }

    @Override
    public boolean hasNext() {
        return !pending.isEmpty();
    }

    @Override
    public File next() {
        return pending.remove();
    }
}
