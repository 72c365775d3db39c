/*
 * Creates, looks up and lists files, with records kept through a DAO from DaoConfigurator and
 * contents kept in the storage configured on FileSystem. Both public createFile overloads pass a
 * CreateFileWorker to the private createFile. That method validates the name, rejects clashes,
 * builds the file with construct(), runs pre-create logic, persists the file, lets call() write
 * its contents, fires created events and then clears the name-level locks. getFiles(IFetchControl)
 * gathers the current user's mount roots and their subdirectories. It then wraps the fetch control
 * so that results are filtered by the caller's view permissions.
 */
package com.norvatro.plugins.filesystem.files.impl;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.plugins.AbstractFactoryLogic;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.IFileSystemDao;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.directories.api.DirectoryAlreadyExistsException;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileAlreadyExistsException;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.NoSuchFileException;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;
import com.norvatro.plugins.filesystem.files.storage.api.IFileContentStorage;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.mounts.MountFactory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.plugins.usermanagement.user.api.UserFactory;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.SecurityContext;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.security.authentication.AuthToken;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.fetchcontrol.FetchResultImpl;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.dao.fetchcontrol.helper.SelectingFetchControlWrapper;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.ItemSelector;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

@Secured
public class DefaultFileFactory extends AbstractFactoryLogic<IFile> implements IFileFactory {
    

    /**
     * Gets the appropriate content storage provider based on the configured
     * storage implementation.
     * 
     * @return The IFileContentStorage that is to be used.
     */
    @Unchecked
    public IFileContentStorage getContentStorage() {
        return FileSystem.getInstance().getStorage();
    }

    @Unchecked
    public IFileVersionedContentStorage getVersionedContentStorage() {
        // Returns the configured storage only when it implements the versioned interface;
        // otherwise it throws IllegalStateException, so callers cannot assume versioning is
        // available.
        IFileContentStorage storage = this.getContentStorage();
        if (storage instanceof IFileVersionedContentStorage) {
            return (IFileVersionedContentStorage) storage;
        } else {
            throw new IllegalStateException("Content storage does not support versioning");
        }
    }

    /**
     * Creates a new file in the directory with the given contents.
     */
    @MethodPermission(type = PermissionConstants.FILE_ADD, target="args[0]")
    public IFile createFile(final IDirectory directory, final String name, final InputStream contents)
            throws FileContentStoreException, FileSystemException {
        return createFile(directory, name, new CreateFileWorker() {
            public IFile construct() {
                DefaultFile file = new DefaultFile(directory, name);
                User user = UserContext.currentUser();
                // When the context is anonymous, the system user replaces the context user as
                // creator, owner and last modifier.
                if (UserContext.currentAnonymous()) {
                    UserFactory userFactory = ServiceLocator.getService(UserFactory.class);
                    user = userFactory.getSystemUser();
                }
                // A single Date is shared, so creation and last-modification timestamps are
                // identical on a new file.
                Date now = new Date();
                // put the other properties in now
                file.creationDate = now;
                file.creator = user;
                file.owner = user;
                file.lastModificationDate = now;
                file.lastModifier = user;
                return file;
            }

            public void call(IFile file) throws FileSystemException, VetoException {
                // The private createFile runs this only after getDao().create, so the storage
                // receives an already persisted file.
                getContentStorage().createContents(file, contents);
            }
        });
    }

