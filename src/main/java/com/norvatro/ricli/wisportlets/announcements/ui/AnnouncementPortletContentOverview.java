/*
 * Variant of the announcement overview that renders each item in a fixed layout, ignoring the
 * portlet's per-view display flags: an icon, bold title and computed state line always, plus
 * publish date, optional expiry date and summary when the row is selected. It replaces the
 * renderer installed by the parent constructor, opens no detail window because showDetail is
 * empty, and never sets a footer. The displayed state comes from comparing the current time with
 * the announcement's publish and expiry dates.
 */
package com.norvatro.ricli.wisportlets.announcements.ui;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.Strut;
import com.norvatro.plugins.contentmanagement.objects.announcements.Announcement;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.render.list.ListItemRenderer;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.wisportlets.PortletUtil;
import com.norvatro.ricli.wisportlets.announcements.AnnouncementPortlet;
import com.norvatro.services.language.KeywordConstants;

import java.util.Calendar;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Component;
import nextapp.echo.app.Grid;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.layout.RowLayoutData;

public class AnnouncementPortletContentOverview extends AnnouncementPortletOverview {

	public AnnouncementPortletContentOverview(AnnouncementPortlet portlet, AnnouncementItemModel model, ObjectView obj) {
		super(portlet, model, obj);
		// Replaces the renderer that the superclass constructor has just installed.
		setItemPaneRenderer(new ListItemPaneRenderer(this, new AnnouncementPortletContentOverview.AnnouncementItemRenderer()));

	}

	private class AnnouncementItemRenderer implements ListItemRenderer<AnnouncementItem> {

		public Component createComponent(AnnouncementItem item, int index, boolean isSelected) {
			// Selected rows are always expanded here; the portlet's inline-details setting is not
			// consulted, unlike in the parent renderer.
			return new AnnouncementDetailComponent(item.getAnnouncement(), isSelected);
		}
	}

	private static class AnnouncementDetailComponent extends Row {

		private static final Insets INSETS = new Insets(2, 2, 2, 10);

		AnnouncementDetailComponent(Announcement announcement, boolean expanded) {
			// A single-column grid gives each added label its own line, and full width lets the
			// labels use the space beside the icon.
			Grid draw = new Grid(1);

			draw.setWidth(ExtentHelper.PERCENT_HECTO);
			draw.setColumnWidth(0, ExtentHelper.PERCENT_HECTO);
			draw.setOrientation(Grid.ORIENTATION_HORIZONTAL);
			ImageReference image = RicliImages.ICON_ANNOUNCEMENT.getImage(false);
			RowLayoutData placeIcon = new RowLayoutData();
			placeIcon.setAlignment(new Alignment(Alignment.LEFT, Alignment.TOP));
			// Without an icon image both the icon and the 5-pixel spacer are left out, so the text
			// starts at the row's left edge.
			if (image != null) {
				ImageIcon img2 = new ImageIcon(image, ExtentHelper.ICON_SMALL_SIZE, ExtentHelper.ICON_SMALL_SIZE);
				img2.setLayoutData(placeIcon);
				add(img2);
				add(new Strut(5, 1));
			}
			Label title = new Label(announcement.getTitle());

			title.setFont(FontHelper.DEFAULT_BOLD_FONT);
			draw.add(title);
			Label state = new Label(KeywordConstants.ITEM_STATE_UCASE.getLocalized() + ": " + getState(announcement));
			state.setFont(FontHelper.DEFAULT_FONT);
			draw.add(state);
			if (expanded) {
				Label publishDate = new Label(KeywordConstants.PUBLISH_DATE.getLocalized() + ": " + PortletUtil.formatDetailDate(announcement.getPublishDate()));
				publishDate.setLineWrap(true);
				publishDate.setFont(FontHelper.DEFAULT_FONT);
				draw.add(publishDate);
				// The expiry line appears only when an expiry date exists, while the publish date
				// is always formatted.
				if (announcement.getExpiryDate() != null) {
					Label expireDate = new Label(KeywordConstants.EXPIRE_DATE.getLocalized() + ": " + PortletUtil.formatDetailDate(announcement.getExpiryDate()));
					expireDate.setLineWrap(true);
					expireDate.setFont(FontHelper.DEFAULT_FONT);
					draw.add(expireDate);
				}

				Label summary = new Label(announcement.getSummary());
				summary.setLineWrap(true);
				summary.setFont(FontHelper.DEFAULT_FONT);
				draw.add(summary);
			}
			add(draw);
			setInsets(INSETS);
		}

		/**
		 * Expiry is checked before publication, so it wins: with a publish date tomorrow and an
		 * expiry date yesterday the result is EXPIRED. When now is neither after expiry nor before
		 * publication, including an exact match on either instant, the result is PUBLISHED.
		 */
		private String getState(Announcement announcement) {
			Calendar cal = Calendar.getInstance();
			// Without an expiry date this stays at the current time but is never compared, because
			// the expiry check below also requires a non-null date.
			Calendar expireDate = Calendar.getInstance();
			if(announcement.getExpiryDate() != null){
				expireDate.setTime(announcement.getExpiryDate());
			}
			Calendar publishDate = Calendar.getInstance();
			publishDate.setTime(announcement.getPublishDate());
			if(announcement.getExpiryDate() != null && cal.after(expireDate)){
				return KeywordConstants.EXPIRED_UCASE.getLocalized();
			}
			if(cal.before(publishDate)){
				return KeywordConstants.NOT_PUBLISHED_UCASE.getLocalized();
			}			
			return KeywordConstants.PUBLISHED_UCASE.getLocalized();
		}
	}

	/**
	 * Empty override, so selecting an item in this variant opens no detail window.
	 */
	@Override
	public void showDetail(AnnouncementItem item) {
	}

	/**
	 * Unlike the parent, no more button is offered here even when further pages exist.
	 */
	@Override
	public void doFooter() {
		// no footer
	}
}
