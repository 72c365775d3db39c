/*
 * Tree node that wraps an IPage for the sub pages tree and offers a right-click menu only while
 * the owning workspace program is in edit mode. The menu is built on first request and then
 * reused, so its page properties, delete and new page wizard actions stay bound to this node's
 * page.
 */
package com.norvatro.ricli.program.workspace.modules.pages.sidebar.subpages;

import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.components.menu.contextmenu.tree.ContextableTreeNode;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.modules.pages.actions.PageActionFactory;

import nextapp.echo.extras.app.ContextMenu;

public class PageTreeNode extends DefaultMutableTreeNode implements ContextableTreeNode {

    private ContextMenu contextMenu;
    private final AbstractWorkspaceProgram program;

    public PageTreeNode(IPage userObject, AbstractWorkspaceProgram program) {
        super(userObject);
        this.program = program;
    }

    @Override
    public IPage getUserObject() {
        return (IPage) super.getUserObject();
    }

    /**
     * Built lazily and cached, so later calls return the same menu, whose actions keep the page
     * this node held when it was first asked.
     */
    public ContextMenu getContextMenu() {
        if (contextMenu == null) {
            ActionMenuModel model = new ActionMenuModel();


            model.addActions(
                    PageActionFactory.createPagePropertiesAction(getUserObject(), program),
                    MenuSeparatorAction.INSTANCE,
                    PageActionFactory.createPageDeleteAction(getUserObject()),
                    PageActionFactory.createNewPageWizardAction(getUserObject())
            );

            contextMenu = new ContextMenu(null);
            contextMenu.setStyleName("ContextMenu");
            model.connect(contextMenu);

        }
        return contextMenu;
    }

    /**
     * Read from the program on every call, so whether the menu is offered follows edit mode
     * without rebuilding the node.
     */
    public boolean hasContextMenu() {
        return program.getEditmode();
    }
}
