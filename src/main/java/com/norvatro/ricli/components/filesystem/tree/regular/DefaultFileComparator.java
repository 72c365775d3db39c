package com.norvatro.ricli.components.filesystem.tree.regular;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders files by their default order, the abstract path names as java.io.File compares them
 * (case-sensitive or not as the platform's file system is).
 */
public final class DefaultFileComparator implements Comparator<File>, Serializable {

    private static final long serialVersionUID = 1L;

    public static final DefaultFileComparator INSTANCE = new DefaultFileComparator();

    private DefaultFileComparator() {
    }

    @Override
    public int compare(File file1, File file2) {
        return file1.compareTo(file2);
    }
}
