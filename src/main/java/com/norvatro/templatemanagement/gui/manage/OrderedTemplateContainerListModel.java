/*
 * Keeps a private copy of a custom container's file list that the user can reorder one step at a
 * time. A move changes only this copy, flags the model as changed and notifies listeners, and
 * save() writes the resulting order back through FileOrderUtil.
 */
package com.norvatro.templatemanagement.gui.manage;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.components.overview.impl.AbstractOrderItemModel;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Order item model over the files of a CustomTemplateContainer.
 * <p>
 * Ordering of the Files can be changed without persisting the data. The data
 * will be stored when {@link #save()} is called.
 */
public class OrderedTemplateContainerListModel extends
        AbstractOrderItemModel<IFile> {

    private final CustomTemplateContainer templateContainer;

    /**
     * Working copy taken at construction; later changes to the container's own list do not reach
     * it.
     */
    private List<IFile> orderedFiles;

    /**
     * Set once a move goes through; edge moves skipped by moveUp and moveDown leave it untouched.
     */
    private boolean changed;

    public OrderedTemplateContainerListModel(
            CustomTemplateContainer templateContainer) {
        this.templateContainer = templateContainer;
        this.orderedFiles = new ArrayList<IFile>(templateContainer
                .getTemplatesAsIFile());
    }

    public void save() {
        FileOrderUtil.saveFileOrder(this.templateContainer, this.orderedFiles);
    }

    public void moveUp(IFile file) {
        int currentPos = this.orderedFiles.indexOf(file);
        if (currentPos == 0) {
            // Move would have no effect
            return;
        }
        move(file, -1);
    }

    public void moveDown(IFile file) {
        int currentPos = this.orderedFiles.indexOf(file);
        if (currentPos == this.orderedFiles.size() - 1) {
            // Move would have no effect
            return;
        }
        move(file, +1);
    }

    private void move(IFile file, int increment) {
        FileOrderUtil.performMove(this.orderedFiles, file, increment);
        this.changed = true;
        fireModelChanged();
    }

    public boolean isChanged() {
        return this.changed;
    }

    public boolean isFirst(IFile file) {
        return this.orderedFiles.indexOf(file) == 0;
    }

    public boolean isLast(IFile file) {
        return this.orderedFiles.indexOf(file) == this.orderedFiles.size() - 1;
    }

    @Override
    protected List<IFile> loadItems() {
        // Returns the live list, so the items the base class sees follow every move.
        return this.orderedFiles;
    }

    @Override
    public int getItemCount() {
        return this.orderedFiles.size();
    }

}
