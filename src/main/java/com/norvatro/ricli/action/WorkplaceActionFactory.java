/*
 * Creates user-facing actions, each with a localized label, an icon and a test id, whose
 * actionPerformed hands off to log-off, locking, or a profile or about window. Help is the most
 * involved case. Its URL is worked out once at construction from the online help base URL and the
 * app mode, and the action is enabled only when that URL exists. Each click and each tooltip
 * lookup then checks the licence to choose between opening the manual and showing a community
 * notice.
 */
package com.norvatro.ricli.action;

import com.norvatro.license.ExtraLicenseProperties;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.components.workbase.LogOff;
import com.norvatro.ricli.guiplugins.assistance.AboutWindow;
import com.norvatro.ricli.guiplugins.profile.ProfileWindow;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Help;
import com.norvatro.services.api.HttpPath;
import com.norvatro.services.api.Vendor;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.license.LicenseHelper;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Command;
import nextapp.echo.app.Extent;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.webcontainer.command.BrowserOpenWindowCommand;

public class WorkplaceActionFactory {

	public static Action createLogOutAction() {
		AbstractAction logoutAction = new AbstractAction(KeywordConstants.LOGOUT_UCASE.getLocalized(), RicliImages.ICON_LOGOUT_SMALL.getImage()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				new LogOff().logOff(true);
			}
		};
		logoutAction.setTestId("LogOut");
		return logoutAction;
	}

	public static Action createLockAction() {
		AbstractAction lockAction = new AbstractAction(KeywordConstants.LOCK.getLocalized(), RicliImages.ICON_LOCKWORKSPACE_SMALL.getImage()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				RicliApp.getInstance().lock();
			}
		};
		lockAction.setTestId("Lock");
		return lockAction;
	}

	public static EditProfileAction createEditProfileAction() {
		return new EditProfileAction();
	}

	public static HelpAction createHelpAction() {
		return new HelpAction();
	}

	public static Action createAboutAction() {
		// The about label is localized with the vendor name from the Vendor service filled into
		// the keyword.
		AbstractAction aboutAction = new AbstractAction(KeywordConstants.ABOUT_WORKPLACE.getLocalized(getVendorName()), RicliImages.ICON_INFO_SMALL.getImage()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				WisWindow.show(new AboutWindow());
			}
		};
		aboutAction.setTestId("About");
		return aboutAction;
	}

	private static String getVendorName() {
		return ServiceLocator.getService(Vendor.class).getVendor();
	}
	
	public static class HelpAction extends AbstractAction {
		
		/**
		 * Computed once in the constructor. It is null when no online help base URL is configured,
		 * and that null is what disables the action.
		 */
		String url;

		public HelpAction() {
			super(KeywordConstants.MANUAL.getLocalized(), RicliImages.ICON_HELP_SMALL.getImage(), RicliImages.ICON_HELP_DISABLED_SMALL.getImage());
			url = constructHelpUrl();
			this.setTestId("Help");
		}

		/**
		 * The tooltip follows the licence check and switches to the community title when help is
		 * not licensed.
		 */
		public String getToolTipText() {
			if (hasHelp()) {
				return KeywordConstants.TOPBAR_TOOLTIP_MANUAL.getLocalized();
			}
			return KeywordConstants.TOPBAR_MANUAL_COMMUNITY_TITLE.getLocalized();
		}

		@Override
		public boolean isEnabled() {
			return url != null;
		}

		public void actionPerformed(ActionEvent e) {
			if (hasHelp()) {
				// Opens the help URL in a browser window named "workplace_online_help", sized 800
				// by 600. The command is enqueued on the active application instance so the client
				// carries it out as part of this interaction.
				Command openCommand = new BrowserOpenWindowCommand(url, "workplace_online_help", new Extent(800), new Extent(600), 32);
				ApplicationInstance.getActive().enqueueCommand(openCommand);
			}
			else {
				new NotificationMessage(KeywordConstants.TOPBAR_MANUAL_COMMUNITY_TITLE.getLocalized(), KeywordConstants.TOPBAR_MANUAL_COMMUNITY_CONTENT.getLocalized()).invoke();
			}
		}

		private String constructHelpUrl() {
			String url = ServiceLocator.getService(Help.class).getOnlineHelpBaseUrl();
			if (url == null) {
				return null;
			}
			RicliAppMode mode = RicliApp.getInstance().getMode();
			HttpPath httpConfig = ServiceLocator.getService(HttpPath.class);
			// The mode picks the suffix: a base B in SPACES mode becomes B followed by the spaces
			// mapping, and STUDIO appends the studio mapping. Any other mode gets the bare base
			// URL.
			if (mode == RicliAppMode.SPACES) {
				return url + httpConfig.getSpacesMapping();
			}
			if (mode == RicliAppMode.STUDIO) {
				return url + httpConfig.getStudioMapping();
			}
			return url;
		}
		
		/**
		 * The licence is verified on every call, so both the tooltip and each click repeat the
		 * check. Help counts as present when the licence extras list the "com.norvatro.help"
		 * plugin.
		 */
		private boolean hasHelp() {
			try {
				return ((ExtraLicenseProperties)LicenseHelper.getLicenseManager().verify().getExtra()).getPlugins().contains("com.norvatro.help");
			}
			catch (Exception e) {
				RicliApp.throwable(e);
			}
			// If the licence check throws, the error is reported and help is still treated as
			// present, so the manual opens instead of the community notice.
			return true;
		}

	}

	public static class EditProfileAction extends AbstractAction {

		public EditProfileAction() {
			super(KeywordConstants.PROFILE_UCASE.getLocalized(), RicliImages.Set.ICON_USER.getImage(RicliImages.Set.Size.SMALL));
			this.setTestId("EditProfile");
		}

		public void actionPerformed(ActionEvent e) {
			WisWindow.show(new ProfileWindow());
		}

		public String getToolTipText() {
			return KeywordConstants.EDIT_PROFILE_SETTINGS.getLocalized();
		}

	}
	
}
