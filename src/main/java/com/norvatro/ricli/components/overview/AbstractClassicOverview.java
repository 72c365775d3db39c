/*
 * Builds a titled-canvas overview around an item pane renderer, creating the canvas lazily on the
 * first getComponent or rerender call. Rendering picks a TitledCanvasPane or a sized TitledCanvas
 * from the pane flag, applies the style, hands the canvas to a MenuBarManager, and fills it with a
 * Column holding the renderer's component and the optional footer. Menu bars live in a list
 * mirrored into the manager, so the manager can be rebuilt in list order. Context-menu actions,
 * default action, renderer and pane flag must be set before the first render and their setters
 * throw afterwards, while title bar, footer, height and style are pushed to a live canvas.
 */
package com.norvatro.ricli.components.overview;

import com.norvatro.echo.app.AbstractTitledCanvas;
import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.echo.app.TitledCanvasPane;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.item.ItemModel;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.item.selection.impl.DefaultItemSelectionModel;
import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.components.render.OverviewItemPaneRenderer;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.api.Disposable;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Button;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.ColumnLayoutData;
import nextapp.echo.extras.app.menu.DefaultMenuStateModel;

public abstract class AbstractClassicOverview<ModelType extends ItemModel> implements OverviewOld<ModelType, TitledCanvas> {

    private ModelType model;

    private ActionMenuModel contextMenuModel;

    private Action defaultAction;

    private TitleBar titleBar;

    /**
     * Fixed for the object's lifetime, since setItemSelectionModel always throws.
     */
    private ItemSelectionModel<ModelType> selectionModel = new DefaultItemSelectionModel<ModelType>();

    private boolean pane;

    private AbstractTitledCanvas titledCanvas;

    private Component footer;

    private Component content;

    private OverviewItemPaneRenderer itemPaneRenderer;

    private List<Component> menuBars = new ArrayList<>();

    private MenuBarManager menuBarManager;

    private String styleName;

    /**
     * Starts as NULL_GENERATOR until setTestIdGenerator passes a real one to the title bar and
     * renderer.
     */
    private TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;

    private Extent height;

    /**
     * The renderer receives this overview and the default style is Overview.Main; no test id
     * generator is handed to the title bar or renderer here.
     */
    public AbstractClassicOverview(TitleBar titleBar, ModelType model) {
        this.model = model;
        this.titleBar = titleBar;
        itemPaneRenderer = new ListItemPaneRenderer(this);
        menuBarManager = new MenuBarManager();
        setStyleName("Overview.Main");
    }

    @Override
    public ModelType getModel() {
        return model;
    }

    @Override
    public void setModel(ModelType model) {
        this.model = model;
    }

    @Override
    public ActionMenuModel getContextMenuModel() {
        return contextMenuModel;
    }

    @Override
    public void setContextMenuActions(Action... actions) {
        // content is only assigned during render, so this guard fires once the overview has been
        // drawn.
        if (content != null) {
            throw new IllegalStateException("Cannot set contextmenu actions when overview "
                    + "has already been rendered");
        }

        // Replaces any previous context menu model with a new one holding exactly the given
        // actions.
        contextMenuModel = new ActionMenuModel(new DefaultMenuStateModel());
        contextMenuModel.addActions(actions);
    }

    public void setContextMenuModel(ActionMenuModel menuModel) {
        if (content != null) {
            throw new IllegalStateException("Cannot set contextmenu actions when overview "
                    + "has already been rendered");
        }
        this.contextMenuModel = menuModel;
    }

    @Override
    public Action getDefaultAction() {
        return defaultAction;
    }

    @Override
    public void setDefaultAction(Action defaultAction) {
        if (content != null) {
            throw new IllegalStateException("Cannot set contextmenu default action when overview "
                    + "has already been rendered");
        }

        // Call setContextMenuActions or setContextMenuModel first: the action must already be in
        // the context menu model, and a null model also throws.
        if (contextMenuModel == null || contextMenuModel.indexOf(defaultAction) == -1) {
            throw new IllegalArgumentException("Default action is not a valid action");
        }

        this.defaultAction = defaultAction;
    }

    @Override
    public ItemSelectionModel getItemSelectionModel() {
        return selectionModel;
    }

    @Override
    public void setItemSelectionModel(ItemSelectionModel itemSelectionModel) {
        throw new UnsupportedOperationException("Selection model change not supported");
    }

    /**
     * The first call builds the whole canvas; later calls clear the renderer's state and rebuild
     * only the content column inside the existing canvas, keeping title bar, style and menu bars.
     */
    public void rerender() {
        if (titledCanvas == null) {
            render();
        } else {
            itemPaneRenderer.clearRenderState();
            render(titledCanvas);
        }
    }

    private void render(AbstractTitledCanvas canvas) {
        // A new Column replaces the previous content on each call, with the footer kept after the
        // item pane.
        content = new Column();
        content.add(itemPaneRenderer.getRenderedComponent());
        if (footer != null) {
            content.add(footer);
        }
        canvas.setContentComponent(content);
    }

