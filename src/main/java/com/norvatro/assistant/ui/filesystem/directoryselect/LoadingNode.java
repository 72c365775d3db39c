/*
 * A leaf tree node whose label is the localized "filedialog.loading" text, shown while sibling
 * nodes load.
 */
package com.norvatro.assistant.ui.filesystem.directoryselect;

import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.services.ServiceLocator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node displays while its siblings loading.
 *
 */
public class LoadingNode extends DefaultMutableTreeNode {


    public LoadingNode() {
        // The false argument forbids children, so this node stays a leaf.
        super(
            ServiceLocator.getService(IMessagesProvider.class)
                    .getMessages().getString("filedialog.loading"), false
        );

    }
}
