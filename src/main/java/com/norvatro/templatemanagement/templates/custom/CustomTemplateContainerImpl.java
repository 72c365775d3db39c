package com.norvatro.templatemanagement.templates.custom;

import com.norvatro.filesystem.FileBeanFactory;
import com.norvatro.filesystem.beans.FileBean;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.files.api.FileSecurity;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.NoSuchFileException;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.templates.api.InternalTemplateContainer;
import com.norvatro.templatemanagement.templates.api.TemplateContainerCreator;
import com.norvatro.templatemanagement.templates.api.TemplateEventController;
import com.norvatro.templatemanagement.templates.api.TemplateNodeFactory;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainer;
import com.norvatro.templatemanagement.templates.impl.helper.TemplateNodeFactoryHelper;
import com.norvatro.templatemanagement.util.PreferencesHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.osgi.util.tracker.ServiceTracker;

/**
 * 
 * A custom created template container.
 * <p>
 * 
 */
public class CustomTemplateContainerImpl implements CustomTemplateContainer {

    /**
     * The logger.
     */
    private static final Logger logger = Logger.getLogger(CustomTemplateContainerImpl.class);

    /**
     * The node for this container.
     */
    private final Preferences node;

    /**
     * The files of this container.
     */
    private List<IFile> files;

    /**
     * The file security of the system.
     */
    private FileSecurity fileSecurity;

    /**
     * Create a new {@link CustomTemplateContainerImpl}
     * 
     * @param node the node of the container.
     */
    public CustomTemplateContainerImpl(final Preferences node) {
        super();
        this.node = node;
        initFiles();
    }

    /**
     * Init the placed files.
     */
    private void initFiles() {
        // The list is replaced, not merged, so in-memory changes that were not saved are
        // discarded.
        files = new ArrayList<IFile>();

        // The stored value is an object stream of int file ids written by SaveFilesExecution. A
        // missing value gives an empty list.
        byte[] bytes = node.getByteArray("files", new byte[0]);
        if (bytes.length > 0) {

            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            try {
                node.sync();

                ObjectInputStream ois = new ObjectInputStream(bis);

                // The ids are written back to back with no count, so reading stops when the stream
                // reports no more data.
                while (ois.available() > 0) {
                    try {
                        // Ids that no longer resolve are skipped, so the list can shrink. The
                        // stored bytes change only on the next save.
                        files.add(getFileFactory().getFile(ois.readInt()));
                    }
                    catch (NoSuchFileException e) {
                        // The file may have been removed from the system
                        // while the node still refers to it.
                        logger.warn("An old file was on the list for templatemanagement", e);
                    }
                }

                ois.close();
                bis.close();
            }
            catch (Exception e) {
                // This runs from the constructor, so any read or store failure makes construction
                // fail.
                throw new RuntimeException(e);
            }

        }
    }

    /**
     * @return the file factory.
     */
    private IFileFactory getFileFactory() {
        // The IFileFactory is reached through a ServiceTracker registered under the factory's
        // class name.
        @SuppressWarnings("unchecked")
        ServiceTracker tracker = OsgiServiceLocator.getService(
                        ServiceTracker.class, IFileFactory.class.getName());
        return (IFileFactory) tracker.getService();
    }

