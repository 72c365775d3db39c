/*
 * Stores bundle jars on disk as baseDir/runLevel/symbolicName/version.jar and rebuilds the bundle
 * catalog from that directory tree alone. getAll walks three levels: numeric directory names
 * become run levels, their subdirectories become symbolic names, and file names without their
 * extension become versions. getContents and getPath go through getBundleFile, which builds the
 * same path, rejects paths that resolve outside baseDir and rejects missing files. put creates the
 * directory chain under a lock shared by the whole class and then writes the jar; remove deletes
 * the jar and prunes directories left empty.
 */
package com.norvatro.assistant.osgi;

import com.norvatro.osgi.beans.BundleBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;
import org.osgi.framework.Version;

/**
 * Implementation of cache store based on file system. In this implementation every cached bundle is 
 * stored into specified directory in the following structure<br>
 * <br>
 * BASE_DIR/RUN_LEVEL/BUNDLE_SYMBOLIC_NAME/BUNDLE_VERSION.jar<br>
 */
public class FSBundleCacheStore implements BundleCacheStore {

    /**
     * Root of the tree; every path the store builds is resolved against it and checked to stay
     * below it.
     */
    private final File baseDir;

    public FSBundleCacheStore(File baseDir) {
        this.baseDir = baseDir;
    }

    /**
     * Keys come out in ascending run-level order because the map is a TreeMap. A missing or
     * unreadable baseDir makes listFiles return null, which gives an empty map.
     */
    public SortedMap<Integer, List<BundleBean>> getAll() {
        TreeMap<Integer,List<BundleBean>> result = new TreeMap<Integer, List<BundleBean>>();
        File[] levelDirs = baseDir.listFiles();
        if (levelDirs == null) {
        	return result;
        }
        for (File levelDir : levelDirs) {
            if (levelDir.isDirectory()) {
                String name = levelDir.getName();
                try {
                    // A directory named "3" becomes key 3; names such as "tmp" fail to parse and
                    // are skipped silently.
                    int runLevel = Integer.parseInt(name);
                    result.put(runLevel, loadLevelBundles(levelDir));
                } catch (NumberFormatException nfe) {
                }
            }
        }
        return result;
    }

    /**
     * Flattens the version entries of every symbolic-name directory under one level into a single
     * list, in the order listFiles returns them.
     */
    private List<BundleBean> loadLevelBundles(File levelDir) {
        List<BundleBean> result = new ArrayList<BundleBean>();
        File[] bundleDirs = levelDir.listFiles();
        for (File bundleDir : bundleDirs) {
            if (bundleDir.isDirectory()) {
                result.addAll(loadBundleVersions(bundleDir));
            }
        }
        return result;
    }

    private Collection<? extends BundleBean> loadBundleVersions(File bundleDir) {
        List<BundleBean> result = new ArrayList<BundleBean>();
        File[] verionFiles = bundleDir.listFiles();
        for (File file : verionFiles) {
            if (file.isFile()) {
                // Drops the text after the last dot, so "1.2.0.jar" gives "1.2.0", which Version
                // parses as major 1, minor 2, micro 0.
                String version = file.getName().substring(0, file.getName().lastIndexOf('.'));
                BundleBean bundle = new BundleBean();
                // Only the symbolic name (from the parent directory) and the version (from the
                // file name) are filled in.
                bundle.setSymbolicName(bundleDir.getName());
                bundle.setVersion(new Version(version));
                result.add(bundle);
            }
        }
        return result;
    }

    /**
     * The caller owns the returned stream and must close it; a missing jar is reported by
     * getBundleFile before any stream is opened.
     */
    public InputStream getContents(int runLevel, BundleBean bundle) throws BundleCacheException {
        File bundleFile = getBundleFile(runLevel, bundle);
        try {
            return new FileInputStream(bundleFile);
        } catch (FileNotFoundException e) {
            throw new BundleCacheException(e);
        }
    }

    private File getBundleFile(int runLevel, BundleBean bundle) throws BundleCacheException {
        // Example: runLevel 3, name "org.example.core" and version 1.0.0 give
        // baseDir/3/org.example.core/1.0.0.jar. Because the name and version come from the bean,
        // checkInside runs before the existence test.
        File bundleFile = new File(baseDir, "" + runLevel + "/" + bundle.getSymbolicName() + "/" + bundle.getVersion() + ".jar");
        checkInside(baseDir, bundleFile);
        // A directory at the jar's path counts as absent.
        if (!bundleFile.exists() || !bundleFile.isFile()) {
            throw new BundleCacheException("no such bundle in store: " + bundle);
        }
        return bundleFile;
    }

