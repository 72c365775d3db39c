/*
 * Edit dialog for an existing announcement. The constructor copies the title, publish date,
 * optional expiry date, summary and contents into the inherited form fields. saveData writes them
 * back onto the same object, calls update and closes the window.
 */
package com.norvatro.ricli.wisportlets.announcements.ui.create;

import com.norvatro.plugins.contentmanagement.objects.announcements.Announcement;
import com.norvatro.ricli.wisportlets.announcements.ui.AbstractAnnouncementWindow;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.language.Keyword;
import com.norvatro.services.language.KeywordConstants;

import java.util.Calendar;

import nextapp.echo.app.event.ActionEvent;

/** 
 * Displays the properties window for an announcement.
 *
 */
public class AnnouncementPropertiesWindow extends AbstractAnnouncementWindow {

    private Announcement announcement;

    /**
     * Creates a new <code>AnnouncementPropertiesWindow</code> to represent
     * the given announcement.
     *
     * @param ann the announcement to be edited
     */
    public AnnouncementPropertiesWindow(Announcement ann) {
        // The window is tied to the announcement's published space, and its title is the edit
        // keyword resolved in the current request language.
        super(ann.getPublishedSpace(),
            Keyword.getKeyword(KeywordConstants.EDIT_ANNOUNCEMENT_UCASE)
                .get(RequestContext.getLanguage()));
        setModal(true);
        this.announcement = ann;
        titleField.setText(ann.getTitle());
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(ann.getPublishDate());
        startDate.setDateTime(startCal);
        // With no expiry date, the checkbox is left as the superclass set it up and endDate is not
        // filled.
        if (ann.getExpiryDate() != null) {
            showHideExDate.setSelected(true);
            // Sends a synthetic click through the inherited handler so it reacts as if the user
            // had ticked the box, before the end date is filled in.
            actionPerformed(new ActionEvent(showHideExDate, "click"));
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(ann.getExpiryDate());
            endDate.setDateTime(endCal);            
        }
        summaryField.setText(ann.getSummary());
        contentField.setText(ann.getContents());
    }

    /**
     * {@inheritDoc}
     */
    protected void saveData() {
        announcement.setTitle(titleField.getText());
        // The picker's Calendar is turned into a Date; this value goes to setStartDate, while the
        // constructor read getPublishDate.
        announcement.setStartDate(startDate.getSelectedTime().getTime());        
        // The expiry date is written while the checkbox is ticked and cleared otherwise.
        if (showHideExDate.isSelected()) {
            announcement.setExpiryDate(endDate.getSelectedTime().getTime());
        } else {
            announcement.setExpiryDate(null);
        }
        announcement.setSummary(summaryField.getText());
        announcement.setContents(contentField.getText());
        // Called once, after every setter, so all edited fields are stored together before the
        // window closes.
        announcement.update();
        userClose();
    }


}
