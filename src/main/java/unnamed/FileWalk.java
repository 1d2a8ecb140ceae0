package unnamed;

import java.io.File;

/** A file or a directory tree, walked bottom up by FileWalkIterator. */
public final class FileWalk {
    final File start;

    public FileWalk(File start) {
        this.start = start;
    }
}
