/*
 * Window for editing an existing calendar item. The constructor copies the item's title, location,
 * description, start and optional end into the inherited fields. saveData writes the fields back,
 * persists the item and closes the window.
 */
package com.norvatro.ricli.wisportlets.calendar.ui.create;

import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarItem;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.ricli.wisportlets.calendar.ui.AbstractCalendarItemWindow;
import com.norvatro.services.language.KeywordConstants;

public class CalendarItemPropertiesWindow extends AbstractCalendarItemWindow {
  
  private CalendarItem item;
  
  public CalendarItemPropertiesWindow(AbstractWorkspace owner, CalendarItem item) {
    super(owner, KeywordConstants.CALENDAR_OBJECT_EDIT_ITEM_UCASE.getLocalized());
    this.item = item;
    subjectField.setText(item.getTitle());
    locationField.setText(item.getLocation());
    contentField.setText(item.getDescription());
    startDate.setDateTime(item.getStart());
    
    if (item.getEnd() != null) {
      showHideExpireDate.setSelected(true);
      // doAction runs the toggle's action for its new selected state before the end date is
      // filled.
      showHideExpireDate.doAction();
      endDate.setDateTime(item.getEnd());
    }
  }

  /* (non-Javadoc)
   * @see com.norvatro.ricli.wisportlets.calendar.ui.AbstractCalendarItemWindow#saveData()
   */
  @Override
  protected void saveData() {
    
    item.setTitle(subjectField.getText());
    item.setLocation(locationField.getText());
    item.setDescription(contentField.getText());
    item.setStart(startDate.getSelectedTime());
    
    // An unticked end-date toggle stores null, so an existing end date can be removed here.
    if (showHideExpireDate.isSelected()) {
      item.setEnd(endDate.getSelectedTime());
    } else {
      item.setEnd(null);
    }

    item.update();
    
    // Closes only after update returns; if update throws, the window stays open.
    userClose();

  }

}
