/*
 * Builds the edit and delete actions that the calendar overview attaches to its item selection
 * model. Each action is an anonymous AbstractSelectionModelAction with a localized label and
 * enabled and disabled icons. Its isEnabled runs the base check and then a per-item permission
 * check, and its doAction either opens the properties window for the item or invokes a delete
 * message for it.
 */
package com.norvatro.ricli.wisportlets.calendar.action;

import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarItem;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.message.impl.DeleteMessage;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.ricli.util.action.SelectionModelAction;
import com.norvatro.ricli.wisportlets.calendar.ui.create.CalendarItemPropertiesWindow;
import com.norvatro.ricli.wisportlets.calendar.ui.create.CreateCalendarItemWindow;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

public class CalendarActionFactory {

    /**
     * The edit action opens a CalendarItemPropertiesWindow for the item and its published site,
     * through CreateCalendarItemWindow.show.
     */
    public static SelectionModelAction<CalendarItem> createEditCalendarItemAction(ItemSelectionModel selectionModel) {
        return new AbstractSelectionModelAction<CalendarItem>(selectionModel, KeywordConstants.EDIT_UCASE
                .getLocalized(), RicliImages.ICON_EDIT_SMALL.getImage(),
                RicliImages.ICON_EDIT_SMALL_DISABLED.getImage()) {
            protected void doAction(CalendarItem item) {
                CreateCalendarItemWindow.show(new CalendarItemPropertiesWindow(item.getPublishedSite(), item));
            }

            @Override
            public boolean isEnabled(CalendarItem item) {
                // The base check runs first, so the permission lookup is made only when the base
                // action would allow the item.
                if (!super.isEnabled(item)) {
                    return false;
                }

                return SecurityUtils.hasPermission(item,
                        PermissionConstants.PORTLET_CALENDAR_ITEM_EDIT);
            }
        };
    }

    public static SelectionModelAction<CalendarItem> createDeleteCalendarItemAction(ItemSelectionModel selectionModel) {
        return new AbstractSelectionModelAction<CalendarItem>(selectionModel, KeywordConstants.DELETE_UCASE
                .getLocalized(), RicliImages.ICON_DELETE_SMALL.getImage(),
                RicliImages.ICON_DELETE_SMALL_DISABLED.getImage()) {
            // Uses the same order as the edit action but checks the delete permission, so a user
            // can be allowed to edit an item yet not to delete it.
            public boolean isEnabled(CalendarItem item) {
                if (!super.isEnabled(item)) {
                    return false;
                }
                return SecurityUtils.hasPermission(item,
                        PermissionConstants.PORTLET_CALENDAR_ITEM_DELETE);
            }

            // The deletion is handed to DeleteMessage.invoke; the action does nothing more after
            // that call.
            protected void doAction(CalendarItem item) {
                (new DeleteMessage<CalendarItem>(item)).invoke();
            }
        };
    }

}
