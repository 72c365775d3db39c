/*
 * Assembles an overview from a title bar, a titled canvas and a content column. The canvas is a
 * pane variant or a plain one, fixed at construction. The item pane comes from the renderer
 * lazily, on getComponent, and is inserted at the top of the column ahead of any footer. Changing
 * the renderer or the context menu model after that removes the pane and builds it again. The item
 * model goes to the title bar, and dispose releases the title bar, renderer, context menu and a
 * disposable default action.
 */
package com.norvatro.ricli.components.overview2;

import com.norvatro.echo.app.AbstractTitledCanvas;
import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.echo.app.TitledCanvasPane;
import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.item.ItemModel;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.item.selection.impl.DefaultItemSelectionModel;
import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.components.overview.MenuBarManager;
import com.norvatro.ricli.components.overview.Overview;
import com.norvatro.ricli.components.render.OverviewItemPaneRenderer;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdSupport;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.api.Disposable;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;

/**
 * Second generation Overview.
 */
public class Overview2<ItemType, FieldType extends ItemField> implements Overview<ItemModel<ItemType>>, TestIdSupport {
	/** The main canvas. */
	private AbstractTitledCanvas canvas;
	private OverviewTitleBar<ItemType> overviewTitleBar;
	private ItemModel<ItemType> model;
	private ColumnModel<FieldType> columnModel;
	private ActionMenuModel contextMenuModel;
	private Action doubleClickAction;

	/**
	 * Fixed for the life of the overview, because setItemSelectionModel always throws.
	 */
	private ItemSelectionModel<ItemType> selectionModel = new DefaultItemSelectionModel<ItemType>();
	private MenuBarManager menuBarManager;
	private Component footer;
	private Component content;
	private Component itemPane;
	private OverviewItemPaneRenderer itemPaneRenderer;
	/**
	 * Chooses TitledCanvasPane over TitledCanvas and also decides whether setHeight is allowed.
	 */
	private final boolean pane;
	/**
	 * Starts as NULL_GENERATOR until setTestIdGenerator replaces it.
	 */
	private TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;

	public Overview2(String title, ImageReference icon, ItemModel<ItemType> model, ColumnModel<FieldType> columnModel) {
		this(title, icon, model, columnModel, false);
	}

	public Overview2(String title, ImageReference icon, ItemModel<ItemType> model, ColumnModel<FieldType> columnModel, boolean pane) {
		this.columnModel = columnModel;
		this.pane = pane;
		// Must run before setTitle, setIcon and setModel, since they delegate to the title bar
		// created here.
		initComponents();

		setTitle(title);
		setIcon(icon);
		setModel(model);

		canvas.setStyleName("Overview.Main");
	}

	@Override
	public void setModel(ItemModel<ItemType> model) {
		this.model = model;
		// The title bar swaps its navigator to match the new model.
		overviewTitleBar.setModel(model);
	}

	@Override
	public ItemModel<ItemType> getModel() {
		return model;
	}

	public ColumnModel<FieldType> getColumnModel() {
		return columnModel;
	}

	/**
	 * Creates and initializes all components.
	 */
	protected void initComponents() {
		overviewTitleBar = new OverviewTitleBar<ItemType>();

		if (pane) {
			canvas = new TitledCanvasPane(overviewTitleBar.getComponent());
		} else {
			canvas = new TitledCanvas(overviewTitleBar.getComponent());
		}

		content = new Column();
		canvas.setContentComponent(content);
		menuBarManager = new MenuBarManager(canvas);
	}

	@Override
	public ActionMenuModel getContextMenuModel() {
		return contextMenuModel;
	}

	public void setContextMenuModel(ActionMenuModel contextMenuModel) {
		this.contextMenuModel = contextMenuModel;

		// render method has been called already?
		boolean rendered = itemPane != null;
		// The existing pane is removed and the renderer's state cleared, so renderItems builds a
		// fresh pane. Before the first render, storing the model is enough.
		if (rendered) {
			// yes - reinitialize contextmenus
			clearItemPane();
			itemPaneRenderer.clearRenderState();
			renderItems();
		}
	}

