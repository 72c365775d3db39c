/*
 * Contract for a client-side display object bound to a typed content model. It supplies the Echo
 * component, the title bar, the model and a get/set pair for the current view, and through its
 * super-interfaces it reacts to edit-mode changes and can be disposed.
 */
package com.norvatro.ricli.wisportlets;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.program.workspace.event.EditmodeChangeListener;
import com.norvatro.ricli.util.api.Disposable;

import nextapp.echo.app.Component;

public interface IEchoObject<ObjectType extends IWisObject<? extends IWisObjectType>> extends EditmodeChangeListener, Disposable{
	
	public Component getDisplay();
	
	public ObjectView getObjectView();
	
	public void setObjectView(ObjectView objectView);
	
	public TitleBar getTitleBar();
	
	public ObjectType getObjectModel();
}
