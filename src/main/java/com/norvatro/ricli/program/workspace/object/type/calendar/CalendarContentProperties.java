/*
 * Edit component for the content of a calendar portlet. The constructor builds an item model from
 * the portlet's object, an overview over that model, and a controller that ties the object's site,
 * model and overview together, then initialises the controller. The one overview component serves
 * as both the tab and the window content. isDirty and save report nothing pending and success
 * without doing any work.
 */
package com.norvatro.ricli.program.workspace.object.type.calendar;

import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.PixelExtent;
import com.norvatro.ricli.program.workspace.object.edit.ObjectEditComponent;
import com.norvatro.ricli.wisportlets.calendar.CalendarPortlet;
import com.norvatro.ricli.wisportlets.calendar.ui.CalendarContentPortletOverview;
import com.norvatro.ricli.wisportlets.calendar.ui.CalendarItemModel;
import com.norvatro.ricli.wisportlets.calendar.ui.CalendarOverviewController;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Component;

public class CalendarContentProperties implements ObjectEditComponent {
  private CalendarContentPortletOverview overview; 

  private CalendarPortletObject object;

  public CalendarContentProperties(CalendarPortlet portlet) {
    // The object is taken from the portlet, so the title and permission checks refer to the object
    // the portlet shows.
    object = portlet.getObjectModel();
    CalendarItemModel model = new CalendarItemModel(object);
    this.overview = new CalendarContentPortletOverview(portlet, model);
    // The two-column view is set before the controller is built and initialised.
    overview.setView(ObjectView.DEFAULT_TWO_COLUMNS);
    CalendarOverviewController controller = new CalendarOverviewController(object.getSite(), model, overview);
    // The controller is held only in a local variable. Its init runs once, at construction.
    controller.init();
  }

  public boolean isDirty() {
    return false;
  }

  public boolean save() {
    return true;
  }

  public Component getTabComponent() {
    return overview.getComponent();
  }

  public String getWindowTitle() {
    // The title joins the localized edit keyword with the object name in single quotes. For
    // example, a keyword of Edit and a name of Events give Edit 'Events'.
    return KeywordConstants.EDIT_UCASE.getLocalized() + " '" + object.getName() + "'";
  }

  public Component getWindowComponent() {
    return overview.getComponent();
  }

  public PixelExtent getWindowComponentHeight() {
    return ExtentHelper.PORTLET_EDIT_CONTENT_WINDOW_HEIGHT;
  }

  public PixelExtent getWindowComponentWidth() {
    return ExtentHelper.PORTLET_EDIT_CONTENT_WINDOW_WIDTH;
  }

  @Override
  public boolean mayEditComponent() {
    // Add, edit or delete permission on the object is each enough to allow editing.
    return SecurityUtils.hasPermission(object, PermissionConstants.PORTLET_CALENDAR_ITEM_ADD)
        || SecurityUtils.hasPermission(object, PermissionConstants.PORTLET_CALENDAR_ITEM_EDIT)
        || SecurityUtils.hasPermission(object, PermissionConstants.PORTLET_CALENDAR_ITEM_DELETE);
  }
}
