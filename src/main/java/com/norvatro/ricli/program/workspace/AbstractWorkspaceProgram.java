/*
 * Hosts a workspace as a tabbed program that owns a WorkspaceView, a path bar, an ordered list of
 * modules, and the records that tie each tab to the module and id that opened it. Modules are
 * registered in the constructor or later through insertModule, and each is hooked to the path
 * bar's listener. Their initialize calls wait until ensureInitialized runs, either on first
 * activation or from a getter that needs the modules. A new tab is placed by summing per-module
 * tab counts, so it lands after the tabs of every earlier module and after its own module's
 * existing tabs. Edit-mode changes go to registered listeners, and each listener gets the current
 * state as soon as it is added.
 */
package com.norvatro.ricli.program.workspace;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.program.AbstractProgram;
import com.norvatro.ricli.program.workspace.actions.PageAction;
import com.norvatro.ricli.program.workspace.actions.WorkspaceProgramActionFactory;
import com.norvatro.ricli.program.workspace.api.IWorkspaceProgram;
import com.norvatro.ricli.program.workspace.event.EditmodeChangeListener;
import com.norvatro.ricli.program.workspace.modules.WorkspaceModuleProviderTracker;
import com.norvatro.ricli.program.workspace.modules.api.WorkspaceModule;
import com.norvatro.ricli.program.workspace.modules.pages.PagesModule;
import com.norvatro.ricli.program.workspace.view.WorkspaceView;
import com.norvatro.ricli.program.workspace.view.path.PathBarController;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nextapp.echo.app.Component;
import nextapp.echo.app.ContentPane;
import nextapp.echo.app.ImageReference;
import nextapp.echo.extras.app.event.TabSelectionEvent;
import nextapp.echo.extras.app.event.TabSelectionListener;

