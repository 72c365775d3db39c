/*
 * Carries the filters for announcement queries on top of the single-field ordering it inherits: an
 * optional maximum date and two flags, both false by default, for including expired and unpalished
 * items.
 */
package com.norvatro.plugins.contentmanagement.objects.announcements;

import com.norvatro.services.dao.fetchcontrol.SingleOrderFetchControl;

import java.sql.Timestamp;

public class AnnouncementFetchControl
    extends SingleOrderFetchControl<AnnouncementPortletObject.SortField>
{        
    /**
     * Null until setMaxdate is called.
     */
    private Timestamp maxdate;
    
    /**
     * Both date getters return the current time on each call, so the cutoff moves with every read.
     */
    public Timestamp getExpiredDate()
    {
        return new Timestamp(System.currentTimeMillis());
    }
    
    public Timestamp getCurrentDate()
    {
        return new Timestamp(System.currentTimeMillis());
    }
    
    public Timestamp getMaxdate()
    {
        return maxdate;
    }

    public void setMaxdate(Timestamp maxdate)
    {
        this.maxdate = maxdate;
    }

    /**
     * False by default, as in the controls built by getAnnouncementsForSite.
     */
    private boolean expiredShown = false;
    
    public boolean isExpiredShown()
    {
        return expiredShown;
    }

    public void setExpiredShown(boolean expiredShown)
    {
        this.expiredShown = expiredShown;
    }

    private boolean unpublishedShown = false;

    public boolean isUnpublishedShown()
    {
        return unpublishedShown;
    }

    public void setUnpublishedShown(boolean unpublishedShown)
    {
        this.unpublishedShown = unpublishedShown;
    }
}
