/*
 * Keeps one workspace tab per sub page of the workspace's top page that the user may view, each
 * backed by a ContentPane stored in pageViewMap under that page. When no such sub page exists, a
 * single placeholder tab holding a NoPagePanel is stored under the top page itself instead. A
 * PageView is created lazily inside a tab's pane the first time the tab is shown or activated.
 * initialize builds the tabs and then subscribes to child added and removed events of the top
 * page, which keep the tabs in sync. dispose unregisters that subscription and disposes the
 * created views.
 */
package com.norvatro.ricli.program.workspace.modules.pages;

import com.norvatro.domain.deletionmanager.DeletionManager;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.IPageSH;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.actions.WorkspaceProgramActionFactory;
import com.norvatro.ricli.program.workspace.modules.api.AbstractWorkspaceModule;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import nextapp.echo.app.ContentPane;

public class PagesModule extends AbstractWorkspaceModule<AbstractWorkspaceProgram<?>> {
  /**
   * Tab id of the placeholder tab, matched by identity in onActivate.
   */
  private static final Object NO_PAGE_TAB_ID = new Object();

  private IPage topPage;

  /**
   * Sub page whose tab is active; set to null while the placeholder tab is active.
   */
  private IPage tabPage;

  /**
   * Insertion order follows tab creation, so showFirstPage picks the earliest added tab; the top
   * page is a key only while the placeholder tab exists.
   */
  private LinkedHashMap<IPage, ContentPane> pageViewMap;

  private RicliListenerContainer pageListenerContainer;

  private RicliEventListener pageListener = new TabModelRicliTopPagesListener();

  public PagesModule(AbstractWorkspaceProgram<?> program) {
    super(program);
    this.pageViewMap = new LinkedHashMap<IPage, ContentPane>();
  }

  @Override
  public void initialize() {
    this.topPage = getProgram().getWorkspace().getTopPage();
    List<IPage> tabPages = getViewableSubPages();
    if (tabPages.isEmpty()) {
      addNoPageTab();
    } else {
      for (IPage page : tabPages) {
        addPage(page);
      }
    }

    // Registered after the initial tabs exist; the returned container is kept so dispose can
    // unregister the listener.
    this.pageListenerContainer = RicliEventForwarder.getInstance().addClientEventListener(
        this.topPage, this.pageListener, RicliEvent.EventType.CHILD_ADDED,
        RicliEvent.EventType.CHILD_REMOVED);
  }

  /**
   * Get all Subpages with Permission PAGE_VIEW
   * 
   * @return the viewable sub pages of the top page
   */
  private List<IPage> getViewableSubPages() {
    List<IPage> viewablePages = new ArrayList<IPage>();
    // If the sub pages may not be read, the list stays empty and initialize falls back to the
    // placeholder tab.
    if (IPageSH.mayGetSubPages(this.topPage)) {
      for (IPage page : this.topPage.getSubPages()) {
        if (SecurityUtils.hasPermission(page, PermissionConstants.PAGE_VIEW)) {
          viewablePages.add(page);
        }
      }
    }
    return viewablePages;
  }

  private void addNoPageTab() {
    ContentPane container =
        getProgram().addTab(this, PagesModule.NO_PAGE_TAB_ID, this.topPage.getName(), null);
    container.add(new NoPagePanel(getProgram()));
    // Keyed by the top page so addPage can detect the placeholder and remove it before adding a
    // real tab.
    this.pageViewMap.put(this.topPage, container);
  }

  private void removeNoPageTab() {
    getProgram().removeTab(this, PagesModule.NO_PAGE_TAB_ID);
    this.pageViewMap.remove(this.topPage);
  }

  private void showNoPagePanel() {
    getProgram().activateTab(this, PagesModule.NO_PAGE_TAB_ID);
  }

  public void showFirstPage() {
    if (!this.pageViewMap.isEmpty()) {
      IPage firstPage = this.pageViewMap.keySet().iterator().next();
      // A first key equal to the top page means only the placeholder tab exists.
      if (!firstPage.equals(this.topPage)) {
        showPage(firstPage);
        return;
      }
    }
    showNoPagePanel();
  }

  /**
   * Show subpage in workspace
   * 
   * @param page
   */
  public void showPage(IPage page) {
    // The top page has no tab of its own, so it falls back to the first tab or the placeholder.
    if (page.equals(this.topPage)) {
      showFirstPage();
      return;
    }
    // The resolved tab page must already be a key of pageViewMap, otherwise getPageView throws.
    this.tabPage = PagesHelper.getTabPage(page, this.topPage);
    PageView pageView = getPageView(this.tabPage);
    if (pageView == null) {
      pageView = createPageView(this.tabPage);
    }
    // The view may show a page deeper than the tab page; the tab itself stays keyed by tabPage.
    pageView.showPage(page);
    getProgram().activateTab(this, this.tabPage);
  }

