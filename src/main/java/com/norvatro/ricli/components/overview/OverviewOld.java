/*
 * Deprecated overview contract that joins test-id support with the model-typed Overview, hands out
 * an AbstractTitledCanvas as its component, accepts context-menu actions and has a doFooter step.
 */
package com.norvatro.ricli.components.overview;

import com.norvatro.echo.app.AbstractTitledCanvas;
import com.norvatro.ricli.components.item.ItemModel;
import com.norvatro.ricli.components.testid.TestIdSupport;
import com.norvatro.ricli.util.action.Action;

import nextapp.echo.app.Component;

@Deprecated
public interface OverviewOld<ModelType extends ItemModel, ComponentType extends Component> extends
	TestIdSupport, Overview<ModelType> {

	public AbstractTitledCanvas getComponent();

	public void setContextMenuActions(Action... contextMenuActions);

	public void doFooter();

}
