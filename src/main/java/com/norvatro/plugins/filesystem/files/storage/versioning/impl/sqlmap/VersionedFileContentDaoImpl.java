/*
 * Persists file content versions by running named SQL map statements through the base template.
 * Each public method delegates to a package-private do-method, which passes either a single object
 * or a small argument map to one statement by name. Several lookups are built on others:
 * predecessor and latest first query a version number and then load that version through get, and
 * next-number generation builds on the latest number. Removing every version of a file runs two
 * statements in order.
 */
package com.norvatro.plugins.filesystem.files.storage.versioning.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.Transactional;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.VersionedFileContentDao;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.services.dao.impl.sqlmap.DaoArgHashMap;
import com.norvatro.services.dao.impl.sqlmap.DaoArgMap;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A VersionedFileContentDao implementation that uses the iBATIS SQL Maps
 * persistence framework.
 */
public class VersionedFileContentDaoImpl extends SqlMapBaseDaoTemplate<IFileContentVersion> 
                                         implements VersionedFileContentDao {

    public VersionedFileContentDaoImpl(DaoManager daoManager) {
        super(daoManager, "com.norvatro.plugins.filesystem.files.storage.versioning");
    }
    
    public boolean exists(IFile file, FileVersionNumber number){
        return doExists(file, number);
    }
    
    boolean doExists(IFile file, FileVersionNumber number) {
        DaoArgMap args = new DaoArgHashMap();
        args.put("file", file);
        args.put("number", number);
        // The statement must return a value for the given file and number, because the Boolean
        // result is unboxed to boolean and a null would raise NullPointerException.
        return queryForObject(Boolean.class, "versionExists", args);
    }

    public IFileContentVersion get(IFile file, FileVersionNumber number) {
        return doGet(file, number);
    }
    
    IFileContentVersion doGet(IFile file, FileVersionNumber number) {
        // A missing number is rejected before any query is built; the file argument is not checked
        // here.
        if (number == null)
            throw new NullPointerException();

        DaoArgMap args = new DaoArgHashMap();
        args.put("file", file);
        args.put("number", number);
        return queryForObject("getVersion", args);
    }
    
    public IFileContentVersion getPredecessor(IFileContentVersion version){
        return doGetPredecessor(version);
    }
    
    IFileContentVersion doGetPredecessor(IFileContentVersion version){
        DaoArgMap args = new DaoArgHashMap();
        args.put("file", version.getFile());
        args.put("number", version.getVersionNumber());
        // Only the first element of the returned list is used, so the order the statement returns
        // rows in decides which number counts as the predecessor.
        List<FileVersionNumber> predecessorNumbers = queryForList(FileVersionNumber.class, "getVersionNumberPredecessor", args);

        // An empty list means the version has no earlier version, and the caller gets null instead
        // of an exception.
        if (predecessorNumbers.isEmpty())
            return null;
        // This issues a second query, through the public get, to load the full version for the
        // predecessor number.
        return get(version.getFile(), predecessorNumbers.get(0));
    }

    public IFileContentVersion getCheckedOut(IFile file) {
        return doGetCheckedOut(file);
    }
    
    IFileContentVersion doGetCheckedOut(IFile file) {
        // The file itself is the statement parameter here rather than an argument map, as in the
        // other single-file lookups.
        return queryForObject("getCheckedOutVersion", file);
    }
    
    public IFileContentVersion getPublished(IFile file) {
        return doGetPublished(file);
    }
    
    IFileContentVersion doGetPublished(IFile file) {
        return queryForObject("getPublishedVersion", file);
    }

	public boolean isAutoCheckedOut(IFileContentVersion version) {
		return doIsAutoCheckedOut(version);
	}
    
	boolean doIsAutoCheckedOut(IFileContentVersion version) {
		// The version object is the parameter; as with exists, a null result from the statement
		// would fail when unboxed.
		return queryForObject(Boolean.class, "isAutoCheckedOutVersion", version);
	}
    
    public void checkout(IFileContentVersion version, boolean automatic) {
        doCheckout(version, automatic);
    }
    
    void doCheckout(IFileContentVersion version, boolean automatic) {
        DaoArgMap args = new DaoArgHashMap();
        args.put("version", version);
        args.put("automatic", automatic);
        // The automatic flag is written along with the version, which is the same version object
        // that isAutoCheckedOut later passes to its own query.
        update("checkout", args);
    }

    public void uncheckout(IFile file) {
        doUncheckout(file);
    }
    
    void doUncheckout(IFile file) {
        update("uncheckout", file);
    }
    
    public void checkin(IFileContentVersion version) {
        doCheckin(version);
    }
    
    void doCheckin(IFileContentVersion newVersion) {
        update("checkin", newVersion);
    }

    public IFileContentVersion getHead(IFile file) {
        return doGetHead(file);
    }
    
    IFileContentVersion doGetHead(IFile file) {
        throw new UnsupportedOperationException();
    }

    /**
     * Get the most recent version number for the given file. 
     * 
     * @param file A file.
     * @return The most recent version number of the given file.
     */
    protected FileVersionNumber getLatestVersionNumber(IFile file) {
        return doGetLatestVersionNumber(file);
    }
    
    FileVersionNumber doGetLatestVersionNumber(IFile file) {
        return queryForObject(FileVersionNumber.class, "getLatestVersionNumber", file);
    }

    public IFileContentVersion getLatest(IFile file) {
        return doGetLatest(file);
    }

    IFileContentVersion doGetLatest(IFile file) {
        // The lookup goes through the protected getLatestVersionNumber, so a subclass that
        // overrides it also changes what this method loads.
        FileVersionNumber latestNumber = getLatestVersionNumber(file);
      
        // A file with no versions yields a null number, and null is returned without running the
        // second query.
        if (latestNumber == null)
            return null;
        return get(file, latestNumber);
    }

    public int count() {
        return doCount();
    }
    
    int doCount() {
        // The cast fixes which queryForCount overload the null argument binds to, so the count
        // runs with no parameter object.
        return queryForCount("countTotalVersions", (Object) null);
    }

    public int count(IFile file) {
        return doCount(file);
    }
    
    int doCount(IFile file) {
        return queryForCount("countVersions", file);
    }
    
    public IFileContentVersion[] get(IFile file, boolean includeDeleted) {
    	return doGet(file, includeDeleted);
    }
    
    IFileContentVersion[] doGet(IFile file, boolean includeDeleted) {
        DaoArgMap args = new DaoArgHashMap();
        args.put("file", file);
        args.put("includeDeleted", includeDeleted);
        List<IFileContentVersion> list = queryForList("getVersions", args);
        // Passing a zero-length array yields an array typed as IFileContentVersion and sized to
        // the list; no matching rows give an empty array, not null.
        return list.toArray(new IFileContentVersion[0]);
    }

    public FileVersionNumber generateNextVersionNumber(IFile file, boolean major) {
        return doGenerateNextVersionNumber(file, major);
    }
    
    FileVersionNumber doGenerateNextVersionNumber(IFile file, boolean major) {
        FileVersionNumber latest = getLatestVersionNumber(file);
        
        // With no existing version the first number is the shared initial constant, whatever the
        // major flag says.
        if (latest == null)
            return FileVersionNumber.INITIAL_VERSION_NUMBER;
        // For a latest number of 2.3, a major step gives 3.0 with the minor reset to zero, and a
        // minor step gives 2.4.
        if (major)
            return new FileVersionNumber(latest.getMajor() + 1, 0);
        else
            return new FileVersionNumber(latest.getMajor(), latest.getMinor() + 1);
    }

    public long getSize(IDirectory directory, boolean recursive) {
    	return doGetSize(directory, recursive);
    }
    
    long doGetSize(IDirectory directory, boolean recursive) {
        // A plain HashMap is used here as the argument map, unlike the DaoArgHashMap used by the
        // other methods.
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("directory", directory);
        args.put("recursive", recursive);
        Long result = queryForObject(Long.class, "getDirectorySize", args);
        // A null result from the statement is reported as size 0, so callers always get a number.
        if (result == null) {
            return 0;
        }
        else {
            return result.longValue();
        }
    }
    
    public long getSize(IFile file) {
        return doGetSize(file);
    }
    
    long doGetSize(IFile file) {
        // This variant does not map a null result to 0, so calling longValue() on a null result
        // throws NullPointerException.
        return queryForObject(Long.class, "getFileSize", file).longValue();
    }

    public long getStoreSize() {
        return doGetStoreSize();
    }
    
    long doGetStoreSize() {
        // The statement runs with a null parameter, and a null result is reported as 0, as in the
        // directory size.
        Long result = queryForObject(Long.class, "getStoreSize", null);
        if (result == null) {
            return 0;
        }
        else {
            return result.longValue();
        }
    }

    public boolean isVersionable(IFile file) {
        return doIsVersionable(file);
    }
    
    boolean doIsVersionable(IFile file) {
        // The Boolean result is unboxed, so the statement has to return a value for every file it
        // is asked about.
        return queryForObject(Boolean.class, "isVersionable", file);
    }

    public void makeVersionable(IFile file) {
        doMakeVersionable(file);
    }
    
    void doMakeVersionable(IFile file) {
        // Making a file versionable inserts a record, and deleteVersionable removes it through a
        // matching delete statement.
        insert("makeVersionable", file);
    }

    public void deleteVersionable(IFile file) {
        doDeleteVersionable(file);
    }
    
    void doDeleteVersionable(IFile file) {
        delete("deleteVersionable", file);
    }

    public void create(IFileContentVersion version) {
        doCreate(version);
    }
    
    void doCreate(IFileContentVersion version) {
        insert("createVersion", version);
    }

    public void update(IFileContentVersion version) {
        doUpdate(version);
    }
    
    void doUpdate(IFileContentVersion version) {
        update("updateVersion", version);
    }

    public void delete(IFileContentVersion version) {
        doDelete(version);
    }
    
    void doDelete(IFileContentVersion version) {
        delete("deleteVersion", version);
    }
    
    public void markDeleted(IFileContentVersion version) {
    	doMarkDeleted(version);
    }
    
    void doMarkDeleted(IFileContentVersion version) {
        // This runs an update, so unlike delete(IFileContentVersion) it does not remove the
        // version's row in this call.
        update("markVersionDeleted", version);
    }

    @Transactional
    public void delete(IFile file) {
        doDelete(file);
    }
    
    @Transactional
    void doDelete(IFile file) {
        // The publish-info update is issued for the file before its version rows are deleted in
        // the next statement.
        update("removePublishInfo", file);
        delete("deleteVersions", file);
    }
    
    public void copyCreationAndModificationInfo(IFileContentVersion sourceVersion, IFileContentVersion targetVersion) {
        doCopyCreationAndModificationInfo(sourceVersion, targetVersion);
    }
    
    void doCopyCreationAndModificationInfo(IFileContentVersion sourceVersion, IFileContentVersion targetVersion) {
        // The source and target are passed together in one argument map, so a single statement
        // reads one version and writes the other.
        DaoArgMap args = new DaoArgHashMap();
        args.put("sourceVersion", sourceVersion);
        args.put("targetVersion", targetVersion);
        update("copyCreationAndModificationInfo", args);
    }

}
