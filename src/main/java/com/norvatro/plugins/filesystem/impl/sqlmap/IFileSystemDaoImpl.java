/*
 * Reads and writes files and directories through named SQL map statements, with one statement id
 * per operation and casts or array conversions on each result. Directory hierarchy is stored apart
 * from directory rows: creating a directory also inserts rows under createPaths when it has a
 * parent, deleting removes those paths before the directory, and moving deletes and re-inserts
 * them. Methods that take an IFetchControl store the directory, or directories, and the control
 * itself in the control's DAO parameters. When the control is an IOrderFetchControl, they also
 * install one of two static maps that turn ordering constants into SQL ORDER BY fragments.
 */
package com.norvatro.plugins.filesystem.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.IFileSystemDao;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.impl.DefaultDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.impl.DefaultFile;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.dao.fetchcontrol.IOrderFetchControl;
import com.norvatro.services.dao.impl.sqlmap.DaoArgHashMap;
import com.norvatro.services.dao.impl.sqlmap.DaoArgMap;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;
import com.norvatro.util.CollectionsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The base template is created with the package name of FileSystem, which it receives alongside
 * the DaoManager.
 */
public class IFileSystemDaoImpl extends SqlMapBaseDaoTemplate<Object> implements IFileSystemDao {

    public static class DirectorySubDirAware extends DefaultDirectory {
        private int subDirCount;
    }

    /**
     * Holds one row of the getParents result, with its depth and the directories mapped for it, so
     * that parents can be sorted by depth.
     */
    public static class DirectoryWithDepth implements Comparable<DirectoryWithDepth> {
        private int depth;
        private List<DefaultDirectory> directories;

        public int compareTo(DirectoryWithDepth other) {
            // The comparison is reversed by comparing other's depth against this one, so rows sort
            // by descending depth: depths 1, 3, 2 sort as 3, 2, 1.
            return new Integer(other.depth).compareTo(depth);
        }

        public void setDirectories(List<DefaultDirectory> directories) {
            this.directories = directories;
        }

        public List<DefaultDirectory> getDirectories() {
            return directories;
        }

        /**
         * Only the first mapped directory represents the row, and an empty list throws
         * IndexOutOfBoundsException here.
         */
        public DefaultDirectory getDirectory() {
            return directories.get(0);
        }
    }

    /**
     * Both resolvers are filled once in the static block at the end and are shared by every
     * instance; an ordering with no entry has no fragment.
     */
    private static final Map<IDirectory.Orderings, String> DIRECTORY_ORDER_RESOLVER;
    private static final Map<IFile.Orderings, String> FILE_ORDER_RESOLVER;

    public IFileSystemDaoImpl(DaoManager daoManager) {
        super(daoManager, FileSystem.class.getPackage().getName());
    }

    public boolean fileExists(int id) {
        // The statement must return a non-null Boolean, because unboxing a null result throws
        // NullPointerException.
        return queryForObject(Boolean.class, "fileExists", Integer.valueOf(id)).booleanValue();
    }

    public IFile getFile(int id) {
        return (IFile) queryForObject("getUnknownFileSingle", new Integer(id));
    }

    public Map<Integer, IFile> getFilesMap(int[] ids) {
        // An empty id array returns an immutable empty map without running the statement;
        // otherwise the result map is keyed by each file's id property.
        return ids.length == 0 ? Collections.emptyMap() : queryForMap("getUnknownFiles", CollectionsUtil.asList(ids), "id");
    }

    public IFile[] getFiles(int[] ids) {
        if (ids.length == 0)
            return new IFile[0];
        // One statement fetches all ids at once, and the map is then used to place each result at
        // its id's position.
        Map fileMap = queryForMap("getUnknownFiles", CollectionsUtil.asList(ids), "id");
        // The result array has the same length and order as ids. Ids not found stay null, and a
        // duplicate id fills every slot it occupies: ids {5, 9, 5} with only 5 found give [f5,
        // null, f5].
        IFile[] toret = new IFile[ids.length];
        for (int i = 0; i < ids.length; i++)
            if (fileMap.containsKey(new Integer(ids[i])))
                toret[i] = (IFile) fileMap.get(new Integer(ids[i]));
        return toret;
    }

