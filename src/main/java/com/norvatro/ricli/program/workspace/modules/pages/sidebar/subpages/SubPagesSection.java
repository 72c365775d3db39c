/*
 * Sidebar section that shows, as a tree, the pages under the tab page of the page currently shown,
 * and keeps that tree in step with page events. setPage finds the tab page, rebuilds the tree when
 * the tab page changes and mirrors the current page in the tree's single selection. Picking a node
 * asks the pages module to show that page. The treeNodes map links each page to its node so
 * selection and removal can find it; the event and edit mode listeners registered in the
 * constructor are both removed in dispose.
 */
package com.norvatro.ricli.program.workspace.modules.pages.sidebar.subpages;

import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.IPageSH;
import com.norvatro.ricli.components.FlipSection;
import com.norvatro.ricli.components.menu.contextmenu.tree.DefaultContextMenuTreeCellRenderer;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.tree.DisplayNameTreeCellNameRenderer;
import com.norvatro.ricli.components.tree.PageTreeCellIconRenderer;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.event.filter.RicliEventFilter;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.event.EditmodeChangeListener;
import com.norvatro.ricli.program.workspace.modules.pages.PagesHelper;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

import java.util.HashMap;

import nextapp.echo.app.Component;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.extras.app.Tree;
import nextapp.echo.extras.app.tree.TreePath;
import nextapp.echo.extras.app.tree.TreeSelectionModel;

public class SubPagesSection extends FlipSection implements EditmodeChangeListener {

    private final AbstractWorkspaceProgram program;
    /**
     * Root of the shown tree; it stays null until the first setPage, and both editmodeChanged and
     * PageFilter do nothing while it is null.
     */
    private IPage tabPage;
    private IPage currentPage;
    /**
     * Null while the section shows the no sub pages label instead of a tree; setPage and
     * addPageToTreeModel test for this.
     */
    private Tree tree;
    private DefaultTreeModel treeModel;
    private final RicliListenerContainer pageEventListenerContainer;
    private HashMap<IPage, PageTreeNode> treeNodes = new HashMap<IPage, PageTreeNode>();
    private DefaultContextMenuTreeCellRenderer defaultContextMenuTreeCellRenderer = new DefaultContextMenuTreeCellRenderer(
            new PageTreeCellIconRenderer(), new DisplayNameTreeCellNameRenderer());

    /**
     * Instantiates a sub page section
     *
     * @param program the program this section is living in
     */
    public SubPagesSection(final AbstractWorkspaceProgram program) {
        super(KeywordConstants.SUB_PAGES.getLocalized(), RicliImages.ICON_PAGE_SUB_PAGES_MEDIUM.getImage());
        this.program = program;
        // pageEventListener is set by a field initializer, which runs before this constructor
        // body, so it is already assigned here even though it is declared further down.
        pageEventListenerContainer = RicliEventForwarder.getInstance().addClientEventListener(
                new PageFilter(), pageEventListener);
        program.addEditModeChangeListener(this);
    }

    /**
     * Shows the sub pages of given page
     *
     * @param page the page the subTabs should be shown from
     */
    public void setPage(final IPage page) {
        // An unchanged page returns at once and leaves the tree and its selection as they are.
        if (page.equals(currentPage)) {
            return;
        }
        currentPage = page;

        IPage newTabPage = PagesHelper.getTabPage(page);

        // Pages under the same tab page reuse the existing tree; only a move to another tab page
        // rebuilds it.
        if (!newTabPage.equals(tabPage)) {
            tabPage = newTabPage;
            rebuildPageTree();
        }

        if (tree != null) {
            final TreeSelectionModel selectionModel = tree.getSelectionModel();
            // The tab page is the hidden root, so showing it clears the selection. Any other page
            // has its node selected, and the call is skipped when that path is already selected,
            // so the selection listener gets no needless change.
            if (!currentPage.equals(tabPage)) {
                TreePath newPath = new TreePath(treeNodes.get(page).getPath());

                if (!selectionModel.isPathSelected(newPath)) {
                    selectionModel.setSelectionPath(newPath);
                }
            } else {
                selectionModel.setSelectionPath(null);
            }
        }
    }

    private Component buildPageTree() {
        tree = new Tree(new DefaultTreeModel(new DefaultMutableTreeNode("root")));
        tree.setCellRenderer(defaultContextMenuTreeCellRenderer);
        tree.setStyleName("Tree");
        tree.setRootVisible(false);
        final TreeSelectionModel selectionModel = tree.getSelectionModel();

        // single selection
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_SELECTION);