    public URL getPath(int runLevel, BundleBean bundle) throws BundleCacheException {
        try {
            return getBundleFile(runLevel, bundle).toURL();
        } catch (MalformedURLException e) {
            throw new BundleCacheException(e);
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * trailing separator stops a sibling from passing the prefix test: "/cache/10/x.jar" does not
     * start with "/cache/1/".
     */
    private static void checkInside(File dir, File file) throws BundleCacheException {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath += File.separator;
            }
            if (!file.getCanonicalPath().startsWith(dirPath)) {
                throw new BundleCacheException("bundle path outside of store: " + file);
            }
        } catch (IOException e) {
            throw new BundleCacheException(e);
        }
    }

    /**
     * Lock type with no members; its only instance serves as the monitor for put.
     */
    private static final class CacheDirectoryLock {
    }

    /**
     * Static, so every store instance shares it, even instances with different base directories.
     * It serializes the exists/mkdir pairs so that two threads do not both try to create the same
     * directory.
     */
    private static final CacheDirectoryLock cacheDirectoryLock = new CacheDirectoryLock();

    /**
     * The lock covers only directory creation; writing the jar happens outside it. The version
     * file must not exist yet, so putting the same bundle twice raises BundleCacheException.
     */
    public void put(int runLevel, BundleBean bundle, InputStream contents) throws BundleCacheException {
        File bundleDir;
        synchronized (cacheDirectoryLock) {
            if (!baseDir.exists() && (!baseDir.mkdirs())) {
                throw new BundleCacheException("Failed to create cache base directory: " + baseDir.getAbsolutePath());
            }
            File runLevelDir = new File(baseDir, "" + runLevel);
            if (!runLevelDir.exists() && (!runLevelDir.mkdir())) {
                throw new BundleCacheException("Failed to create run level directory: " + runLevelDir.getAbsolutePath());
            }
            bundleDir = new File(runLevelDir, bundle.getSymbolicName());
            checkInside(runLevelDir, bundleDir);
            if (!bundleDir.exists() && (!bundleDir.mkdir())) {
                throw new BundleCacheException("Failed to create bundle directory: " + bundleDir.getAbsolutePath());
            }
        }
        File bundleFile = new File(bundleDir, bundle.getVersion() + ".jar");
        checkInside(bundleDir, bundleFile);
        OutputStream out = null;
        boolean created = false;
        try {
            // createNewFile is atomic, so when two writers target one version, the second gets
            // false and fails instead of overwriting.
            if (!bundleFile.createNewFile()) {
                throw new BundleCacheException("Failed to create bundle version file: " + bundleFile.getAbsolutePath());
            }
            created = true;
            out = new FileOutputStream(bundleFile);
            IOUtils.copy(contents, out);
            out.flush();
        } catch (IOException e) {
            // The partial jar is deleted only when this call created it, which leaves a file from
            // another writer in place.
            IOUtils.closeQuietly(out);
            if (created) {
                bundleFile.delete();
            }
            throw new BundleCacheException(e);
        } finally {
            // The input stream is closed on every path, so callers must not reuse it after put.
            IOUtils.closeQuietly(contents);
            if (out != null) {
                IOUtils.closeQuietly(out);
            }
        }
    }

    /**
     * Deletes the jar, then the bundle directory if it is now empty, then the run-level directory
     * if that is empty; baseDir itself is kept. A missing jar raises BundleCacheException.
     */
    public void remove(int runLevel, BundleBean bundle) throws BundleCacheException {
        File runLevelDir = new File(baseDir, "" + runLevel);
        File bundleDir = new File(runLevelDir, bundle.getSymbolicName());
        File bundleFile = new File(bundleDir, bundle.getVersion() + ".jar");
        checkInside(runLevelDir, bundleDir);
        checkInside(bundleDir, bundleFile);
        if (!bundleFile.exists() || !bundleFile.exists()) {
            throw new BundleCacheException("no such bundle in store: " + bundle);
        }
        bundleFile.delete();
        // The bundle directory has to go first, or the run-level directory could never be empty
        // here.
        if (bundleDir.listFiles().length == 0) {
            bundleDir.delete();
        }
        if (runLevelDir.listFiles().length == 0) {
            runLevelDir.delete();
        }

    }
}