    public void create(IFile file) {
        insert("createFile", file);
    }

    public void incrementViewCount(IFile file) {
        update("incrementFileViewCount", file);
    }

    public void incrementDownloadCount(IFile file) {
        update("incrementFileDownloadCount", file);
    }

    public void update(IFile file) {
        update("updateFile", file);
    }

    public void updateLastModification(IFile file) {
        update("updateFileModification", file);
    }

    public void delete(IFile file) {
        delete("deleteNormalFile", file);
    }

    public Class<?> getFileConstructionClass(int id) {
        // The id is ignored, so every file is built as DefaultFile.
        return DefaultFile.class;
    }

    public IDirectory getDirectory(int id) {
        return (IDirectory) queryForObject("getDirectory", new Integer(id));
    }

    public Map<Integer, IDirectory> getDirectoriesMap(int[] ids) {
        return ids.length == 0 ? Collections.emptyMap() : queryForMap("getDirectories", CollectionsUtil.asList(ids), "id");
    }

    public IDirectory[] getDirectories(int[] ids) {
        if (ids.length == 0)
            return new IDirectory[0];
        // Same positional mapping as getFiles(int[]): unknown ids leave null slots and duplicate
        // ids repeat the same directory.
        Map fileMap = queryForMap("getDirectories", CollectionsUtil.asList(ids), "id");
        IDirectory[] toret = new IDirectory[ids.length];
        for (int i = 0; i < ids.length; i++)
            if (fileMap.containsKey(new Integer(ids[i])))
                toret[i] = (IDirectory) fileMap.get(new Integer(ids[i]));
        return toret;
    }

    public boolean containsSubDirectory(IDirectory directory, String name) {
        DaoArgMap args = new DaoArgHashMap();
        args.put("directory", directory);
        args.put("name", name);
        return queryForObject(Boolean.class, "containsSubDirectoryByName", args).booleanValue();
    }

    public IDirectory[] getParents(DefaultDirectory directory) {
        // Each row carries a depth and a directory list; only the first directory of each row
        // reaches the result.
        List parents = queryForList(DirectoryWithDepth.class, "getParents", directory);
        // order by depth, deepest first
        Collections.sort(parents);
        List tmp = new ArrayList(parents.size());
        for (Iterator it = parents.iterator(); it.hasNext();) {
            DirectoryWithDepth dirWithDepth = (DirectoryWithDepth) it.next();
            tmp.add(dirWithDepth.getDirectory());
        }
        return (IDirectory[]) tmp.toArray(new IDirectory[tmp.size()]);
    }

    public IDirectory getSubDirectory(IDirectory directory, String name) {
        DaoArgMap args = new DaoArgHashMap();
        args.put("directory", directory);
        args.put("name", name);
        return (IDirectory) queryForObject("getSubDirectoryByName", args);
    }

    public int countDirectories() {
        return queryForCount("countAllDirectories", (Object) null);
    }

    public int countSubDirectories(IDirectory directory, boolean firstLevelOnly) {
        // True uses the first-level count statement and false the deep one; both get a null
        // control, which the shared helper replaces with a new FetchControl.
        if (firstLevelOnly)
            return countSubDirectories(directory, null);
        else
            return countSubDirectoriesDeep(directory, null);
    }

    public IDirectory[] getSubDirectories(IDirectory directory, boolean firstLevelOnly) {
        // A new control is used, so no ordering resolver is installed and only the directory
        // parameter is set.
        IFetchControl control = new FetchControl();
        control.setDaoParam("directory", directory);
        List directories = null;
        if (firstLevelOnly)
            directories = queryForList(IDirectory.class, "getDirectorySubDirectories", control);
        else
            directories = queryForList(IDirectory.class, "getDirectorySubDirectoriesDeep", control);
        return CollectionsUtil.toArray(directories, IDirectory.class);
    }

