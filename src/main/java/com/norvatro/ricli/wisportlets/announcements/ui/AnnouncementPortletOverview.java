/*
 * Paged list view of announcements for a portlet, laid out by the portlet object's per-view
 * settings. The constructor reads those settings from the portlet's object model, builds the title
 * bar and sets the page size for the current view; setView repeats both steps so that a view
 * change takes effect. Each row shows an icon plus whichever of title, dates, workspace, summary
 * and content the settings allow for the expanded or collapsed state, and the same row builder
 * fills the optional modal detail window. When the model pages outside the OVERVIEW view, a footer
 * button opens a second overview with its own model in that view.
 */
package com.norvatro.ricli.wisportlets.announcements.ui;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.Strut;
import com.norvatro.plugins.contentmanagement.objects.announcements.Announcement;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementPortletObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.overview.impl.DefaultOverview;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.render.list.ListItemRenderer;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.components.window.PortletMoreWindow;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.program.workspace.object.view.AbstractEchoObject;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.wisportlets.PortletTitleBarUtil;
import com.norvatro.ricli.wisportlets.PortletUtil;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.RowLayoutData;

public class AnnouncementPortletOverview extends DefaultOverview<AnnouncementItemModel> {

	private static final RicliImages TITLEBAR_ICON = RicliImages.ICON_ANNOUNCEMENT_MEDIUM;

	private AnnouncementPortletObject properties;
	private ObjectView view;
	private AnnouncementItemModel model;
	private final AbstractEchoObject portlet;

	public AnnouncementPortletOverview(AbstractEchoObject portlet, AnnouncementItemModel model, ObjectView view) {
		super(model);
		this.portlet = portlet;
		// Throws ClassCastException if the portlet's object model is not an
		// AnnouncementPortletObject.
		this.properties = (AnnouncementPortletObject) (portlet.getObjectModel());
        this.model = model;
        this.view = view;
		// Must run after properties and view are assigned, since createTitleBar reads both.
		updateTitleBar();
		setItemPaneRenderer(new ListItemPaneRenderer(this, new AnnouncementItemRenderer()));
		// The page size depends on the view, so it is computed after the view has been stored.
		setMaxItemsPerPage(properties.getDefaultItemsPerPage(view));
	}

	private class AnnouncementItemRenderer implements ListItemRenderer<AnnouncementItem> {
		public Component createComponent(AnnouncementItem item, int index, boolean isSelected) {
			// A row expands only when it is selected and the setting allows inline details; for
			// example, a selected row with inline details turned off stays collapsed.
			boolean expanded = properties.getShowDetailsInline(view, isSelected) && isSelected;
			AnnouncementDetailComponent adc = new AnnouncementDetailComponent(item.getAnnouncement(), expanded);
			return adc;
		}
	}

