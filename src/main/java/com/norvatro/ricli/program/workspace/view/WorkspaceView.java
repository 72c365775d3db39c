/*
 * Lays out the workspace screen as a path bar above a tab pane. Its methods add, remove, find and
 * activate tabs by their content component. Each tab's title and icon travel as TabPaneLayoutData
 * on its content component.
 */
package com.norvatro.ricli.program.workspace.view;

import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdSupport;
import com.norvatro.ricli.program.workspace.view.path.PathBar;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.SplitPane;
import nextapp.echo.extras.app.BorderPane;
import nextapp.echo.extras.app.TabPane;
import nextapp.echo.extras.app.event.TabSelectionListener;
import nextapp.echo.extras.app.layout.TabPaneLayoutData;

public class WorkspaceView extends BorderPane implements TestIdSupport {

    private PathBar pathBar;

    private TabPane tabPane;

    /**
     * The null generator is the default until setTestIdGenerator replaces it.
     */
    private TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;

    public WorkspaceView() {
        super();
        setStyleName("WorkspaceView");
        initComponents();
    }

    private void initComponents() {
        // Vertical split with the separator 20 pixels from the top: the first child, the path bar,
        // takes that space and the tab area fills the rest.
        SplitPane splitPane = new SplitPane(SplitPane.ORIENTATION_VERTICAL,
                                            new Extent(20));

        splitPane.add(createPathBar());

        splitPane.add(createTabPane());

        add(splitPane);
    }

    private Component createTabPane() {
        BorderPane contentPane = new BorderPane();

        contentPane.setStyleName("WorkspaceView.ContentAreaAndTabBar");

        tabPane = new TabPane();
        tabPane.setStyleName("TabPane.workspace");

        contentPane.add(tabPane);

        return contentPane;
    }

    private Component createPathBar() {
        pathBar = new PathBar();
        return pathBar;
    }

    /**
     * Compares components by identity and returns -1 when the component is not a tab.
     */
    public int getTabIndex(Component content) {
        for (int i = 0; i < tabPane.getComponentCount(); i++) {
            if (content == tabPane.getComponent(i)) {
                return i;
            }
        }

        return -1;
    }

    public Component getTabComponent(int index) {
        return tabPane.getComponent(index);
    }

    /**
     * The layout data is set on the content before it is added, because the tab pane takes each
     * tab's title and icon from it.
     */
    public void addTab(String name, ImageReference icon, Component content, int index) {
        TabPaneLayoutData layoutData = new TabPaneLayoutData();

        layoutData.setTitle(name);
        layoutData.setIcon(icon);

        content.setLayoutData(layoutData);
        tabPane.add(content, index);
    }

    public void removeTab(Component content) {
        tabPane.remove(content);
    }

    public void setActiveTab(Component content) {
        tabPane.setActiveTabIndex(getTabIndex(content));
    }

    public void addTabPaneListener(TabSelectionListener tabSelectionListener) {
        this.tabPane.addTabSelectionListener(tabSelectionListener);
    }

    public void removeTabPaneListener(TabSelectionListener tabSelectionListener) {
        this.tabPane.removeTabSelectionListener(tabSelectionListener);
    }

    public PathBar getPathBar() {
        return pathBar;
    }

    @Override
    public TestIdGenerator getTestIdGenerator() {
        return testIdGenerator;
    }

    /**
     * Assigns test ids to the path bar and the tab pane right away. Both exist from the
     * constructor on, so this can be called at any time after construction.
     */
    @Override
    public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
        this.testIdGenerator = testIdGenerator;

        testIdGenerator.assignTestId(pathBar, "PathBar");
        testIdGenerator.assignTestId(tabPane, "TabPane");
    }
}