    public int countSubDirectories(IDirectory directory, IFetchControl control) {
        return internalCountSubDirectories("countDirectorySubDirectories", directory, control);
    }

    public int countSubDirectoriesDeep(IDirectory directory, IFetchControl control) {
        return internalCountSubDirectories("countDirectorySubDirectoriesDeep", directory, control);
    }

    private int internalCountSubDirectories(String queryId, IDirectory directory, IFetchControl control) {
        // Substituting a control lets callers pass null; the caller's own control, when given, is
        // changed in place by the parameters set below.
        if (control == null)
            control = new FetchControl();
        control.setDaoParam("directory", directory);
        // The control is stored inside its own parameters under wrappedControl, so the count
        // statement can read the control's settings through the parameter map.
        control.setDaoParam("wrappedControl", control);
        return queryForCount(queryId, control);
    }

    public IDirectory[] getSubDirectories(IDirectory directory, IFetchControl control) {
        // Unlike the count helper, this method does not replace a null control, so null fails at
        // setDaoParam below.
        if (control instanceof IOrderFetchControl) {
            IOrderFetchControl orderFetchControl = (IOrderFetchControl) control;
            orderFetchControl.setOrderStatementResolver(DIRECTORY_ORDER_RESOLVER);
        }
        control.setDaoParam("directory", directory);
        control.setDaoParam("wrappedControl", control);
        // Uses the same first-level statement as getSubDirectories(directory, true), but with the
        // caller's paging and ordering settings.
        return queryForList(IDirectory.class, "getDirectorySubDirectories", control).toArray(new IDirectory[] {});
    }

    public boolean containsFile(IDirectory directory, String name) {
        DaoArgMap args = new DaoArgHashMap();
        args.put("directory", directory);
        args.put("name", name);
        return queryForObject(Boolean.class, "containsDirectoryFileByName", args).booleanValue();
    }

    public IFile getFile(IDirectory directory, String name) {
        DaoArgMap args = new DaoArgHashMap();
        args.put("directory", directory);
        args.put("name", name);
        return (IFile) queryForObject("getDirectoryNormalFileByName", args);
    }

    public int countFiles() {
        return queryForCount("countAllNormalFiles", (Object) null);
    }

    public int countFiles(IDirectory directory) {
        // Unlike the other counts, this reads a generic object from the statement and narrows it
        // through Number, so any numeric column type works.
        return ((Number) queryForObject("countDirectoryNormalFiles", directory)).intValue();
    }

    public IFile[] getFiles(IDirectory directory) {
        // Delegates with a fresh FetchControl, so the caller gets no control over paging or
        // ordering.
        return getFiles(directory, new FetchControl());
    }

    public IFile[] getFiles(IDirectory directory, IFetchControl control) {
        if (control instanceof IOrderFetchControl) {
            IOrderFetchControl orderFetchControl = (IOrderFetchControl) control;
            orderFetchControl.setOrderStatementResolver(FILE_ORDER_RESOLVER);
        }
        control.setDaoParam("directory", directory);
        control.setDaoParam("wrappedControl", control);
        return queryForList(IFile.class, "getDirectoryNormalFiles", control).toArray(new IFile[] {});
    }

    public int countFiles(IDirectory[] directories, IFetchControl control) {
        // An empty array returns 0 without a query and without touching the control, which may
        // then even be null.
        if (directories.length == 0)
            return 0;
        control.setDaoParam("directories", directories);
        control.setDaoParam("wrappedControl", control);
        return queryForCount("countDirectoriesNormalFiles", control);
    }

