/*
 * Edit buffer over a persisted custom template container: it copies name, description, order, file
 * list and sub-containers into memory, lets the interface change them, and writes them back only
 * when persist() is called. Sub-containers are wrapped recursively, so a whole tree of containers
 * can be edited. Added and removed sub-containers are recorded in two lists, while added or
 * removed files are worked out by comparing the current list with the wrapped container's files.
 * Edits to files, order, metadata and sub-containers notify the event controller with this
 * container. persist() applies changes top-down, creating backing containers for new wrappers
 * before recursing into them.
 */
package com.norvatro.templatemanagement.gui.manage;

import com.norvatro.filesystem.beans.FileBean;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.templates.api.InternalTemplateContainer;
import com.norvatro.templatemanagement.templates.api.TemplateContainerCreator;
import com.norvatro.templatemanagement.templates.api.TemplateEventController;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainer;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainerCreator;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateContainer;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateContainerCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.osgi.service.prefs.BackingStoreException;

/**
 * CustomTemplateContainer implementation which wraps a
 * CustomTemplateContainer and takes care that any modifications on the
 * interface are not immediately reflected on the data from the backing store
 * and tracks the information about modifications (see
 * {@link #isDirty()}, {@link #getAddedContainers()},
 * {@link #getRemovedContainers()}, {@link #getAddedFiles()}, and
 * {@link #getRemovedFiles()}).
 */
