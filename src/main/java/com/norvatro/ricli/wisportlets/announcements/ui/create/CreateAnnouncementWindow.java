package com.norvatro.ricli.wisportlets.announcements.ui.create;

import com.norvatro.Transactional;
import com.norvatro.plugins.contentmanagement.objects.announcements.Announcement;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementFactory;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.ricli.wisportlets.announcements.ui.AbstractAnnouncementWindow;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;

import java.util.Calendar;

/**
 * A modal window in which an Announcement object can be created.
 *
 */
public class CreateAnnouncementWindow extends AbstractAnnouncementWindow {

    /**
     * Keep this value unchanged while serialised instances must remain readable.
     */
    static final long serialVersionUID = 1086096879319980259L;

    /**
     * Creates a new <code>CreateAnnouncementWindow</code> which will create
     * and save an <code>Announcement</code> in <code>owner</code>.
     *
     * @param owner the workspace in which the resultant announcement should
     * be saved
     */
    public CreateAnnouncementWindow(AbstractWorkspace owner) {
        super(owner, KeywordConstants.ANNOUNCEMENT_OBJECT_ADD_ITEM.getLocalized());
        setModal(true);      
    }
    
    /**
     * {@inheritDoc}
     */
    @Transactional
    protected void saveData() {
        AnnouncementFactory annFactory = AnnouncementFactory.getInstance();
        Calendar c = startDate.getSelectedTime();
        // The announcement is created in the owner workspace, with the selected start time and the
        // current user.
        Announcement ann = annFactory.addAnnouncement(
            titleField.getText(), summaryField.getText(), 
            contentField.getText(), owner, c.getTime(), 
            UserContext.currentUser());
        // The expiry date is not among the factory arguments. It is set afterwards and persisted
        // by a second update, inside this @Transactional method.
        if (showHideExDate.isSelected()) {
            ann.setExpiryDate(endDate.getSelectedTime().getTime());
            ann.update();
        }
        // The window closes only after the data has been saved.
        userClose();        
    }
}
