/*
 * Shows a pageable overview in a fixed-width popup window, titled with the localized overview word
 * followed by the portlet's display name in quotes.
 */
package com.norvatro.ricli.components.window;

import com.norvatro.ricli.components.overview.AbstractPageableOverview;
import com.norvatro.ricli.program.workspace.object.view.AbstractEchoObject;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Extent;

public class PortletMoreWindow extends WisWindow {
    private static final Extent WINDOW_WIDTH = new Extent(485);
    
    public PortletMoreWindow(AbstractEchoObject portlet, AbstractPageableOverview overview) {
        // The overview is switched to pane mode before its component is taken and added below.
        overview.setPane(true);
        setTitle(KeywordConstants.OVERVIEW_UCASE.getLocalized() + " '" + portlet.getObjectModel().getDisplayName() + "'");
        setInsets(InsetHelper.POPUP_INSIDE);
        setWidth(WINDOW_WIDTH);
        add(overview.getComponent());
    }

    public static void showMore(AbstractEchoObject portlet, AbstractPageableOverview overview) {
        // Each call builds a new window around the given overview and shows it.
        show(new PortletMoreWindow(portlet, overview));
    }
}
