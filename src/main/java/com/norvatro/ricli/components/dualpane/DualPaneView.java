package com.norvatro.ricli.components.dualpane;

import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.style.InsetHelper;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.LayoutData;
import nextapp.echo.app.SplitPane;
import nextapp.echo.app.layout.SplitPaneLayoutData;

/**
 * Horizontal split pane whose first child is the side bar column and whose second child is the
 * content component.
 */
public class DualPaneView extends SplitPane {

	private Column sideBar;
	private Extent sideBarWidth;
	
	/**
	 * Constructor used to create a two column pane used to view the content in separate areas. (uses default side bar width)
	 */
	public DualPaneView() {
		this(ExtentHelper.SIDEBAR_WIDTH);
	}
	
	
	/**
	 * Constructor used to create a two column pane used to view the content in separate areas
	 * @param sideBarWidth The width of the side bar
	 */
	public DualPaneView(Extent sideBarWidth) {
		super(SplitPane.ORIENTATION_HORIZONTAL);
		
		this.sideBarWidth = sideBarWidth;
		// The separator position equals the side bar width. The width is stored so it can be
		// restored after the side bar is hidden.
		setSeparatorPosition(this.sideBarWidth);
		
		this.sideBar = new Column();
		sideBar.setInsets(InsetHelper.PROGRAM_SIDEBAR_INSIDE);
		sideBar.setCellSpacing(ExtentHelper.VERTICAL_COMPONENT_SPACING);
		this.add(sideBar);
	}
	
	
	/**
	 * Sets the side bar visibility
	 * @param visible True if visible
	 */
	public void setLeftPaneVisible(boolean visible) {
		sideBar.setVisible(visible);
		// Hiding the side bar also collapses the separator to zero, so the content takes the full
		// width. Showing it restores the width given at construction.
		if (visible) {
			setSeparatorPosition(sideBarWidth);
		} else {
			setSeparatorPosition(ExtentHelper.ZERO);
		}
	}
	
	/**
	 * Adds a Component to the side bar
	 * @param component The component to add
	 */
	public void addSideBarComponent(Component component) {
		sideBar.add(component);
	}
	
	/**
	 * Adds a component to the side bar
	 * @param component The component to add
	 * @param index The index of the component
	 */
	public void addSideBarComponent(Component component, int index) {
		sideBar.add(component, index);
	}
	
	
	/**
	 * Removes a component from the side bar
	 * @param component The component to remove
	 */
	public void removeSideBarComponent(Component component) {
		sideBar.remove(component);
	}
	
	
	/**
	 * Retrieves the width of the side bar
	 * @return The width of the side bar
	 */
	public Extent getSideBarWidth() {
		return sideBarWidth;
	}
	
	/**
	 * Sets the component to be displayed in the content section
	 * @param component The content section component
	 */
	public void setContentComponent(Component component) {
		// Index 0 is always the side bar, so only a previous content component at index 1 is
		// removed. This keeps the pane at two children.
		if (this.getComponentCount() > 1) {
			remove(1);
		}
		add(component);
		
		LayoutData layout = component.getLayoutData();
		SplitPaneLayoutData spld = null;

		// Layout data of any other type is left untouched and gets no content inset.
		if (layout == null) {
			spld = new SplitPaneLayoutData();
			component.setLayoutData(spld);
		} else if (layout instanceof SplitPaneLayoutData) {
			spld = (SplitPaneLayoutData) layout;
		}
		
		if (spld != null) {
			// The content inset is added to the insets already present, so passing the same
			// component again adds it a second time.
			spld.setInsets(InsetHelper.add(spld.getInsets(), InsetHelper.PROGRAM_CONTENTPANE_INSIDE));
		}
	}
	
	
	
}
