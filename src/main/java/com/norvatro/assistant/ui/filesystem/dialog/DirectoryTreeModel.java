/*
 * Backs a combo box of folders: the root first, then the root's direct containers sorted by name.
 * The folder chain leading to the current container sits right after its top-level ancestor. roots
 * is the displayed list and children holds that chain, outermost first. getDepth derives
 * indentation from these (root 0, top-level 1, chain entries 2 and up), and the comparator sorts
 * by depth, then case-insensitive name. updateTree swaps the chain, the rename listener re-sorts,
 * and dispose removes the listeners.
 */
package com.norvatro.assistant.ui.filesystem.dialog;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class DirectoryTreeModel extends AbstractListModel implements ComboBoxModel {
    private final FSCOComparator comparator = new FSCOComparator();
    private List<FileSystemContainerObject> roots = new ArrayList<FileSystemContainerObject>();
    private List<FileSystemContainerObject> children = new ArrayList<FileSystemContainerObject>();
    private FileSystemContainerObject selectedItem;
    private final FileSystemRootObject root;

    private PropertyChangeListener changeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            // Only renames re-sort. The chain is taken out for the sort and put back after its
            // top-level ancestor, the entry right before it. The renamed entry, with the chain when
            // it is that ancestor, is reported as removed at its old index and added at its new one.
            if ("name".equals(evt.getPropertyName())) {
                final int indexBefore = roots.indexOf(evt.getSource());
                // updateTree and this listener keep the chain right after its top-level ancestor,
                // so the entry before the first chain entry is that ancestor. With no chain,
                // ancestor is null.
                final Object ancestor = children.isEmpty() ? null : roots.get(roots.indexOf(children.get(0)) - 1);
                final int moved = evt.getSource() == ancestor ? children.size() : 0;
                roots.removeAll(children);
                Collections.sort(roots, comparator);
                // With no chain, indexOf(null) is -1, so the empty list is added at 0, which
                // changes nothing.
                roots.addAll(roots.indexOf(ancestor) + 1, children);
                final int indexAfter = roots.indexOf(evt.getSource());
                // Both ranges are inclusive. Example: [root, A, M, M1, M2, Z] with chain [M1, M2],
                // and M renamed to Zz. indexBefore is 2 and moved is 2. The sort gives [root, A,
                // Z, Zz], the chain goes back at 4, and indexAfter is 3. So 2..4 is removed and
                // 3..5 added.
                fireIntervalRemoved(DirectoryTreeModel.this, indexBefore, indexBefore + moved);
                fireIntervalAdded(DirectoryTreeModel.this, indexAfter, indexAfter + moved);
            }
        }
    };

    public DirectoryTreeModel(FileSystemRootObject root) {
        try {
            this.root = root;
            this.roots = new ArrayList<FileSystemContainerObject>();
            for (FileSystemContainerObject container : root.getContainers()) {
                container.addPropertyChangeListener(changeListener); //we need to resort the list when there is a name change
                roots.add(container);
            }
            // Sorted before root is inserted; the comparator would put root first anyway.
            Collections.sort(roots, comparator);
            roots.add(0, root);
        } catch (FileSystemException e) {
            // A listing failure makes construction fail with an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    public void dispose() {
        // Chain entries are in roots too, so their listeners are removed here as well.
        for (FileSystemContainerObject fso : roots) {
            fso.removePropertyChangeListener(changeListener);
        }
    }

    @Override
    public Object getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void setSelectedItem(Object anItem) {
        // Accepts only a container or null; anything else fails the cast.
        this.selectedItem = (FileSystemContainerObject) anItem;
    }

    public void updateTree(FileSystemContainerObject container) {
        if (!children.isEmpty()) {
            int startIndex = roots.indexOf(children.get(0));
            for (FileSystemContainerObject fso : children) {
                fso.removePropertyChangeListener(changeListener);
                roots.remove(fso);
            }
            // Fired after removal, with the inclusive index range the chain occupied.
            fireIntervalRemoved(this, startIndex, startIndex + children.size() - 1);
            children.clear();
        }
        // children is empty at this point, so every entry but root has depth 1 and this is a plain
        // name sort.
        Collections.sort(roots, comparator);
        // Walks up from container, prepending each level, and stops at the folder whose parent is
        // root. That top-level folder stays in roots and is not part of the chain. Example: for
        // root/A/B/C the chain becomes [B, C] and container ends as A. A root or top-level
        // container leaves the chain empty.
        while (container.getParent() != null && container.getParent() != root) {
            container.addPropertyChangeListener(changeListener);
            children.add(0, container);
            container = container.getParent();
        }
        if (!children.isEmpty()) {
            int index = roots.indexOf(container);
            for (FileSystemContainerObject child : children) {
                // Inserted one after another right after the top-level ancestor, giving [root,
                // ..., A, B, C, ...].
                roots.add(++index, child);
            }
            int startIndex = roots.indexOf(container) + 1;
            fireIntervalAdded(this, startIndex, startIndex + children.size() - 1);
        }
    }

    @Override
    public Object getElementAt(int index) {
        return roots.get(index);
    }

    @Override
    public int getSize() {
        return roots.size();
    }

    public int getDepth(FileSystemContainerObject fileSystemContainerObject) {
        if (root.equals(fileSystemContainerObject)) {
            return 0;
        }
        if (children.contains(fileSystemContainerObject)) {
            // The first chain entry has depth 2, the next 3, and so on.
            return children.indexOf(fileSystemContainerObject) + 2;
        }
        // Anything else, listed or not, counts as a top-level folder.
        return 1;
    }

    private class FSCOComparator implements Comparator<FileSystemContainerObject> {
        @Override
        public int compare(final FileSystemContainerObject o1, final FileSystemContainerObject o2) {
            // root sorts before everything. Identity is used here, while getDepth uses equals.
            if (o1 == root) {
                return -1;
            }
            if (o2 == root) {
                return 1;
            }
            if (getDepth(o1) != getDepth(o2)) {
                return getDepth(o1) - getDepth(o2);
            }
            return o1.getName().compareToIgnoreCase(o2.getName());
        }
    }
}