    public List<IFile> getFiles(IDirectory[] directories, IFetchControl control) {
        // Returns an immutable empty list for no directories, so callers must not add to the
        // result.
        if (directories.length == 0)
            return Collections.emptyList();
        if (control instanceof IOrderFetchControl) {
            IOrderFetchControl orderFetchControl = (IOrderFetchControl) control;
            orderFetchControl.setOrderStatementResolver(FILE_ORDER_RESOLVER);
        }
        control.setDaoParam("directories", directories);
        control.setDaoParam("wrappedControl", control);
        return queryForList(IFile.class, "getDirectoriesNormalFiles", control);
    }

    public FetchResult<IFile> getAllFiles(IFetchControl control) {
        // Pairs the list statement with countAllNormalFiles, the same statement countFiles() uses,
        // to build one fetch result.
        return queryForFetchResult(IFile.class, "getAllNormalFiles", "countAllNormalFiles", control);
    }

    public FetchResult<IDirectory> getAllDirectories(IFetchControl control) {
        return queryForFetchResult(IDirectory.class, "getAllDirectories", "countAllDirectories", control);
    }

    public void create(IDirectory directory) {
        insert("createDirectory", directory);
        // A directory without a parent gets only its own row and no createPaths insert.
        if (directory.getParent() != null) {
            DaoArgMap args = new DaoArgHashMap();
            args.put("directory", directory);
            args.put("parent", directory.getParent());
            insert("createPaths", args);
        }
    }

    public void update(IDirectory directory) {
        update("updateDirectory", directory);
    }

    public void updateLastModification(IDirectory directory) {
        update("updateDirectoryModification", directory);
    }

    public void delete(IDirectory directory) {
        // Path rows for the directory are removed first, and the directory row second.
        delete("deletePaths", directory);
        delete("deleteDirectory", directory);
    }

    public Class<?> getDirectoryConstructionClass(int id) {
        return DefaultDirectory.class;
    }

    public void moveDirectoryPaths(DefaultDirectory directoryToMove, IDirectory destinationDirectory) {
        // The directory's existing path rows are deleted first, then new ones are inserted from
        // the directory and its destination, so the two calls must run in this order.
        delete("moveDeletePaths", directoryToMove);
        DaoArgMap args = new DaoArgHashMap();
        args.put("directory", directoryToMove);
        args.put("destination", destinationDirectory);
        insert("moveInsertPaths", args);
    }

    public boolean isAncestor(IDirectory directory1, IDirectory directory2) {
        // The two directories go under distinct keys, so which one is tested as the ancestor is
        // fixed by the isAncestor statement, not by this method.
        DaoArgMap args = new DaoArgHashMap();
        args.put("directory1", directory1);
        args.put("directory2", directory2);
        return queryForObject(Boolean.class, "isAncestor", args).booleanValue();
    }

    static {
        // Name orderings wrap the column in LOWER so that sorting ignores case: NAME_DESCENDING
        // resolves to LOWER(wfd_name) DESC.
        DIRECTORY_ORDER_RESOLVER = new HashMap<>();
        DIRECTORY_ORDER_RESOLVER.put(IDirectory.Orderings.NAME_ASCENDING, "LOWER(wfd_name) ASC");
        DIRECTORY_ORDER_RESOLVER.put(IDirectory.Orderings.NAME_DESCENDING, "LOWER(wfd_name) DESC");

        FILE_ORDER_RESOLVER = new HashMap<>();
        FILE_ORDER_RESOLVER.put(IFile.Orderings.NAME_ASCENDING, "LOWER(wf_name) ASC");
        FILE_ORDER_RESOLVER.put(IFile.Orderings.NAME_DESCENDING, "LOWER(wf_name) DESC");
        // Only files can be ordered by last modification; the directory map has name orderings
        // alone.
        FILE_ORDER_RESOLVER.put(IFile.Orderings.LAST_MODIFICATION_DATE_ASCENDING, "wf_last_modified ASC");
        FILE_ORDER_RESOLVER.put(IFile.Orderings.LAST_MODIFICATION_DATE_DESCENDING, "wf_last_modified DESC");
    }
}