public abstract class AbstractWorkspaceProgram<Type extends AbstractWorkspace> extends AbstractProgram
        implements IWorkspaceProgram<Type> {
    private Type workspace;
    /**
     * Starts in normal mode; a starter may switch it right after creation.
     */
    private boolean editmode = false;
    private Language language;
    private List<EditmodeChangeListener> editModeChangeListeners =
            new ArrayList<EditmodeChangeListener>();
    private WorkspaceView workspaceView;
    private PathBarController pathBarController;
    private PageAction firstPathBarAction;
    /**
     * Keys are the ContentPanes made by addTab; values name the owning module and the caller's id,
     * so a selected tab can be traced back to its module.
     */
    private Map<Component, TabIdentifier> tabComponentMap = new HashMap<Component, TabIdentifier>();
    /**
     * Number of tabs each module currently has open; a missing entry counts as zero.
     */
    private Map<WorkspaceModule, Integer> tabRangeMap = new HashMap<WorkspaceModule, Integer>();
    /**
     * Display order of modules, which is also the order of their tabs, their initialize calls and
     * their dispose calls.
     */
    private List<WorkspaceModule> modules = new ArrayList<WorkspaceModule>();
    /**
     * Only modules registered with a non-null id appear here.
     */
    private Map<String, WorkspaceModule> moduleIds = new HashMap<String, WorkspaceModule>();
    private PagesModule pagesModule;
    /**
     * Built once in the constructor; getWorkspaceContextMenuActions returns this list itself.
     */
    private List<Action> contextMenuActions = new ArrayList<Action>();
    /**
     * Guards ensureInitialized so providers are invoked and modules initialized only once.
     */
    private boolean initialized;

    public AbstractWorkspaceProgram(Type workspace) {
        this.workspace = workspace;
        this.language = Language.getDefaultLanguage();
        contextMenuActions.add(WorkspaceProgramActionFactory
                .createWorkspacePropertiesAction(workspace));
        contextMenuActions.add(WorkspaceProgramActionFactory.createWorkspaceRolesAction(workspace));
        contextMenuActions.add(MenuSeparatorAction.INSTANCE);
        contextMenuActions.add(WorkspaceProgramActionFactory.createEditModeAction(this));

        this.workspaceView = new WorkspaceView();
        this.workspaceView.addTabPaneListener(new TabListener());
        getTestIdGenerator().assignTestIdGenerator(workspaceView, "View");

        // Must run after workspaceView exists, because it reads the view's path bar, and before
        // the first addModule, because insertModule registers the path bar controller's listener.
        initPathBar();

        getDisplay().add(workspaceView);

        // insertModule only appends or places a module after a sibling, so the pages module stays
        // first and its tabs lead the tab strip.
        this.pagesModule = new PagesModule(this);
        addModule(pagesModule, "workspace.pages.module");
    }

    public void onActivate() {
        super.onActivate();
        ensureInitialized();
    }

    protected void ensureInitialized() {
        if (this.initialized) {
            return;
        }
        // Providers run before the loop, so modules they add while the flag is still false are
        // initialized by the loop rather than at insertion.
        ServiceLocator
                .getService(WorkspaceModuleProviderTracker.class).invokeProviders(this);
        for (WorkspaceModule module : this.modules) {
            module.initialize();
        }
        // The flag is set before showFirstPage, so any getter reached from there returns at once
        // instead of invoking providers again.
        this.initialized = true;

        this.pagesModule.showFirstPage();
    }

    public boolean containsModule(String id) {
        // Unlike getModule, this does not trigger initialization, so it only sees modules added so
        // far.
        return this.moduleIds.containsKey(id);
    }

    public WorkspaceModule getModule(String id) {
        // Checked explicitly because HashMap accepts a null key and would silently return null.
        if (id == null) {
            throw new NullPointerException("argument id may not be null");
        }
        // Initializing first makes modules contributed by providers visible to the lookup.
        ensureInitialized();
        return this.moduleIds.get(id);
    }

    public void addModule(WorkspaceModule module) {
        insertModule(module, null, null);
    }

    public void addModule(WorkspaceModule module, String id) {
        insertModule(module, null, id);
    }

    public void insertModule(WorkspaceModule module, String siblingId) {
        insertModule(module, siblingId, null);
    }

    public void insertModule(WorkspaceModule module, String siblingId, String id) {
        // A duplicate id is rejected before any state changes.
        if (id != null && containsModule(id)) {
            throw new IllegalArgumentException("Given id [" + id + "] is not unique");
        }

        // An unknown or null siblingId leaves siblingModule null, so the module is appended.
        // Example: with modules [pages, members, files], inserting X after
        // "workspace.members.module" puts it at index 1+1=2, giving [pages, members, X, files].
        WorkspaceModule siblingModule = siblingId == null ? null : this.moduleIds.get(siblingId);

        if (siblingModule == null) {
            this.modules.add(module);
        } else {
            this.modules.add(this.modules.indexOf(siblingModule) + 1, module);
        }

        if (id != null) {
            this.moduleIds.put(id, module);
        }

        module.addPathChangeListener(pathBarController.getPathChangeListener());

        // Before initialization, ensureInitialized initializes every module in order; after it, a
        // late module is initialized here.
        if (this.initialized) {
            module.initialize();
        }
    }

    public void removeModule(WorkspaceModule module) {
        module.removePathChangeListener(this.pathBarController.getPathChangeListener());

        // Entries are removed through the iterator because they are deleted while the map is
        // traversed.
        Iterator iter = this.tabComponentMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (((TabIdentifier) entry.getValue()).module == module) {
                this.workspaceView.removeTab((Component) entry.getKey());
                iter.remove();
            }
        }
        this.tabRangeMap.remove(module);

        this.modules.remove(module);
        // Removing through the values view drops the id mapping without knowing the id.
        this.moduleIds.values().remove(module);

        module.dispose();
    }

    private void initPathBar() {
        // The fixed leading path bar entry opens the workspace's top page.
        this.firstPathBarAction =
                WorkspaceProgramActionFactory.createOpenPageAction(this, workspace.getTopPage());

        this.pathBarController =
                new PathBarController(this, this.workspaceView.getPathBar(), Arrays
                        .asList(new Action[] {this.firstPathBarAction}));
    }

    public PagesModule getPagesModule() {
        ensureInitialized();
        return this.pagesModule;
    }

    public Type getWorkspace() {
        return workspace;
    }

    public Language getLanguage() {
        return language;
    }

    public String getTitle() {
        return workspace.getDisplayName();
    }

    public void dispose() {
        super.dispose();
        // Modules are disposed in list order before the bookkeeping is cleared; afterwards
        // getModule returns null because the initialized flag stays set.
        for (WorkspaceModule module : this.modules) {
            module.dispose();
        }
        this.modules.clear();
        this.moduleIds.clear();
        this.editModeChangeListeners.clear();
        this.tabComponentMap.clear();
        this.tabRangeMap.clear();

    }

    public List<Action> getWorkspaceContextMenuActions() {
        return contextMenuActions;
    }

    @Override
    public List<Action> getContextMenuActions() {
        // A fresh list is returned, so callers can change it without touching contextMenuActions:
        // the four workspace entries, a separator, then the inherited actions.
        ArrayList returnActions = new ArrayList(getWorkspaceContextMenuActions());
        returnActions.add(MenuSeparatorAction.INSTANCE);
        returnActions.addAll(super.getContextMenuActions());
        return returnActions;
    }

    /**
     * Sets the workspace in edit-mode or normal-mode.
     * 
     * @param editmode true for edit-mode
     */
    public void setEditmode(boolean editmode) {
        this.editmode = editmode;

        // Listeners are called even when the value did not change.
        for (EditmodeChangeListener listener : this.editModeChangeListeners) {
            listener.editmodeChanged(editmode);
        }
    }

    public boolean getEditmode() {
        return this.editmode;
    }

    public void addEditModeChangeListener(EditmodeChangeListener listener) {
        this.editModeChangeListeners.add(listener);
        // The immediate call brings a new listener in line with the current mode without waiting
        // for the next change.
        listener.editmodeChanged(getEditmode());
    }

    public void removeEditModeChangeListener(EditmodeChangeListener listener) {
        this.editModeChangeListeners.remove(listener);
    }

    public void activateTab(WorkspaceModule module, Object id) {
        // Looking up the component first means an unknown module and id pair throws
        // IllegalArgumentException before the module's onActivate runs.
        Component component = getTabComponent(module, id);
        module.onActivate(id);
        workspaceView.setActiveTab(component);
    }

    public ContentPane addTab(WorkspaceModule module, Object id, String title, ImageReference icon) {
        // An empty pane that the calling module fills.
        ContentPane component = new ContentPane();
        addTab(module, title, icon, component);
        tabComponentMap.put(component, new TabIdentifier(module, id));
        return component;
    }

    public void removeTab(WorkspaceModule module, Object id) {
        // Throws for an unknown tab before the view, the map or the count is changed.
        Component component = getTabComponent(module, id);
        workspaceView.removeTab(component);
        tabComponentMap.remove(component);
        decreaseModuleTabCount(module);
    }

    private void addTab(WorkspaceModule module, String title, ImageReference icon,
            Component component) {
        // Sums the tab counts of the modules up to and including the target. Example: pages has 2
        // tabs and members has 1; a new members tab gets index 2+1=3, right after members'
        // existing tab. A module not in the list gets the total, so its tab goes last.
        int tabIndex = 0;
        Iterator iter = this.modules.iterator();
        while (iter.hasNext()) {
            WorkspaceModule currentModule = (WorkspaceModule) iter.next();
            tabIndex += getModuleTabCount(currentModule);
            if (currentModule == module) {
                break;
            }
        }
        workspaceView.addTab(title, icon, component, tabIndex);
        increaseModuleTabCount(module);
    }

    private int getModuleTabCount(WorkspaceModule module) {
        if (this.tabRangeMap.containsKey(module)) {
            return this.tabRangeMap.get(module).intValue();
        }
        return 0;
    }

    private void increaseModuleTabCount(WorkspaceModule module) {
        if (this.tabRangeMap.containsKey(module)) {
            this.tabRangeMap.put(module, getModuleTabCount(module) + 1);
        } else {
            this.tabRangeMap.put(module, 1);
        }
    }

    private void decreaseModuleTabCount(WorkspaceModule module) {
        // There is no lower bound here; counts only go down through removeTab, which first
        // confirms the tab exists.
        this.tabRangeMap.put(module, getModuleTabCount(module) - 1);
    }

    private Component getTabComponent(WorkspaceModule module, Object id) {
        Iterator iter = this.tabComponentMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Modules are matched with equals, unlike removeModule's identity check, and a null id
            // throws NullPointerException.
            if (module.equals(((TabIdentifier) entry.getValue()).module)
                    && id.equals(((TabIdentifier) entry.getValue()).id)) {
                return (Component) entry.getKey();
            }
        }
        throw new IllegalArgumentException("Module " + module + " does not have tab " + id);
    }

    private void notifyTabActivated(int index) {
        // Relies on every tab in the view having been added through addTab, so the lookup finds an
        // identifier.
        TabIdentifier tabId =
                this.tabComponentMap.get(workspaceView.getTabComponent(index));
        tabId.module.onActivate(tabId.id);
    }

    /**
     * Registered on the view in the constructor; forwards user tab selections to the owning
     * module.
     */
    private final class TabListener implements TabSelectionListener {
        public void tabSelected(TabSelectionEvent e) {
            notifyTabActivated(e.getTabIndex());
        }
    };

    /**
     * Pairs a module with its caller-chosen tab id; it is only used as a map value, so it defines
     * no equality.
     */
    private static final class TabIdentifier {
        private WorkspaceModule module;
        private Object id;

        public TabIdentifier(WorkspaceModule module, Object id) {
            this.module = module;
            this.id = id;
        }
    }
}
