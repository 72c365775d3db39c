/*
 * Dashboard panel that shows a localized getting-started message with one link to the vendor's
 * support site.
 */
package com.norvatro.ricli.program.studio.dashboard;

import com.norvatro.echo.app.LinkLabel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Vendor;
import com.norvatro.services.language.KeywordConstants;

public class GettingStartedComponent extends AbstractDashboardComponent {

	public GettingStartedComponent() {
		super(KeywordConstants.STUDIO_DASHBOARD_GETTING_STARTED.getLocalized(), RicliImages.ICON_CONTENTHEADER_MEDIUM.getImage());

		// The message is localized with the literal "{0}" as its argument, so the placeholder
		// survives into the LinkLabel text.
		LinkLabel linkLabel = new LinkLabel(KeywordConstants.STUDIO_DASHBOARD_GETTING_STARTED_MSG.getLocalized("{0}"));
		String vendor = ServiceLocator.getService(Vendor.class).getVendor();
		// Link 0 fills that placeholder with vendor-specific link text and the support URL from
		// UrlHelper.
		linkLabel.setLinkText(0, KeywordConstants.VENDOR_SUPPORT_SITE.getLocalized(vendor));
		linkLabel.setLinkUrl(0, UrlHelper.getSupportUrl());

		setContentComponent(linkLabel);
	}

}