	private void clearItemPane() {
		content.remove(itemPane);
		itemPane = null;
	}

	@Override
	public Action getDefaultAction() {
		return doubleClickAction;
	}

	@Override
	public void setDefaultAction(Action defaultAction) {
		doubleClickAction = defaultAction;
	}

	@Override
	public ItemSelectionModel<ItemType> getItemSelectionModel() {
		return selectionModel;
	}

	@Override
	public void setItemSelectionModel(ItemSelectionModel itemSelectionModel) {
		throw new UnsupportedOperationException("Selection model change not supported");
	}

	@Override
	public OverviewItemPaneRenderer getItemPaneRenderer() {
		return itemPaneRenderer;
	}

	@Override
	public void setItemPaneRenderer(OverviewItemPaneRenderer renderer) {
		if (renderer == null)
			throw new IllegalArgumentException("renderer may not be null");
		boolean rendered = itemPane != null;
		// Only an already rendered overview drops its pane and disposes the old renderer before
		// rendering again with the new one.
		if (rendered) {
			clearItemPane();
			itemPaneRenderer.dispose();
		}
		itemPaneRenderer = renderer;
		if (rendered) {
			renderItems();
		}
	}

	private void renderItems() {
		// Guards against a second pane; both rebuild paths clear the old pane first.
		if (itemPane != null)
			throw new IllegalStateException("Already rendered");
		// Without a renderer nothing is added and itemPane stays null, so the next getComponent
		// tries again.
		if (itemPaneRenderer != null) {
			itemPane = itemPaneRenderer.getRenderedComponent();
			// Index 0 keeps the pane above a footer, which is appended at the end.
			content.add(itemPane, 0);
		}
	}

	public void setFooter(Component footer) {
		// Replaces any earlier footer; passing null only removes it.
		if (this.footer != null)
			content.remove(this.footer);
		if (footer != null)
			content.add(footer);
		this.footer = footer;
	}

	public MenuBarManager getMenuBarManager() {
		return menuBarManager;
	}

	protected void addTitleBarPart(Component part, int layerIndex) {
		overviewTitleBar.addTitleBarPart(part, layerIndex);
	}

	@Override
	public void setHeight(Extent height) {
		// In pane mode the canvas is a TitledCanvasPane, so the cast below would fail.
		if (pane)
			throw new IllegalStateException();
		((TitledCanvas) canvas).setHeight(height);
	}

	public void setTitle(String title) {
		overviewTitleBar.setTitle(title);
	}

	public void setIcon(ImageReference icon) {
		overviewTitleBar.setIcon(icon);
	}

	public Component getComponent() {
		// Renders lazily on first use, or after an earlier attempt that had no renderer.
		if (itemPane == null)
			renderItems();
		return canvas;
	}

	@Override
	public void dispose() {
		if (overviewTitleBar != null)
			overviewTitleBar.dispose();
		if (itemPaneRenderer != null)
			itemPaneRenderer.dispose();
		if (contextMenuModel != null)
			contextMenuModel.dispose();
		// The default action is released only when it implements Disposable.
		if (doubleClickAction instanceof Disposable)
			((Disposable) doubleClickAction).dispose();
	}

	@Override
	public TestIdGenerator getTestIdGenerator() {
		return testIdGenerator;
	}

	@Override
	public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
		this.testIdGenerator = testIdGenerator;
		// Applies to the title bar and the renderer held at this moment, under the names TitleBar
		// and ItemPane.
		assignTestIdGeneratorToTitleBar();
		assignTestIdGeneratorToItemPaneRenderer();
	}

	private void assignTestIdGeneratorToItemPaneRenderer() {
		testIdGenerator.assignTestIdGenerator(itemPaneRenderer, "ItemPane");
	}

	private void assignTestIdGeneratorToTitleBar() {
		testIdGenerator.assignTestIdGenerator(overviewTitleBar, "TitleBar");
	}
}