    /**
     * Runs once; getComponent and rerender only reach it while titledCanvas is null.
     */
    private void render() {
        if (titledCanvas != null) {
            throw new IllegalStateException("Overview has already been rendered");
        }

        if (pane) {
            titledCanvas = new TitledCanvasPane(titleBar.getComponent());
        } else {
            // height is still null here if setHeight was never called.
            titledCanvas = new TitledCanvas(titleBar.getComponent());
            ((TitledCanvas) titledCanvas).setHeight(height);
        }

        if (styleName != null) {
            titledCanvas.setStyleName(styleName);
        }
        // setCanvas adds the mapped bars in hash order; refreshMenuBars then clears the headers
        // and re-adds every bar from menuBars, so the final header order follows the order of
        // addMenuBar calls.
        menuBarManager.setCanvas(titledCanvas);
        refreshMenuBars();

        render(titledCanvas);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Re-applies the test id generator to the new title bar and, once rendered, swaps the canvas
     * title component.
     */
    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
        assignTestIdGeneratorToTitleBar();

        if (titledCanvas != null) {
            titledCanvas.setTitleComponent(titleBar.getComponent());
        }
    }

    @Override
    public OverviewItemPaneRenderer getItemPaneRenderer() {
        return itemPaneRenderer;
    }

    @Override
    public void setItemPaneRenderer(OverviewItemPaneRenderer renderer) {
        if (titledCanvas != null) {
            throw new UnsupportedOperationException("Cannot change renderer when "
                    + "overview has been rendered already");
        }
        this.itemPaneRenderer = renderer;
        assignTestIdGeneratorToItemPaneRenderer();

    }

    public void setName(String name) {
        titleBar.setTitle(name);
    }

    public void setIcon(ImageReference image) {
        titleBar.setIcon(image);
    }

    @Override
    public AbstractTitledCanvas getComponent() {
        if (titledCanvas == null) {
            render();
        }

        return titledCanvas;
    }

    public boolean isPane() {
        return pane;
    }

    /**
     * Must precede the first render, and setHeight throws while this is true.
     */
    public void setPane(boolean pane) {
        if (titledCanvas != null) {
            throw new IllegalStateException();
        }

        this.pane = pane;
    }

    /**
     * Before rendering the footer is only stored; afterwards the old footer is removed from the
     * content column and the new one appended at its end.
     */
    public void setFooter(Component footer) {
        if (titledCanvas != null) {
            content.remove(this.footer);
            content.add(footer);
        }

        this.footer = footer;
    }

    @Override
    public void setHeight(Extent height) {
        // Only a non-pane overview has a height, and the cast below relies on pane being false.
        if (pane) {
            throw new IllegalStateException();
        }

        if (titledCanvas != null) {
            ((TitledCanvas) titledCanvas).setHeight(height);
        }

        this.height = height;
    }

    @Override
    public void doFooter() {
    }

    /**
     * Helper method that creates an overview "more" button.
     * <p>
     * You generally want to call
     * {@link #setFooter(nextapp.echo.app.Component) } with this result
     * value.
     *
     * @param
     * listener the listener that will be called if the button is pressed
     * @return a column containing the button
     */
    protected Column getMoreButton(ActionListener listener) {
        Column footerColumn = new Column();

        ColumnLayoutData placeButton = new ColumnLayoutData();
        // Right-aligns the button within the footer column.
        placeButton.setAlignment(new Alignment(Alignment.RIGHT, Alignment.CENTER));

        Button but = new Button(RicliImages.MORE_BUTTON.getImage());
        but.setToolTipText(KeywordConstants.MORE_UCASE.getLocalized() + "...");
        but.setLayoutData(placeButton);
        but.setFont(FontHelper.DEFAULT_BOLD_FONT);
        but.addActionListener(listener);

        footerColumn.add(but);
        return footerColumn;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;

        if (titledCanvas != null) {
            titledCanvas.setStyleName(styleName);
        }
    }

    /**
     * Read-only view; changes go through addMenuBar and removeMenuBar, which keep the list and the
     * manager in step.
     */
    protected List<Component> getMenuBars() {
        return Collections.unmodifiableList(menuBars);
    }

    /**
     * Before rendering the manager has no canvas, so the bar is only recorded and shown when
     * render attaches the canvas.
     */
    public void addMenuBar(Component bar) {
        menuBars.add(bar);
        menuBarManager.addMenuBar(bar);
    }

    public void removeMenuBar(Component bar) {
        menuBars.remove(bar);
        menuBarManager.removeMenuBar(bar);
    }

    /**
     * Does nothing until rendered; then rebuilds the manager from the list after dropping the
     * canvas header components.
     */
    public void refreshMenuBars() {
        if (titledCanvas != null) {
            menuBarManager.removeMenuBars();

            for (Component bar : getMenuBars()) {
                menuBarManager.addMenuBar(bar);
            }
        }
    }

    /**
     * Disposes the renderer, the context menu model and the default action when it implements
     * Disposable; menu bars and the footer are left as they are.
     */
    public void dispose() {
        if (itemPaneRenderer != null) {
            itemPaneRenderer.dispose();
        }
        if (contextMenuModel != null) {
            contextMenuModel.dispose();
        }
        if (defaultAction != null) {
            dispose(defaultAction);
        }
    }

    private void dispose(Action action) {
        if (action instanceof Disposable) {
            ((Disposable) action).dispose();
        }
    }

    @Override
    public TestIdGenerator getTestIdGenerator() {
        return testIdGenerator;
    }

    @Override
    public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
        this.testIdGenerator = testIdGenerator;
        assignTestIdGeneratorToTitleBar();
        assignTestIdGeneratorToItemPaneRenderer();
    }

    private void assignTestIdGeneratorToItemPaneRenderer() {
        testIdGenerator.assignTestIdGenerator(itemPaneRenderer, "ItemPane");
    }

    private void assignTestIdGeneratorToTitleBar() {
        testIdGenerator.assignTestIdGenerator(titleBar, "TitleBar");
    }

}
