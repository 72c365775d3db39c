/*
 * Narrows the announcement overview for the WIS portal: it applies portlet styles to the main
 * panel and title bar, shows no menu bars and uses a fixed medium announcement icon. The
 * constructor keeps the startlet and model so that showMoreOverview can open a second overview of
 * the same kind in a PortletMoreWindow. That popup gets a new model built from the current model's
 * owner.
 */
package com.norvatro.ricli.wisportlets.announcements.ui;

import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.components.window.PortletMoreWindow;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.wisportlets.announcements.AnnouncementStartlet;

import java.util.Collections;
import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;

/**
 * A specialisation of <code>AnnouncementPortletOverview</code> which shows a 
 * reduced amount of information to fit into the WIS portal.
 *
 */
public class AnnouncementStartletOverview extends AnnouncementPortletOverview {
    private static final RicliImages TITLEBAR_ICON = RicliImages.
        ICON_TOTALVIEW_ANNOUNCEMENT_MEDIUM;
    
    /**
     * Kept here, alongside the copies passed to the superclass, because showMoreOverview needs
     * both when it builds the popup overview.
     */
    private AnnouncementItemModel model;
    private AnnouncementStartlet startlet;
    
    /**
     * Creates a new instance of this class, with the given 
     * <code>AnnouncementStartlet</code>, <code>AnnouncementItemModel</code>, and 
     * <code>ObjectView</code>.
     */
    public AnnouncementStartletOverview(AnnouncementStartlet startlet,
            AnnouncementItemModel model, ObjectView view) {
        super(startlet, model, view);
        this.startlet = startlet;
        this.model = model;
        setStyleName("Overview.Portlet.Main");
        // Runs after the style name is set and after both fields are assigned.
        updateTitleBar();
    }
    
    /** 
     * {@inheritDoc}
     */
    protected TitleBar createTitleBar() {
        TitleBar result = super.createTitleBar();
        result.setStyleName("Overview.Portlet.TitleBar");
        return result;
    }
    
    /** 
     * {@inheritDoc}
     */        
    protected List<Component> getMenuBars() {
        // Returns an immutable empty list, so the startlet view has no menu bars.
        return Collections.emptyList();
    }
    
    /** 
     * {@inheritDoc}
     */    
    protected ImageReference getTitleBarImageReference() {
        return TITLEBAR_ICON.getImage(false);
    }
    
    /** 
     * {@inheritDoc}
     */        
    protected void showMoreOverview() {
    	// The popup works on its own model for the same owner instead of sharing this overview's
    	// model.
    	AnnouncementItemModel popupModel = new AnnouncementItemModel(model.getOwner());
        // Using this class again gives the popup the same styling, icon and empty menu bars.
        AnnouncementStartletOverview overview = new AnnouncementStartletOverview(
              startlet, popupModel, ObjectView.OVERVIEW);
        PortletMoreWindow.showMore(startlet, overview);
    }
    
}
