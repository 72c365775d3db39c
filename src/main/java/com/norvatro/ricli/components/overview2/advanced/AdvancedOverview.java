/*
 * Extends the generic overview with switchable item pane renderers and a toggleable search bar.
 * initComponents builds a hidden drop-down menu in the title bar. setModel then rebuilds the
 * renderer list from the column model's supported view types, adds one menu action per renderer
 * and activates the first one through setItemPaneRenderer. getComponent adds a search toggle
 * button to a menu bar once, keeping the toggle state in searchEnabled and pushing it to whichever
 * renderer is active. Switching renderers clears the model's search settings, and so does turning
 * search off.
 */
package com.norvatro.ricli.components.overview2.advanced;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.item.ItemModel;
import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.overview.OverviewButton;
import com.norvatro.ricli.components.overview2.ColumnModel;
import com.norvatro.ricli.components.overview2.Overview2;
import com.norvatro.ricli.components.overview2.ViewType;
import com.norvatro.ricli.components.render.OverviewItemPaneRenderer;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nextapp.echo.app.Button;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.RowLayoutData;
import nextapp.echo.extras.app.DropDownMenu;

public class AdvancedOverview<ItemType, FieldType extends ItemField>
		extends Overview2<ItemType, FieldType> {
	
	/** Layout data for the renderer menu in the title bar. */
	private static RowLayoutData SEARCH_BUTTON_ROW_LAYOUT = new RowLayoutData();

	static {
		// Static, so every overview shares this one layout object; the shown code uses it only to
		// place the renderer menu in the title bar row.
		SEARCH_BUTTON_ROW_LAYOUT.setInsets(new Insets(0, 8, 10, 0));
	}

	private List<AdvancedOverviewItemPaneRenderer<FieldType>> renderers;
	private DropDownMenu rendererMenu;
	private ActionMenuModel rendererModel;
	private List<SwitchRenderer> rendererSwitches;
	/**
	 * Read by getComponent only until the search button exists; after that setSearchVisible
	 * refuses to change it.
	 */
	private boolean searchVisible = true;
	/**
	 * Flipped by the search button and handed to each renderer as it becomes active, so a newly
	 * chosen renderer starts in the same search state.
	 */
	private boolean searchEnabled = false;

	private Button searchButton;

	public AdvancedOverview(String title, ImageReference icon,
			AdvancedItemModel<ItemType, FieldType> model, ColumnModel<FieldType> column) {
		this(title, icon, model, column, false);
	}

	public AdvancedOverview(String title, ImageReference icon,
			AdvancedItemModel<ItemType, FieldType> model, ColumnModel<FieldType> column, boolean pane) {
		super(title,icon,model,column,pane);
	}

	@SuppressWarnings("unchecked")
	@Override
	public AdvancedOverviewItemPaneRenderer<FieldType> getItemPaneRenderer() {
		return (AdvancedOverviewItemPaneRenderer<FieldType>) super.getItemPaneRenderer();
	}

	@Override
	public void setItemPaneRenderer(OverviewItemPaneRenderer pane) {
		// Other renderer types are rejected because the search toggle, icon and name used below
		// exist only on the advanced renderer interface.
		if (!(pane instanceof AdvancedOverviewItemPaneRenderer)) {
			throw new IllegalArgumentException("The renderer must be a AdvancedOverviewItemPaneRenderer.");
		}

		// An active search is dropped so the new renderer starts on an unfiltered model.
		if(this.getModel().getSearchSettings() != null) {
			this.getModel().setSearchSettings(null);
		}
		AdvancedOverviewItemPaneRenderer<FieldType> renderer = (AdvancedOverviewItemPaneRenderer<FieldType>) pane;
		renderer.setSearchEnabled(searchEnabled);

		super.setItemPaneRenderer(pane);

		// Disables the menu action of the active renderer and enables every other one, compared by
		// reference, so the menu offers only real switches.
		for (SwitchRenderer r : rendererSwitches) {
			r.setEnabled(r.renderer != pane);
		}

		rendererMenu.setExpandIcon(renderer.getIcon());
	}

	@Override
	public void setModel(ItemModel model) {
		if (!(model instanceof AdvancedItemModel)) {
			throw new IllegalArgumentException(
					"The model must be a AdvancedItemModel.");
		}

		super.setModel(model);

		// Relies on initComponents having already created rendererSwitches, rendererModel and
		// rendererMenu, or these calls throw a NullPointerException. Each model change discards
		// the previous renderers and their menu actions before rebuilding.
		renderers = new ArrayList<AdvancedOverviewItemPaneRenderer<FieldType>>();
		rendererSwitches.clear();
		rendererModel.removeActions();

		Collection<ViewType> views = this.getColumnModel().getSupportedViewTypes();
		// The list renderer needs DETAILED; the tiles renderer needs both MINIMAL and STANDARD.
		// For example, a column model supporting only MINIMAL and DETAILED yields just the list
		// renderer, and the menu stays hidden.
		if (views.contains(ViewType.DETAILED)) {
			addRenderer(new AdvancedListItemPaneRenderer<>(this));
		}

		if (views.contains(ViewType.MINIMAL) &&
				views.contains(ViewType.STANDARD)) {
			addRenderer(new TilesGridItemPaneRenderer<FieldType>(this));
		}
		if (renderers.isEmpty()) {
			throw new IllegalArgumentException(
					"The model must support ViewTypes.");
		}

		setItemPaneRenderer(renderers.get(0));
	}

	public Collection<AdvancedOverviewItemPaneRenderer<FieldType>> getRenderers() {
		return Collections.unmodifiableCollection(renderers);
	}

	private void addRenderer(AdvancedOverviewItemPaneRenderer<FieldType> renderer) {
		renderers.add(renderer);
		SwitchRenderer r = new SwitchRenderer(renderer);
		rendererSwitches.add(r);
		rendererModel.addActions(r);
		// The menu becomes visible only from the second renderer on, when there is a choice.
		rendererMenu.setVisible(renderers.size() > 1);
	}

	@Override
	public AdvancedItemModel<ItemType, FieldType> getModel() {
		return (AdvancedItemModel<ItemType, FieldType>) super.getModel();
	}

	@Override
	protected void initComponents() {
		super.initComponents();

		rendererModel = new ActionMenuModel();
		rendererSwitches = new ArrayList<SwitchRenderer>();

		rendererMenu = new DropDownMenu(null);
		rendererMenu.setHeight(new Extent(16));
		rendererMenu.setLayoutData(SEARCH_BUTTON_ROW_LAYOUT);
		rendererMenu.setMenuWidth(new Extent(100));
		rendererMenu.setStyleName("ToggleMenu");
		rendererMenu.setVisible(false);
		rendererModel.connect(rendererMenu);

		addTitleBarPart(rendererMenu, -1);
	}

	@Override
	public Component getComponent() {
		Component content = super.getComponent();
		// The button is created only once, and its existence marks the search control as drawn,
		// which setSearchVisible checks.
		if(searchVisible && searchButton == null) {
			searchButton = new OverviewButton(
					getSearchBtnText(false),
					RicliImages.ICON_SEARCH_SMALL.getImage());
			searchButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// When search is turned off, an active search is cleared first so the model is
					// not left filtered by a bar that is no longer shown.
					if(searchEnabled && getModel().getSearchSettings() != null) {
						getModel().setSearchSettings(null);
					}
					searchEnabled = !searchEnabled;
					searchButton.setText(getSearchBtnText(searchEnabled));
					getItemPaneRenderer().setSearchEnabled(searchEnabled);
				}
			});

			Collection<?> menuBars = this.getMenuBarManager().getMenuBars();
			Component menuBar;
			// With no menu bar, a new toolbar is created to hold the button; otherwise the button
			// is appended to the first existing bar after a separator image.
			if(menuBars.isEmpty()) {
				ToolBarBuilder toolBarBuilder = new ToolBarBuilder();
				menuBar = toolBarBuilder.getToolBar();
				this.getMenuBarManager().addMenuBar(menuBar);
			} else {
				/* Use the first menuBar that is found */
				menuBar = (Component)menuBars.iterator().next();
				menuBar.add(new ImageIcon(RicliImages.SEPERATOR.getImage()));
			}
			menuBar.add(searchButton);
		}
		return content;
	}

	private static String getSearchBtnText(boolean barEnabled) {
		return barEnabled ? KeywordConstants.SEARCH_TOOLBAR_HIDE.getLocalized()
				: KeywordConstants.SEARCH_TOOLBAR_SHOW.getLocalized();
	}

	public void setSearchVisible(boolean visible) {
		// Passing the current value is allowed even after drawing; only a real change after the
		// button exists throws.
		if(visible == this.searchVisible) {
			return;
		}
		if(searchButton != null) {
			throw new IllegalStateException(
					"Cannot change visibility of search, component already drawn");
		}
		this.searchVisible = visible;
	}

	/**
	 * Menu action that activates one renderer. Its label and icons come from that renderer, and
	 * setItemPaneRenderer toggles its enabled state.
	 */
	private class SwitchRenderer extends AbstractAction {

		private final AdvancedOverviewItemPaneRenderer<FieldType> renderer;

		public SwitchRenderer(AdvancedOverviewItemPaneRenderer<FieldType> renderer) {
			super(renderer.getName(), renderer.getIcon(), renderer.getDisabledIcon());
			this.renderer = renderer;
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			setItemPaneRenderer(renderer);
		}

	}

}
