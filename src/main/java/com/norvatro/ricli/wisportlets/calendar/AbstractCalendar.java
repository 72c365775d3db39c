package com.norvatro.ricli.wisportlets.calendar;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.view.AbstractEchoObject;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.selection.SelectionManageable;
import com.norvatro.ricli.wisportlets.calendar.action.CalendarActionFactory;
import com.norvatro.ricli.wisportlets.calendar.ui.CalendarItemModel;
import com.norvatro.ricli.wisportlets.calendar.ui.CalendarOverviewController;
import com.norvatro.ricli.wisportlets.calendar.ui.CalendarPortletOverview;

import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionListener;

/** 
 * Provides the infrastructure for a <code>CalendarPortlet</code> or 
 * <code>CalendarStartlet</code>, and provides methods which are common to both.
 *
 */
public abstract class AbstractCalendar<CalendarType extends CalendarPortletObject>
		extends AbstractEchoObject<CalendarType>
		implements SelectionManageable {
    
    /**
     * Owns the overview. All view access in this class goes through the controller.
     */
    private CalendarOverviewController controller;    
    
    /** 
     * Creates a new instance of this class, with the given <code>IWisObject</code>,
     * <code>IPage</code>, and <code>AbstractWorkspaceProgram</code>.
     */
    public AbstractCalendar(CalendarType object, IPage page,
            AbstractWorkspaceProgram program) {
        super(object, page, program);
        CalendarItemModel model = new CalendarItemModel(object);
        // An abstract method is called from the constructor, so implementations run before
        // subclass fields are initialised and must not depend on them.
        CalendarPortletOverview overview = getCalendarOverview(model, 
                getObjectView());
        // Both actions share the overview's selection model, so they act on whatever item is
        // selected there.
        ItemSelectionModel selectionModel = overview.getItemSelectionModel();
        Action [] actions = new Action[] {
            CalendarActionFactory.createEditCalendarItemAction(selectionModel),
            CalendarActionFactory.createDeleteCalendarItemAction(
                    selectionModel)
        };
        overview.setContextMenuActions(actions);
        // The edit action at index 0 is the default. Reordering the array changes which action
        // runs by default.
        overview.setDefaultAction(actions[0]);
        controller = new CalendarOverviewController(
                object.getPublishedSite(), model, overview);
        // Selection events are reported with this calendar as their source. This is set before
        // init().
        controller.setSelectionSource(this);
        controller.init();
        
    }
    
    /** 
     * Sets the style name of the overview in this portlet.
     */
    public void setStyleName(String newStyle) {
        // Styles the overview rather than this object. This needs the controller, which exists
        // only after the constructor has created it.
        controller.getView().setStyleName(newStyle);
    }
    
    /** 
     * Get the correct portlet- or startlet-flavoured overview for use in this
     * class.
     *
     * @param model the model
     * @param view the view
     * @return the portlet overview
     */
    public abstract CalendarPortletOverview getCalendarOverview(
            CalendarItemModel model, ObjectView view);    

    /** 
     * Get the {@link CalendarPortletOverview} for this portlet.
     *
     * @return the portlet overview
     */    
    public CalendarPortletOverview getOverview() {
        // The controller's view is the overview created in the constructor, which makes this cast
        // hold.
        return (CalendarPortletOverview) controller.getView();        
    }
    
    /** 
     * Gets the {@link TitleBar} for this portlet.
     *
     * @return the title bar
     */    
    public TitleBar getTitleBar() {
        return controller.getView().getTitleBar();
    }
    
    /**
     * {@inheritDoc}
     */    
    public Component getDisplayInternal() {
        // The displayed component is the overview itself.
        return controller.getView().getComponent();
    }
    
    /** 
     * Sets the number of items to be displayed per page.
     *
     * @param itemCount the number of items to be displayed per page
     */    
    public void setItemsPerPage(int itemCount) {
        controller.setMaxItemsPerPage(itemCount);
    }
    
    /** 
     * Gets the total number of items in this portlet.
     *
     * @return the total number of items in this portlet
     */    
    public int getItemCount() {
        return controller.getTotal();
    }
    
    /** 
     * Gets the number of items per page.
     *
     * @return the number of items per page
     */    
    public int getItemsPerPage() {
        return controller.getMaxItemsPerPage();
    }   

    /**
     * {@inheritDoc}
     */    
    public void addSelectionListener(ActionListener listener) {
        controller.addSelectionListener(listener);
    }

    
    /**
     * {@inheritDoc}
     */    
    public void deSelect() {
        controller.deSelect();
    }
    
    /**
     * {@inheritDoc}
     */    
    public Object getSelectionSource() {
        return controller.getSelectionSource();
    }
    
    /**
     * {@inheritDoc}
     */    
    public void removeSelectionListener(ActionListener listener) {
        controller.removeSelectionListener(listener);
    }
    
    /**
     * {@inheritDoc}
     */
    protected void viewPropertiesChanged() {
        // Any change to view properties triggers a full re-render of the overview.
        controller.getView().rerender();
    }

    /**
     * {@inheritDoc}
     * @see com.norvatro.ricli.program.workspace.object.view.AbstractEchoObject#dispose()
     */
    public void dispose() {
        // The superclass is disposed first, then the controller and its view are released.
        super.dispose();

        controller.dispose();
    }
}