    /**
     * Save the files and the order of the files which where added.
     */
    public void saveFiles() {
        try {
            // Any BackingStoreException from the write is rethrown unchecked.
            PreferencesHelper.executeTransactional(new SaveFilesExecution());
        }
        catch (BackingStoreException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void setName(final String name) {
        // Names that are only whitespace are rejected too. Accepted names are stored untrimmed.
        if (name == null || name.trim().length() == 0) {
            throw new IllegalArgumentException("name may not be null or empty");
        }

        this.node.put("name", name);
        try {
            // Flush before firing so listeners read the persisted name.
            this.node.flush();
        }
        catch (BackingStoreException e) {
            throw new RuntimeException(e);
        }
        fireUpdate();
    }

    /**
     * Fire an update of the current container to all containers that are
     * listening.
     */
    private void fireUpdate() {
        TemplateEventController manager = OsgiServiceLocator
                .getService(TemplateEventController.class);

        manager.fireContainerChange(this);
    }

    /**
     * @see TemplateContainer#getPath()
     */
    public String getPath() {
        return this.node.absolutePath();
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getName() {
        // "Undefined" is returned when no name has been stored.
        return this.node.get("name", "Undefined");
    }

    /**
     * @see TemplateContainer#getDescription()
     */
    public String getDescription() {
        return this.node.get("description", null);
    }

    /**
     * @see TemplateContainer#setDescription(String)
     */
    public void setDescription(final String description) {
        // Preferences.put rejects a null value with NullPointerException, so a description cannot
        // be cleared by passing null.
        this.node.put("description", description);
        try {
            this.node.flush();
        }
        catch (BackingStoreException e) {
            throw new RuntimeException(e);
        }
        fireUpdate();
    }

    /**
     * @see TemplateContainer#getSubContainers()
     */
    public TemplateContainer[] getSubContainers() {
        return getSubContainersInternal().toArray(new TemplateContainer[0]);
    }

    /**
     * @return the viewable sub containers, sorted by the current order.
     */
    private List<InternalTemplateContainer> getSubContainersInternal() {

        List<InternalTemplateContainer> containers = new ArrayList<InternalTemplateContainer>();
        try {
            // Sync first so children added to the store outside this instance are listed.
            this.node.sync();
            for (String childName : this.node.childrenNames()) {
                Preferences child = this.node.node(childName);

                TemplateNodeFactory<InternalTemplateContainer> factory = getTemplateNodeFactoryHelper()
                        .getTemplateNodeFactory(child);

                InternalTemplateContainer subContainer = factory.getTemplateContainer(child);
                // Containers that may not be viewed are left out here and so also cannot be
                // reached through getContainer.
                if (subContainer.mayView()) {
                    containers.add(subContainer);
                }
            }
        }
        catch (BackingStoreException e) {
            throw new RuntimeException("Failed to get preferences store.", e);
        }
        // Sorted by this container's order; with CUSTOM the children keep the order from
        // childrenNames.
        Collections.sort(containers, getOrder().getTemplateContainerComparator());
        return containers;
    }

    /**
     * Test to see if the current user may view the given file.
     * 
     * @param file the file to test.
     * 
     * @return <code>true</code> if this may be viewed.
     */
    private synchronized boolean mayRead(final IFile file) {
        // FileSecurity is looked up once and then cached. The method is synchronized so the lazy
        // lookup is not raced.
        if (fileSecurity == null) {
            fileSecurity = OsgiServiceLocator
                            .getServiceFromTracker(FileSecurity.class);
        }

        return fileSecurity.mayRead(file);
    }

    /**
     * @see TemplateContainer#getFiles()
     */
    public FileBean[] getFiles() {
        List<FileBean> result = new ArrayList<FileBean>();

        for (IFile file : getTemplatesAsIFile()) {
            // Unreadable files are skipped, so the array can be shorter than the stored list.
            if (mayRead(file)) {
                result.add(FileBeanFactory.createFileBean(file));
            }
        }
        return result.toArray(new FileBean[result.size()]);
    }

    /**
     * @return the template files as {@link IFile}.
     */
    public List<IFile> getTemplatesAsIFile() {

        // Copy the templates in the order in which they were added, then
        // sort them by the current order.
        List<IFile> sortedFiles = new ArrayList<IFile>(files);
        // Sort a copy so that files keeps the manual order that is saved and used by move.
        Collections.sort(sortedFiles, getOrder().getFileComparator());

        return sortedFiles;
    }

    /**
     * @return the {@link TemplateNodeFactoryHelper}
     */
    private TemplateNodeFactoryHelper getTemplateNodeFactoryHelper() {
        return OsgiServiceLocator.getService(TemplateNodeFactoryHelper.class);
    }

    /**
     * @see TemplateContainer#createSubContainer(String,
     *      TemplateContainerCreator)
     */
    @SuppressWarnings("unchecked")
    public <Type extends TemplateContainer> Type createSubContainer(final String id,
            final TemplateContainerCreator<Type> creator) throws BackingStoreException {
        try {
            // Duplicate ids are rejected. This check runs before, and separately from, the
            // transactional creation.
            if (this.node.nodeExists(id)) {
                throw new IllegalStateException("There is already a child with that name.");
            }
        }
        catch (BackingStoreException e) {
            throw new RuntimeException("Failed to get preferences store.", e);
        }

        return PreferencesHelper.executeTransactional(new SubContainerCreation<Type>(
                creator, id));
    }

    /**
     * @see InternalTemplateContainer#remove()
     */
    public void remove() {
        try {
            // The parent is resolved before removeNode, because a removed Preferences node throws
            // IllegalStateException on parent().
            Preferences parentNode = this.node.parent();
            TemplateNodeFactory<InternalTemplateContainer> factory = getTemplateNodeFactoryHelper()
                    .getTemplateNodeFactory(parentNode);

            TemplateContainer parentContainer = factory.getTemplateContainer(parentNode);

            this.node.removeNode();

            TemplateEventController manager = OsgiServiceLocator
                    .getService(TemplateEventController.class);

            // The event goes to the parent, since this container no longer exists.
            manager.fireContainerChange(parentContainer);
        }
        catch (BackingStoreException e) {
            throw new RuntimeException(e);
        }
        catch (RuntimeException e) {
            // Unchecked exceptions pass through unchanged; only checked ones are wrapped.
            throw e;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void removeFile(final IFile file) {
        // List.remove drops only the first occurrence; the result is then persisted.
        files.remove(file);
        saveFiles();
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void addFile(final IFile file) {
        files.add(file);
        saveFiles();
    }

    /**
     * Reload the files of the container after one of them was modified and
     * notify the listeners.
     * 
     * @see CustomEventHandlerImpl
     * @param file the modified file.
     */
    public void updateFile(final IFile file) {
        initFiles();
        fireUpdate();
    }
    
    /**
     * Move a single file up or down.
     * @param file the file to move.
     * @param relative can be 1 when it is moved down, and can be -1 when it is moved up.
     */
    public void move(final IFile file, final int relative)
    {
        // Example: with [a, b, c], move(c, -1) gives oldPos 2 and newPos 1; after removal [a, b],
        // inserting gives [a, c, b]. newPos is kept within 0..size-1, so the first file moved up
        // or the last moved down stays where it is.
        int oldPos = files.lastIndexOf(file);
        int newPos = Math.max(0, Math.min(files.size() - 1, oldPos + relative));
        files.remove(file);
        files.add(newPos, file);
        saveFiles();
    }

    /**
     * @see InternalTemplateContainer#mayView()
     */
    public boolean mayView() {
        // Every custom container is viewable; access is checked per file in getFiles.
        return true;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void setOrder(final TemplateOrder order) {
        this.node.put("order", order.name());
        try {
            this.node.flush();
        }
        catch (BackingStoreException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        fireUpdate();
    }

    /**
     * {@inheritDoc}
     * 
     */
    public TemplateOrder getOrder() {
        // CUSTOM is used when no order is stored. A stored name that is not a constant makes
        // valueOf throw IllegalArgumentException.
        return TemplateOrder.valueOf(this.node.get("order", TemplateOrder.CUSTOM.name()));
    }

    /**
     * {@inheritDoc}
     * 
     */
    public InternalTemplateContainer getContainer(final String path) {
        // Paths are display names joined by '/'. The empty path is this container.
        if (path.equals("")) {
            return this;
        }
        int slash = path.indexOf('/');
        // For "a/b/c", "a" is resolved here and "b/c" is passed on. A leading slash (index 0)
        // falls through and is matched as a whole name.
        if (slash > 0) {
            String name = path.substring(0, slash);
            return getContainer(name).getContainer(path.substring(slash + 1));
        }
        else {
            for (InternalTemplateContainer container : getSubContainersInternal()) {
                // Names are compared exactly, case included, and the first match in sorted order
                // wins.
                if (container.getName().equals(path)) {
                    return container;
                }
            }
            throw new IllegalArgumentException("No child found with name " + path + " in "
                    + this.getPath());
        }
    }

    /**
     * Save the files to the node.
     * 
     * 
     */
    private final class SaveFilesExecution implements Callable<Void> {

        /**
         * {@inheritDoc}
         * 
         */
        public Void call() throws Exception {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // Ids are written in list order, so the manual order survives a reload.
            for (IFile file : files) {
                oos.writeInt(file.getId());
            }

            // Flush the object stream before taking the bytes; otherwise buffered data would be
            // missing.
            oos.flush();
            node.putByteArray("files", bos.toByteArray());

            oos.close();
            bos.close();

            // Persist before firing so listeners see the saved list.
            node.flush();
            fireUpdate();
            return null;

        }
    }

    /**
     * Create a sub container in the current container.
     * 
     * 
     * @param <Type> the type of the sub container.
     */
    private final class SubContainerCreation<Type extends TemplateContainer> implements
            Callable<Type> {

        /**
         * The creator of the sub container.
         */
        private final TemplateContainerCreator<Type> creator;

        /**
         * The ID of the created container.
         */
        private final String id;

        /**
         * Create a new {@link SubContainerCreation}
         * 
         * @param creator the creator to use.
         * @param id the id of the container.
         */
        private SubContainerCreation(final TemplateContainerCreator<Type> creator,
                final String id) {
            this.creator = creator;
            this.id = id;
        }

        /**
         * {@inheritDoc}
         * 
         */
        public Type call() throws Exception {
            Preferences subNode = node.node(id);

            // Flush so the new child node exists in the store before the creator writes to it.
            node.flush();

            Type result = creator.construct(CustomTemplateContainerImpl.this, subNode);

            // Flush again to persist what the creator stored in the sub node.
            node.flush();
            fireUpdate();
            return result;
        }
    }

}