  /**
   * Return PageView of the tab page / may return null if no PageView was created yet
   * 
   * @param tabPage
   * @return the page view of the tab page or null
   */
  private PageView getPageView(IPage tabPage) {
    // An unknown key is an error, so a null result only ever means the view has not been created
    // yet.
    if (!this.pageViewMap.containsKey(tabPage)) {
      throw new IllegalStateException("Unknown page " + tabPage);
    }
    ContentPane contentPane = this.pageViewMap.get(tabPage);
    if (contentPane.getComponentCount() == 0) {
      return null;
    } else if (!tabPage.equals(this.topPage)) {
      return (PageView) contentPane.getComponent(0);
    }
    return null;
  }

  private PageView createPageView(IPage tabPage) {
    PageView pageView = new PageView(getProgram());
    this.pageViewMap.get(tabPage).add(pageView);
    return pageView;
  }

  /**
   * Fire the path from the top page down to the given page
   * 
   * @param page
   */
  private void firePathChange(IPage page) {
    ArrayList pathElementsList = new ArrayList();

    IPage currentPage = page;
    // Builds the path top-down: for top T, parent B under T and page C under B, the list becomes
    // [open B, open C]; for the top page itself it stays empty.
    while (!currentPage.equals(this.topPage)) {
      pathElementsList.add(0, WorkspaceProgramActionFactory.createOpenPageAction(getProgram(),
          currentPage));
      currentPage = currentPage.getParent();
    }

    firePathChange(pathElementsList);
  }

  /**
   * Add a Page to the Workspace
   * 
   * @param page
   */
  public void addPage(IPage page) {
    // Ignores duplicates, such as a child added event for a page that already has a tab.
    if (this.pageViewMap.containsKey(page)) {
      return;
    }
    // The first real tab replaces the placeholder.
    if (this.pageViewMap.containsKey(this.topPage)) {
      removeNoPageTab();
    }

    ContentPane container = getProgram().addTab(this, page, page.getName(), null);
    this.pageViewMap.put(page, container);
  }

  /**
   * Remove a page from the workspace
   * 
   * @param page
   */
  private void removePage(IPage page) {
    // While the whole space is being deleted, tabs are left untouched.
    if (DeletionManager.getInstance().deletionInProgress(this.topPage.getSpace())) {
      return;
    }
    this.pageViewMap.remove(page);
    getProgram().removeTab(this, page);
    // The focus moves only when the removed page was the active tab: to the first viewable sub
    // page not itself being deleted, or else to a new placeholder tab.
    if (page.equals(this.tabPage)) {
      IPage focusPage = null;
      for (IPage subPage : getViewableSubPages()) {
        if (!DeletionManager.getInstance().deletionInProgress(subPage)) {
          focusPage = subPage;
          break;
        }
      }

      if (focusPage == null) {
        addNoPageTab();
        showNoPagePanel();
      } else {
        showPage(focusPage);
      }
    }
  }

  @Override
  public void onActivate(Object tabId) {
    // Compared by identity against the placeholder token.
    if (PagesModule.NO_PAGE_TAB_ID == tabId) {
      this.tabPage = null;
      firePathChange(topPage);
    } else {
      this.tabPage = (IPage) tabId;
      PageView pageView = getPageView(this.tabPage);
      // On first activation the new view shows the tab page itself.
      if (pageView == null) {
        pageView = createPageView(this.tabPage);
        pageView.showPage(this.tabPage);
      }
      // The path follows the page currently shown in the view, which may lie below the tab page.
      firePathChange(pageView.getPage());
    }
  }

  /**
   * Get the active page
   * 
   * @return the page shown in the active tab or null
   */
  public IPage getActivePage() {
    if (this.tabPage == null) {
      return null;
    }
    return getPageView(this.tabPage).getPage();
  }

  @Override
  public void dispose() {
    super.dispose();
    if (this.pageListenerContainer != null) {
      RicliEventForwarder.getInstance().removeClientEventListener(this.pageListenerContainer);
    }
    // For the placeholder key getPageView returns null, so only PageViews are disposed here.
    for (IPage page : this.pageViewMap.keySet()) {
      PageView pageView = getPageView(page);
      if (pageView != null) {
        pageView.dispose();
      }
    }
    this.pageViewMap.clear();
  }

  /**
   * Adds and removes tabs when sub pages of the top page are added or removed.
   */
  private class TabModelRicliTopPagesListener implements RicliEventListener {
    public void eventPerformed(RicliEvent event) {
      // Events about children that are not pages are ignored.
      if (!(IPage.class.isAssignableFrom(event.getChildClass()))) {
        return;
      }
      switch (event.getType()) {
        case CHILD_ADDED:
          // Applies the same view permission check as getViewableSubPages, so only viewable pages
          // get tabs.
          if (SecurityUtils.hasPermission((IPage) event.getChild(),
              PermissionConstants.PAGE_VIEW)) {
            PagesModule.this.addPage((IPage) event.getChild());
          }
          break;
        case CHILD_REMOVED:
          PagesModule.this.removePage((IPage) event.getChild());
          break;
      }
    }
  }
}