public class WrappingCustomTemplateContainer implements CustomTemplateContainer,
        WrappingTemplateContainer {

    /**
     * Receives fireContainerChange after each edit; passed on to every custom sub-container
     * wrapper.
     */
    private final TemplateEventController eventController;

    /**
     * Backing container; null for a container created in the interface until its parent's
     * persist() creates one and assigns it here.
     */
    private CustomTemplateContainer wrapped;

    /**
     * Null at the top of the tree, in which case remove() does nothing.
     */
    private final WrappingCustomTemplateContainer parent;

    /**
     * Existing sub-containers the user removed; their backing containers are deleted at persist.
     */
    private List<WrappingTemplateContainer> removedContainers = new ArrayList<WrappingTemplateContainer>();

    /**
     * Sub-containers created in this session, waiting for persist to create their backing
     * containers.
     */
    private List<WrappingTemplateContainer> addedContainers = new ArrayList<WrappingTemplateContainer>();

    /**
     * Working file list in display order; starts as a copy of the wrapped files, or empty for a
     * new container.
     */
    private List<IFile> currentFiles;

    /**
     * Covers only name, description and order; file and sub-container edits are found by comparing
     * lists, not by this flag.
     */
    private boolean dirty = false;

    private InternalTemplateContainer.TemplateOrder order;

    private String name;

    private String description;

    private List<WrappingTemplateContainer> subContainers;

    /**
     * @param controller
     *            controller which receives notifications about modifications
     *            of this container
     * @param parent
     *            parent of this container
     * @param wrapped
     *            CustomTemplateContainer which backs this container
     */
    public WrappingCustomTemplateContainer(
            TemplateEventController controller,
            WrappingCustomTemplateContainer parent,
            CustomTemplateContainer wrapped) {
        this.eventController = controller;
        this.wrapped = wrapped;
        this.parent = parent;
        // For a new container, name, description and order stay null here; the name-taking
        // constructor sets name and order afterwards.
        if (wrapped != null) {
            this.order = wrapped.getOrder();
            this.name = wrapped.getName();
            this.description = wrapped.getDescription();
            this.currentFiles = new ArrayList<IFile>(wrapped
                    .getTemplatesAsIFile());
        } else {
            this.currentFiles = new ArrayList<IFile>();
        }
        initSubContainers();
    }

    /**
     * @param controller
     *            controller which receives notifications about modifications
     *            of this container
     * @param parent
     *            parent of this container
     * @param name
     *            name of this container
     */
    public WrappingCustomTemplateContainer(
            TemplateEventController controller,
            WrappingCustomTemplateContainer parent, String name) {
        this(controller, parent, (CustomTemplateContainer) null);
        // New custom containers start sorted by name ascending, with no description.
        this.order = InternalTemplateContainer.TemplateOrder.NAME_ASC;
        this.name = name;
    }

    public CustomTemplateContainer getWrapped() {
        return this.wrapped;
    }

    public List<WrappingTemplateContainer> getRemovedContainers() {
        return this.removedContainers;
    }

    public List<WrappingTemplateContainer> getAddedContainers() {
        return this.addedContainers;
    }

    /**
     * Files in the wrapped container that are no longer in the working list. Example: original [a,
     * b, c] and current [b, c, d] give [a]. A new container with nothing wrapped has nothing to
     * remove.
     */
    public List<IFile> getRemovedFiles() {
        if (this.wrapped == null) {
            return Collections.emptyList();
        }
        List<IFile> originalFiles = getOriginalFiles();
        originalFiles.removeAll(this.currentFiles);
        return originalFiles;
    }

    /**
     * Working files not yet in the wrapped container; with original [a, b, c] and current [b, c,
     * d] the result is [d].
     */
    public List<IFile> getAddedFiles() {
        List<IFile> originalFiles = getOriginalFiles();
        List<IFile> result = new ArrayList<IFile>(this.currentFiles);
        result.removeAll(originalFiles);
        return result;
    }

    /**
     * Fresh copy on each call, so the removeAll calls above never touch the wrapped container's
     * list.
     */
    private ArrayList<IFile> getOriginalFiles() {
        return new ArrayList<IFile>(this.wrapped.getTemplatesAsIFile());
    }

    /**
     * Appends without a duplicate check and does not mark dirty; persist picks the file up through
     * getAddedFiles.
     */
    public void addFile(IFile file) {
        this.currentFiles.add(file);
        this.eventController.fireContainerChange(this);
    }

    public void removeFile(IFile file) {
        // A file not in the list triggers no change event.
        if (this.currentFiles.contains(file)) {
            this.currentFiles.remove(file);
            this.eventController.fireContainerChange(this);
        }
    }

    public void updateFile(IFile file) {
        // Currently not supported
    }

    /**
     * Returns a copy so callers cannot alter the working list behind the change tracking.
     */
    public List<IFile> getTemplatesAsIFile() {
        return new ArrayList<IFile>(this.currentFiles);
    }

    /**
     * Move the file in the internal data structure (ordering of the files).<br>
     * No data is persisted.
     *
     * @param file
     *            the file to move
     * @param relative
     *            direction (negative for up, positive for down) and number of
     *            steps to move
     */
    public void move(IFile file, int relative) {
        // Reorders only the working list; the new order reaches the backing container through
        // saveFileOrder in persist.
        FileOrderUtil.performMove(this.currentFiles, file, relative);
        this.eventController.fireContainerChange(this);
    }

    public void setName(String name) {
        this.name = name;
        markDirty();
        this.eventController.fireContainerChange(this);
    }

    public InternalTemplateContainer getContainer(String path) {
        throw new UnsupportedOperationException("getContainer");
    }

    public <Type extends TemplateContainer> Type createSubContainer(String id,
            TemplateContainerCreator<Type> creator) {
        throw new UnsupportedOperationException("createSubContainer");
    }

    /**
     * Creates a new custom container (which eventually will be attached to the
     * wrapped container to persist) with the given name.
     *
     * @param name
     *            name of the container
     */
    public void createCustomContainer(String name) {
        // The new wrapper has this container as parent, so removing it before persist cancels its
        // pending creation rather than deleting anything stored.
        WrappingCustomTemplateContainer result = new WrappingCustomTemplateContainer(
                this.eventController, this, name);
        addContainer(result);
    }

    /**
     * Creates a new directory container (which eventually will be attached to
     * the wrapped container to persist) for the given directory.
     *
     * @param directory
     *            directory to get the files from
     */
    public void createDirectoryContainer(IDirectory directory) {
        WrappingDirectoryTemplateContainer result = new WrappingDirectoryTemplateContainer(
                this, directory);
        addContainer(result);
    }

    /**
     * Recorded in both lists: subContainers so it shows up at once, and addedContainers so persist
     * creates its backing container.
     */
    private void addContainer(WrappingTemplateContainer container) {
        this.addedContainers.add(container);
        this.subContainers.add(container);
        this.eventController.fireContainerChange(this);
    }

    public InternalTemplateContainer.TemplateOrder getOrder() {
        return this.order;
    }

    public void setOrder(InternalTemplateContainer.TemplateOrder order) {
        this.order = order;
        markDirty();
        this.eventController.fireContainerChange(this);
    }

    /**
     * @return <code>true</code> (the container can be always seen)
     */
    public boolean mayView() {
        return true;
    }

    /**
     * Removes this container from its parent. The removal is only performed in
     * the interface. {@link #getRemovedContainers()} is modified accordingly.
     */
    public void remove() {
        if (this.parent != null) {
            this.parent.removeContainer(this);
        }
    }

    /**
     * A container added in this session is dropped from addedContainers, so nothing is ever
     * created for it; an existing one is queued in removedContainers so persist deletes its
     * backing container. Either way it leaves subContainers at once.
     */
    void removeContainer(WrappingTemplateContainer container) {
        if (this.addedContainers.contains(container)) {
            this.addedContainers.remove(container);
        } else {
            this.removedContainers.add(container);
        }
        this.subContainers.remove(container);
        this.eventController.fireContainerChange(this);
    }

    public void markDirty() {
        this.dirty = true;
    }

    public void clearDirty() {
        this.dirty = false;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * Builds one FileBean per working file; a file whose name, id or path lookup throws
     * MountException is left out. The counter i advances only on success, so copyOf trims the
     * unused tail: with three files where the second fails, the result holds beans for the first
     * and third.
     */
    public FileBean[] getFiles() {
        List<IFile> files = getTemplatesAsIFile();
        FileBean[] result = new FileBean[files.size()];
        int i = 0;
        for (IFile file : files) {
            try {
                result[i] = new FileBean(file.getName(), file.getId(), file
                        .getAbsolutePath());
                i++;
            } catch (MountException e) {
                e.printStackTrace();
            }
        }
        return Arrays.copyOf(result, i);
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        markDirty();
        this.eventController.fireContainerChange(this);
    }

    public String getPath() {
        throw new UnsupportedOperationException("getPath");
    }

    /**
     * Wraps each sub-container of the backing container, giving every wrapper the same controller
     * and this container as parent.
     */
    private void initSubContainers() {
        this.subContainers = new ArrayList<WrappingTemplateContainer>();
        if (this.wrapped != null) {
            TemplateContainer[] subContainersToWrap = this.wrapped
                    .getSubContainers();
            for (TemplateContainer container : subContainersToWrap) {
                this.subContainers.add(wrap(container));
            }
        }
        for (WrappingTemplateContainer container : this.removedContainers) {
            this.subContainers.remove(container);
        }
        for (WrappingTemplateContainer container : this.addedContainers) {
            this.subContainers.add(container);
        }
    }

    public TemplateContainer[] getSubContainers() {
        return this.subContainers.toArray(new TemplateContainer[this.subContainers.size()]);
    }

    /**
     * Custom containers get a custom wrapper, which recursively wraps their own children;
     * directory containers get a directory wrapper.
     */
    private WrappingTemplateContainer wrap(TemplateContainer container) {
        if (container instanceof CustomTemplateContainer) {
            return new WrappingCustomTemplateContainer(this.eventController,
                    this, (CustomTemplateContainer) container);
        }
        if (container instanceof DirectoryTemplateContainer) {
            return new WrappingDirectoryTemplateContainer(this,
                    (DirectoryTemplateContainer) container);
        }
        return null;
    }

    /** {@inheritDoc} */
    public void persist() throws BackingStoreException {
        // Name, description and order are written only if one of them changed.
        if (isDirty()) {
            this.wrapped.setName(this.name);
            this.wrapped.setDescription(this.description);
            this.wrapped.setOrder(this.order);
        }

        // Removed sub-containers are deleted first, and the list is cleared so a second persist
        // does not remove them again.
        for (WrappingTemplateContainer removedContainer : getRemovedContainers()) {
            removedContainer.getWrapped().remove();
        }
        getRemovedContainers().clear();

        // Computed against the backing container's current files, so each file missing from the
        // working list is removed once.
        for (IFile removedFile : getRemovedFiles()) {
            this.wrapped.removeFile(removedFile);
        }

        // Each new sub-container gets a random UUID as its id in the backing store; the created
        // container is attached to its wrapper so the recursive persist below can write the
        // wrapper's files and children into it.
        for (WrappingTemplateContainer addedContainer : getAddedContainers()) {
            String randomId = UUID.randomUUID().toString();
            if (addedContainer instanceof WrappingCustomTemplateContainer) {
                WrappingCustomTemplateContainer addedCustom = (WrappingCustomTemplateContainer) addedContainer;
                CustomTemplateContainer customContainer = this.wrapped
                        .createSubContainer(randomId,
                                new CustomTemplateContainerCreator(addedCustom
                                        .getName()));
                addedCustom.wrapped = customContainer;
            } else if (addedContainer instanceof WrappingDirectoryTemplateContainer) {
                WrappingDirectoryTemplateContainer addedDirectory = (WrappingDirectoryTemplateContainer) addedContainer;
                DirectoryTemplateContainer directoryContainer = this.wrapped
                        .createSubContainer(randomId,
                                new DirectoryTemplateContainerCreator(
                                        addedDirectory.getDirectory()));
                addedDirectory.setWrapped(directoryContainer);
            }

        }
        // Cleared so a later persist does not create the containers again; the wrappers stay in
        // subContainers.
        getAddedContainers().clear();

        for (IFile addedFile : getAddedFiles()) {
            this.wrapped.addFile(addedFile);
        }
        // Written after the adds, from the working list, so the stored order covers the new files
        // too.
        FileOrderUtil.saveFileOrder(this.wrapped, this.currentFiles);

        // Recurses into every sub-container, including ones just created, once their backing
        // containers exist.
        for (WrappingTemplateContainer childContainer : this.subContainers) {
            childContainer.persist();
        }

        clearDirty();
    }
}
