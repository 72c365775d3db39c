/*
 * Synchronizes a WorkspaceGridPlaceHolder with the client by loading its scripts and exposing a
 * childRenderId property that names the TitledCanvas the placeholder holds. The value comes from
 * the first child, looking through a ContextMenu to the canvas it applies to, and it is resent
 * only when the placeholder's children are added or removed.
 */
package com.norvatro.ricli.webcontainer.sync.component;

import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.ricli.program.workspace.modules.pages.WorkspaceGridPlaceHolder;
import com.norvatro.ricli.webcontainer.service.CommonService;

import java.util.ArrayList;
import java.util.Iterator;

import nextapp.echo.app.Component;
import nextapp.echo.app.update.ServerComponentUpdate;
import nextapp.echo.app.util.Context;
import nextapp.echo.extras.app.ContextMenu;
import nextapp.echo.webcontainer.AbstractComponentSynchronizePeer;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.UserInstance;
import nextapp.echo.webcontainer.WebContainerServlet;
import nextapp.echo.webcontainer.service.JavaScriptService;
import nextapp.echo.webcontainer.util.MultiIterator;

public class WorkspaceGridPlaceHolderPeer extends AbstractComponentSynchronizePeer {
    private static final String PROPERTY_CHILD_RENDER_ID = "childRenderId";
    
    private static final Service WORKSPACE_GRID_PLACE_HOLDER_SERVICE = JavaScriptService.forResources("Ricli.WorkspaceGridPlaceHolder",
            new String[] {
           "com/norvatro/ricli/webcontainer/resource/js/Application.WorkspaceGridPlaceHolder.js",
           "com/norvatro/ricli/webcontainer/resource/js/Render.WorkspaceGridPlaceHolder.js"
            });
   
   static {
       // Registers the placeholder scripts once per class load so that init can request them by
       // id.
       WebContainerServlet.getServiceRegistry().add(WORKSPACE_GRID_PLACE_HOLDER_SERVICE);
   }
   
   public WorkspaceGridPlaceHolderPeer (){
       // Declared so the framework asks getOutputProperty for it; the value is computed there, not
       // stored on the component.
       addOutputProperty(PROPERTY_CHILD_RENDER_ID);
   }
    
   @Override
    public Object getOutputProperty(Context context, Component component, String propertyName, int propertyIndex) {
       UserInstance ui = (UserInstance) context.get(UserInstance.class);
       if (PROPERTY_CHILD_RENDER_ID.equals(propertyName)) {
           
           TitledCanvas titledCanvas;
           
           // Only the first child is considered; an empty placeholder yields null.
           Component child = component.getComponentCount() > 0 ? component.getComponent(0) : null;
           if (child == null){
               return null;
           }
           
           // The canvas may be wrapped in a context menu
           if (child instanceof TitledCanvas){
               titledCanvas = (TitledCanvas)child;
           } else if (child instanceof ContextMenu){
               // getApplyTo must return a TitledCanvas, otherwise the cast throws
               // ClassCastException.
               titledCanvas = (TitledCanvas)((ContextMenu)child).getApplyTo();
           } else {
               // Any other child type also produces null.
               return null;
           }
          
           // The client receives the canvas's own id, not the id of the context menu wrapping it.
           return ui.getClientRenderId(titledCanvas);
       }
       
       return super.getOutputProperty(context, component, propertyName, propertyIndex);
   } 
   
    @Override
    public Iterator getUpdatedOutputPropertyNames(Context context, Component component,
            ServerComponentUpdate update) {
        Iterator normalProperties = super.getUpdatedOutputPropertyNames(context, component, update);
        
        ArrayList extraProperties = new ArrayList();
        
        // Swapping the canvas counts as both a removal and an addition, so the id is resent;
        // otherwise this method adds nothing to the superclass's list.
        if (update.hasAddedChildren() || update.hasRemovedChildren()){
            extraProperties.add(PROPERTY_CHILD_RENDER_ID);
        }
        
        return new MultiIterator(new Iterator[]{normalProperties, extraProperties.iterator()});
   }
   
   @Override
    public void init(Context context, Component component) {
        super.init(context, component);
        ServerMessage serverMessage = (ServerMessage) context.get(ServerMessage.class);
        // Both the shared library and the placeholder scripts are requested for each placeholder
        // that is initialised.
        serverMessage.addLibrary(CommonService.INSTANCE.getId());
        serverMessage.addLibrary(WORKSPACE_GRID_PLACE_HOLDER_SERVICE.getId());
    }
   
   @Override
    public Class<?> getComponentClass() {
        return WorkspaceGridPlaceHolder.class;
    }

    @Override
    public String getClientComponentType(boolean shortType) {
        // Fully qualified class name, whatever shortType is.
        return getComponentClass().getName();
    }
}
