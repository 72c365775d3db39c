/*
 * Modal window that creates a new calendar item from the inherited form fields. saveData builds
 * the item through CalendarFactory with the owning workspace and the current user. It then sets
 * the optional fields, persists the item and closes the window.
 */
package com.norvatro.ricli.wisportlets.calendar.ui.create;

import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarFactory;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarItem;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.ricli.wisportlets.calendar.ui.AbstractCalendarItemWindow;
import com.norvatro.security.Privileged;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;

import java.util.Calendar;

public class CreateCalendarItemWindow extends AbstractCalendarItemWindow {
  
  static final long serialVersionUID = 149857987963780052L;

  public CreateCalendarItemWindow(AbstractWorkspace owner) {
    super(owner, KeywordConstants.CALENDAR_OBJECT_ADD_ITEM_UCASE.getLocalized());
    setModal(true);
  }


  /* (non-Javadoc)
   * @see com.norvatro.ricli.wisportlets.calendar.ui.AbstractCalendarItemWindow#saveData()
   */
  @Override
  @Privileged
  protected void saveData() {
    
    Calendar start = startDate.getSelectedTime();
    // Stays null when the end-date toggle is unticked, so the factory receives no end.
    Calendar end = null;
    
    if (showHideExpireDate.isSelected()) {
      end = endDate.getSelectedTime();
    }
    
    CalendarItem item =  CalendarFactory.getInstance().createCalendarItem(owner, subjectField.getText(), start, end, UserContext.currentUser());
    
    // Whitespace-only text is skipped, but kept text is stored untrimmed: "  Room 4 " is stored as
    // is, while "   " leaves the location unset.
    if (locationField.getText().trim().length() > 0) {
      item.setLocation(locationField.getText());
    }
    
    if (contentField.getText().trim().length() > 0) {
      item.setDescription(contentField.getText());
    }
    
    // update runs after the optional setters, so a location or description set above is included.
    item.update();
    
    userClose();
  }

}
