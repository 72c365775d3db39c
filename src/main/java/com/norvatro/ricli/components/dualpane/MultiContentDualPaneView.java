package com.norvatro.ricli.components.dualpane;

import com.norvatro.ricli.components.ExtentHelper;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;

/**
 * All content goes into one column installed as the content component. Calling setContentComponent
 * afterwards would detach that column, and the methods below would keep editing it.
 */
public class MultiContentDualPaneView extends DualPaneView {
	private Column contentColumn;
	
	/**
	 * Constructor used to create a two column pane used to view content in separate areas.
	 * 
	 * This variant of DualPaneView allows more than one component to be added to the content pane.
	 * This is done by simply using a Column instead of the Pane which
	 * is then set as the contentComponent.
	 * 
	 */
	public MultiContentDualPaneView() {
		super();

		
		contentColumn = new Column();
		
		contentColumn.setCellSpacing(ExtentHelper.VERTICAL_COMPONENT_SPACING);

		this.setContentComponent(contentColumn);
		
	}
	
	
	/**
	 * Adds a component to the content pane
	 * @param component The component to add
	 */
	public void addContentPaneComponent(Component component) {
		contentColumn.add(component);
	}
	
	/**
	 * Adds a component to the content pane
	 * @param component The component to add
	 * @param position The index of the component
	 */
	public void addContentPaneComponent(Component component, int position) {
		contentColumn.add(component, position);
	}
	
	
	/**
	 * Removes a component from the content pane
	 * @param component The component to remove
	 */
	public void removeContentPaneComponent(Component component) {
		contentColumn.remove(component);
	}
	
	/**
	 * Removes a specified component from the content area.
	 * @param position The index of the desired component to remove.
	 */
	public void removeContentPaneComponent(int position){
		contentColumn.remove(position);
	}
	
	public void removeAllContentPaneComponents(){
		// Clears only the content column; the side bar is not affected.
		contentColumn.removeAll();
	}


}