        // Runs on every selection change; an emptied selection is ignored, and a page without
        // PAGE_VIEW permission is not opened.
        selectionModel.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                if (!selectionModel.isSelectionEmpty()) {
                    final PageTreeNode node = (PageTreeNode) selectionModel.getSelectionPath().getLastPathComponent();
                    final IPage page = node.getUserObject();
                    if (SecurityUtils.hasPermission(page, PermissionConstants.PAGE_VIEW)) {
                        program.getPagesModule().showPage(page);
                    }
                }
            }
        });
        return tree;
    }


    private void rebuildPageTree() {
        // This counts all sub pages of the tab page, before the PAGE_VIEW filtering done in
        // buildNodeForPage, so a tab page whose sub pages are all hidden still gets a tree with no
        // visible nodes.
        if (tabPage.getSubPages().length == 0) {
            tree = null;
            addContent(new DefaultLabel(KeywordConstants.NO_SUBPAGES.getLocalized()));
        } else {
            if (tree == null) {
                addContent(buildPageTree());
            }
            treeNodes.clear();
            DefaultMutableTreeNode root = buildNodeForPage(tabPage);
            treeModel = new DefaultTreeModel(root);
            tree.setModel(treeModel);
            tree.setExpandedState(new TreePath(root.getPath()), true);

        }
    }

    /**
     * Recursively builds the node for the page and for every descendant the user may view, and
     * records each node in treeNodes. A sub page without PAGE_VIEW is dropped together with its
     * whole subtree.
     */
    private PageTreeNode buildNodeForPage(IPage page) {
        PageTreeNode node = new PageTreeNode(page, program);
        treeNodes.put(page, node);
        if (IPageSH.mayGetSubPages(page)) {
            for (IPage subPage : page.getSubPages()) {
                if (SecurityUtils.hasPermission(subPage, PermissionConstants.PAGE_VIEW)) {
                    node.add(buildNodeForPage(subPage));
                }
            }
        }
        return node;
    }

    /**
     * While the label is showing, the first added child triggers a full rebuild. Otherwise the
     * node is appended as the last child; a page whose parent is not in treeNodes is skipped. The new
     * node gets no sub nodes and no PAGE_VIEW check.
     */
    private void addPageToTreeModel(IPage page) {
        if (tree == null) {
            rebuildPageTree();
        } else {
            IPage parent = page.getParent();
            PageTreeNode parentNode = treeNodes.get(parent);
            if (parentNode != null) {
                PageTreeNode pageTreeNode = new PageTreeNode(page, program);
                treeNodes.put(page, pageTreeNode);
                treeModel.insertNodeInto(pageTreeNode, parentNode, parentNode.getChildCount());
            }
        }
    }

    /**
     * Removes the node and its map entry. When the root is left with no children the tree is
     * rebuilt, which shows the label again if the tab page has no sub pages left.
     */
    private void removePageFromTreeModel(IPage page) {
        PageTreeNode node = treeNodes.get(page);
        if (node != null) {
            treeModel.removeNodeFromParent(node);
        }
        treeNodes.remove(page);

        if (treeModel.getChildCount(treeModel.getRoot()) == 0) {
            rebuildPageTree();
        }
    }

    /**
     * Rebuilds so that every node is recreated under the new mode; before any page has been set
     * there is nothing to rebuild.
     */
    public void editmodeChanged(boolean editmode) {
        if (tabPage == null) {
            return;
        }
        rebuildPageTree();
    }

    @Override
    public void dispose() {
        super.dispose();
        program.removeEditModeChangeListener(this);
        RicliEventForwarder.getInstance().removeClientEventListener(pageEventListenerContainer);
    }

    /**
     * Passes only CHILD_ADDED and CHILD_REMOVED events whose source and child are pages. The
     * source must lie in the tab page's space, must not be that space's top page, and must belong
     * to the same tab page as the one shown.
     */
    private class PageFilter implements RicliEventFilter {
        @Privileged
        public boolean fire(RicliEvent event) {
            if (tabPage == null) {
                return false;
            }

            if (!(event.getType() == RicliEvent.EventType.CHILD_ADDED || event.getType() == RicliEvent.EventType.CHILD_REMOVED)) {
                return false;
            }

            Object source = event.getSource();
            if (!(source instanceof IPage)) {
                return false;
            }

            if (!(event.getChild() instanceof IPage)) {
                return false;
            }

            IPage sourcePage = (IPage) source;
            if (!sourcePage.getSpace().equals(tabPage.getSpace())) {
                return false;
            }
            if (sourcePage.getSpace().getTopPage().equals(sourcePage)) {
                return false;
            }

            return PagesHelper.getTabPage(sourcePage).equals(tabPage);
        }
    }

    private final PageEventListener pageEventListener = new PageEventListener();

    private class PageEventListener implements RicliEventListener {

        /**
         * Every event that reaches here has passed PageFilter, so anything other than CHILD_ADDED
         * is CHILD_REMOVED and the child is an IPage.
         */
        public void eventPerformed(RicliEvent event) {
            if (event.getType() == RicliEvent.EventType.CHILD_ADDED) {
                addPageToTreeModel((IPage) event.getChild());
            } else {
                removePageFromTreeModel((IPage) event.getChild());
            }
        }
    }
}