    /**
     * Creates a new file in the directory as a copy of the source file.
     */
    @MethodPermission(type = PermissionConstants.FILE_ADD, target="args[0]")
    public IFile createFile(final IDirectory directory, final String name, final IFile source)
            throws FileContentStoreException, FileSystemException {

        // The source lock check runs before the private createFile and outside its try block, so
        // anything it throws reaches the caller without being wrapped in FileSystemException.
        FileFileSystemLocker locking = ServiceLocator.getService(FileFileSystemLocker.class);
        // Check the locks on the source file
        locking.checkHoldsLock(source, false);
        return createFile(directory, name, new CreateFileWorker() {
            public IFile construct() {
                DefaultFile file = new DefaultFile(directory, name);
                // The copy keeps the source's description, dates and users instead of the current
                // time and user; the casts assume the source's creator and last modifier are User
                // instances.
                file.description = source.getDescription();
                file.creationDate = source.getCreationDate();
                file.creator = (User) source.getCreator();
                file.lastModificationDate = source.getLastModifiedDate();
                file.lastModifier = (User) source.getLastModifier();
                file.owner = source.getOwner();
                return file;
            }

            public void call(IFile file) throws FileSystemException, VetoException {
                // Contents and then reactions are copied from the source after the new file record
                // exists.
                getContentStorage().copyContents(source, file);
                FileReactionFactory copier = ServiceLocator.getService(FileReactionFactory.class);
                copier.copyReactions(source, file);
            }
        });
    }

    @Transactional
    @Privileged
    private IFile createFile(final IDirectory directory, final String name, final CreateFileWorker worker)
            throws FileContentStoreException, FileSystemException {

        // The name check and the clash checks sit outside the try block, so
        // IllegalArgumentException and the already-exists exceptions reach the caller unwrapped.
        if (!FileSystem.isValidIdentifier(name)) {
            throw new IllegalArgumentException("Argument name is invalid");
        }

        // An existing file with the name is reported before an existing subdirectory with the same
        // name.
        if (directory.containsFile(name)) {
            throw new FileAlreadyExistsException(name);
        } else if (directory.containsSubDirectory(name)) {
            throw new DirectoryAlreadyExistsException(name);
        }
        nullLocking.checkHoldsLock(directory, name, false);
        // Any exception from construction, pre-create logic, the DAO, content storage or the
        // listeners is rethrown as FileSystemException, with a localized message and the original
        // as its cause.
        try {
            IFile file = worker.construct();
            doPreCreateLogic(file);
            getDao().create(file);
            worker.call(file);
            doPostCreateLogic(file);
            // Okay, we're done with logic. Remove locks
            nullLocking.removeLocks(Arrays.asList(nullLocking.getLocks(directory, name)));
            return file;
        } catch (Exception e) {
            throw new FileSystemException(
                    KeywordConstants.EXCEPTION_FILE_CREATION_FAILED.getLocalized(), e);
        }
    }

    @Override
    protected void doPostCreateLogic(IFile object) throws VetoException, WisException {
        EventNotifier eventNotifier = ServiceLocator.getService(EventNotifier.class);
        // Veto listeners are notified before non-veto listeners, so a VetoException stops the
        // creation before non-veto listeners hear of it; the superclass logic runs last.
        eventNotifier.notifyVetoListeners(new ChangeObject(object, ObservableType.CREATED));
        eventNotifier.notifyNonVetoListeners(new ChangeObject(object, ObservableType.CREATED));
        super.doPostCreateLogic(object);
    }

    /**
     * construct() builds the unsaved file object, and call(file) runs after that object has been
     * persisted to fill in its contents.
     */
    interface CreateFileWorker {
        IFile construct();

        void call(IFile file) throws FileSystemException, VetoException;
    }

    /**
     * A shared static instance is used both for the name-level lock check and for removing those
     * locks after creation.
     */
    private static NullFileSystemLocker nullLocking = NullFileSystemLocker.getInstance();

    @SystemPermission
    public int countFiles() {
        return getDao().countFiles();
    }

    @Unchecked
    public boolean fileExists(int id) {
        return getDao().fileExists(id);
    }

    @Unchecked
    public IFile getFile(int id) throws NoSuchFileException {
        // Turns a null result from get into NoSuchFileException carrying the requested id.
        IFile file = get(id);
        if (file == null) {
            throw new NoSuchFileException(id);
        }
        return file;
    }

    @Unchecked
    public IFile get(Object id) {
        // The id must be an Integer: any other type gives ClassCastException, and null gives
        // NullPointerException on unboxing.
        return getDao().getFile(((Integer) id).intValue());
    }