	private class AnnouncementDetailComponent extends Row {
		AnnouncementDetailComponent(Announcement announcement, boolean expanded) {
			Column draw = new Column();
			ImageReference image = RicliImages.ICON_ANNOUNCEMENT.getImage(false);
			RowLayoutData placeIcon = new RowLayoutData();
			placeIcon.setAlignment(new Alignment(Alignment.LEFT, Alignment.TOP));
			if (image != null) {
				ImageIcon img2 = new ImageIcon(image, ExtentHelper.ICON_SMALL_SIZE, ExtentHelper.ICON_SMALL_SIZE);
				img2.setLayoutData(placeIcon);
				add(img2);
				add(new Strut(5, 1));
			}
			// Each field check receives the expanded flag, so the settings can show different
			// fields in collapsed and expanded rows.
			if (properties.isTitleShown(view, expanded)) {
				Label title = new Label(announcement.getTitle());
				title.setFont(FontHelper.DEFAULT_BOLD_FONT);
				title.setLineWrap(true);
				draw.add(title);
			}
			if (properties.isPublishDateShown(view, expanded)) {
				Label publishDate = new Label(KeywordConstants.PUBLISH_DATE.getLocalized() + ": " + PortletUtil.formatDetailDate(announcement.getPublishDate()));
				publishDate.setFont(FontHelper.DEFAULT_FONT);
				publishDate.setLineWrap(true);
				draw.add(publishDate);
			}
			// Needs both the setting and a non-null expiry date.
			if (properties.isEndDateShown(view, expanded) && announcement.getExpiryDate() != null) {
				Label expireDate = new Label(KeywordConstants.EXPIRE_DATE.getLocalized() + ": " + PortletUtil.formatDetailDate(announcement.getExpiryDate()));
				expireDate.setFont(FontHelper.DEFAULT_FONT);
				expireDate.setLineWrap(true);
				draw.add(expireDate);
			}
			if (properties.getShowReference(view, expanded)) {
				// Shows the display name of the announcement's published workspace.
				Label references = new Label(KeywordConstants.WORKSPACE_UCASE.getLocalized() + ": " + announcement.getPublishedSpace().getDisplayName());
				references.setFont(FontHelper.DEFAULT_FONT);
				references.setLineWrap(true);
				draw.add(references);
			}
			if (properties.isSummaryShown(view, expanded)) {
				Label summary = new Label(announcement.getSummary());
				summary.setLineWrap(true);
				summary.setFont(FontHelper.DEFAULT_FONT);
				draw.add(summary);
			}
			if (properties.isContentShown(view, expanded)) {
				Label content = new Label(announcement.getContents());
				content.setFont(FontHelper.DEFAULT_FONT);
				content.setLineWrap(true);
				draw.add(content);
			}
			add(draw);
			Insets i = new Insets(2, 2, 2, 10);
			setInsets(i);
		}
	}

	public void setView(ObjectView view) {
		this.view = view;
		// Recomputed so the page size follows the new view before the title bar is rebuilt for it.
		setMaxItemsPerPage(properties.getDefaultItemsPerPage(view));
		updateTitleBar();
	}

	public ObjectView getView() {
		return this.view;
	}

	public AnnouncementPortletObject getProperties() {
		return properties;
	}

	public void showDetail(AnnouncementItem item) {
		// Nothing happens unless the popup setting for the current view allows it.
		if (properties.getShowDetailsInPopup(view, true)) {
			WisWindow ww = new WisWindow();
			ww.setModal(true);
			Announcement announcement = item.getAnnouncement();
			ww.setTitle(announcement.getTitle());
			ww.setHeight(new Extent(300));
			ww.setWidth(new Extent(350));
			// The detail is always built in the expanded state, so field visibility follows the
			// expanded settings.
			ww.add(new AnnouncementDetailComponent(announcement, true));
			// The modal window, fixed at 350 by 300, is shown by adding it to the application's
			// desktop pane.
			RicliApp.getInstance().getDesktopPane().add(ww);
		}
	}

	protected ImageReference getTitleBarImageReference() {
		return TITLEBAR_ICON.getImage(false);
	}

	protected TitleBar createTitleBar() {
		String title = properties.getName();
		ImageReference icon = getTitleBarImageReference();

		// Built from the current view, the portlet name, the icon and the model, so it must be
		// rebuilt whenever the view changes.
		return PortletTitleBarUtil.createTitleBar(view, title, icon, getModel());
	}

	protected void updateTitleBar() {
		setTitleBar(createTitleBar());
	}

	@Override
	public void doFooter() {
		// Requires paging in either direction and a view other than OVERVIEW; since the more
		// window uses OVERVIEW, it never shows a further more button.
		if ((model.hasNextPage() || model.hasPrevPage()) && view != ObjectView.OVERVIEW) {
			setFooter(getMoreButton(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showMoreOverview();
				}
			}));
		}
	}

	protected void showMoreOverview() {
		// A separate model gives the popup its own paging state; the one-argument constructor sets
		// includeAll to false whatever this model uses.
		AnnouncementItemModel popupModel = new AnnouncementItemModel(model.getOwner());
		AnnouncementPortletOverview overview = new AnnouncementPortletOverview(portlet, popupModel, ObjectView.OVERVIEW);
		// The new overview is shown in a more window tied to the same portlet.
		PortletMoreWindow.showMore(portlet, overview);
	}
}
