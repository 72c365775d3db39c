package com.norvatro.plugins.contentmanagement.portlets.studio;

import com.norvatro.plugins.contentmanagement.portlets.WisPortletHandler;
import com.norvatro.plugins.contentmanagement.portlets.workbase.WorkbasePortletManager;

/**
 * Runs the portlets of the studio (the administration program) in the studio portlet container,
 * in the same way as the workbase portlets.
 */
public class StudioPortletManager extends WorkbasePortletManager {

    protected String getContainerName() {
        return WisPortletHandler.STUDIO_PORTLET_CONTAINER;
    }
}