    @Unchecked
    public <T> Map<T, IFile> getMultiple(T[] ids) {
        // ids must be an Integer array at runtime; null elements become -1, so {3, null, 7} is
        // queried as [3, -1, 7], and the resulting map is cast unchecked to keys of type T.
        int[] id = ArrayUtils.toPrimitive((Integer[]) ids, -1);
        return (Map<T, IFile>) getDao().getFilesMap(id);
    }

    @Unchecked
    public IFile[] getFiles(int[] ids) throws NoSuchFileException {
        // The DAO result is assumed to line up with ids by index; the first missing entry in order
        // fails, so ids {4, 9} with files {f4, null} throws NoSuchFileException(9).
        IFile[] files = getDao().getFiles(ids);
        for (int i = 0; i < ids.length; i++) {
            if (files[i] == null) {
                throw new NoSuchFileException(ids[i]);
            }
        }
        return files;
    }

    @Unchecked
    public FetchResultImpl<IFile> getFiles(IFetchControl control) throws FileSystemException {
        IMount[] mounts = MountFactory.getInstance().getMounts(UserContext.currentUser());
        // Collect the mount roots and their subdirectories
        List<IDirectory> dirs = getDirectoriesFromMount(mounts);

        // The wrapper queries only the gathered directories and passes a SecuritySelector holding
        // the current token to SelectingFetchControlWrapper.
        SelectingFetchControlWrapper<IFile> fetchControlWrapper = new SecuritySelectingFetchControlWrapper(dirs
                .toArray(new IDirectory[dirs.size()]), SecurityContext.currentToken());

        return fetchControlWrapper.getFetchResult(control);
    }

    @Privileged
    private List<IDirectory> getDirectoriesFromMount(IMount[] mounts) {
        // Ten per mount is only an initial capacity, and the list grows as needed.
        List<IDirectory> dirs = new ArrayList<IDirectory>(mounts.length * 10);

        for (IMount mount : mounts) {
            IDirectory rootDir = mount.getDirectory();
            dirs.add(rootDir);
            // Each root is added before its subdirectories; overlapping mounts are not
            // deduplicated, so a directory can appear more than once.
            dirs.addAll(Arrays.asList(rootDir.getSubDirectories(false)));
        }
        return dirs;
    }

    protected IFileSystemDao getDao() {
        return DaoConfigurator.getDao(IFileSystemDao.class);
    }

    /**
     * Used for selecting files based on SecurityTokens.. It essentially applies both view file permission and content
     * permission to the permission sought.
     * 
     */

    private static class SecuritySelector implements ItemSelector<IFile> {

        /**
         * The token is captured at construction, so permission checks use the caller's token even
         * though match itself runs privileged.
         */
        private final AuthToken token;

        public SecuritySelector(AuthToken token) {
            super();
            this.token = token;
        }

        @Privileged
        public boolean match(IFile file) {
            // Both permissions are required; because of short-circuit evaluation, the contents
            // check runs only when the properties check passes.
            return SecurityUtils.hasPermission(file, PermissionConstants.FILE_PROPERTIES_VIEW, token)
                    && SecurityUtils.hasPermission(file, PermissionConstants.FILE_CONTENTS_VIEW, token);
        }

    }

    private class SecuritySelectingFetchControlWrapper extends SelectingFetchControlWrapper<IFile> {

        /**
         * The directory set is fixed at construction, and both the count and the item queries use
         * it with the same fetch control.
         */
        private IDirectory[] directories;

        public SecuritySelectingFetchControlWrapper(IDirectory[] directories, AuthToken token) {
            super(new SecuritySelector(token));

            this.directories = directories;
        }

        @Override
        public int getItemCount(IFetchControl control) {
            return getDao().countFiles(directories, control);
        }

        @Override
        public List<IFile> getItems(IFetchControl control) {
            return getDao().getFiles(directories, control);
        }
    }

}
