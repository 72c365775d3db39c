/*
 * Maps named UI images to classpath resources under "/images/" and loads them either as AWT Image
 * objects through the default Toolkit or as raw InputStreams. Each enum constant holds an enabled
 * and a disabled file name. Constants given only one name reuse it for the disabled variant, so
 * every constant can answer a disabled request. The enum's accessors delegate to the static
 * getImage and getStream helpers, which prepend the same "/images/" root, so every name in a
 * constant is relative to that root. Wizard step images are not listed in the enum; their names
 * are built from the step number.
 */
package com.norvatro.assistant.ui;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;

/**
 * Provide the resource file located images.
 */
public class AssistantImages
{
	/**
	 * Enum of image paths.
	 */
	public enum AssistantImage
	{
		/**
		 * Each constant takes a path relative to /images/, optionally followed by the path of its
		 * disabled variant. Names containing spaces, such as "assistant_icon 32x32.png", are
		 * looked up exactly as written.
		 */
		ABOUT_HEADER("about/header_24x24.png"), //
		ABOUT_HEADER_SMALL("about/header_16x16.png"), //
		APPLICATION_ICON("assistant_icon 32x32.png",
				"assistant_icon_disabled 32x32.png"), //
		APPLICATION_ICON_BIG("assistant_icon 48x48.png"), //
		APPLICATION_ICON_SMALL("assistant_icon 16x16.png",
				"assistant_icon_disabled 16x16.png"), //
		APPLICATION_ICON_WARNING("dialog/applicationIconWarning.png",
				"dialog/applicationIconWarningDisabled.png"), //
		APPLICATION_ICON_ERROR("dialog/applicationIconError.png",
				"dialog/applicationIconErrorDisabled.png"), //
		APPLICATION_ICON_INFORMATION("dialog/applicationIconInformation.png",
				"dialog/applicationIconInformationDisabled.png"), //
		APPLICATION_ICON_QUESTION("dialog/applicationIconQuestion.png",
				"dialog/applicationIconQuestionDisabled.png"), //
		APPLICATION_UNINSTALL("assistant_uninstall.png",
				"assistant_uninstall_disabled.png"), //
		CLOSE_OUT("closebutton_out.png"), //
		CLOSE_OVER("closebutton_over.png"), //
		CONFIGURATION_HEADER("Configuration_header 24x24.png"), //
		DEFAULT_VENDOR_ICON("default_vendor_icon.png"), //
		DIALOG_WARNING("dialog/warning.png"), //
		DIALOG_ERROR("dialog/error.png"), //
		DIALOG_INFORMATION("dialog/information.png"), //
		DIALOG_QUESTION("dialog/question.png"), //
		DIALOG_REACTIONS_ADD("dialog/reactions/add.gif"), //
		DIVIDER("divider_icon.png"), //
		DIVIDER_ROLLOVER("divider_icon_rollover.png"), //
		ERROR_REPORT_FROM("error-report/from.png"), //
		ERROR_REPORT_ICON("error-report/icon.png"), //
		ERROR_REPORT_INFORMATION("error-report/information.png"), //
		ERROR_REPORT_INFORMATION_BACK("error-report/informationBack.png"), //
		ERROR_REPORT_WINDOW_ICON("error-report/windowicon.png"), //
		FILE_DIALOG_DELETE("filedialog/delete.png"), //
		FILE_DIALOG_FOLDER("filedialog/folder.png"), //
		FILE_DIALOG_FOLDER_MEDIUM("filedialog/folder_24x24.png",
				"filedialog/folder_disabled_24x24.png"), //
		FILE_DIALOG_FOLDER_VIEW_LIST("filedialog/folder_listview.png"), //
		FILE_DIALOG_FOLDER_VIEW_DETAILS("filedialog/folder_detailsview.png"), //
		FILE_DIALOG_FOLDER_VIEW_ICON("filedialog/folder_iconview.png"), //
		FILE_DIALOG_FOLDER_UP("filedialog/folder_up.png",
				"filedialog/folder_up_disabled.png"), //
		FILE_DIALOG_FOLDER_NEW("filedialog/folder_new.png",
				"filedialog/folder_new_disabled.png"), //
		FILE_DIALOG_FOLDER_ROOT("filedialog/folder_root.png"), //
		FILE_DIALOG_FOLDER_WORKSPACE("filedialog/folder_workspace.png"), //
		FILE_DIALOG_FOLDER_WORKSPACE_MEDIUM(
				"filedialog/folder_workspace_24x24.png",
				"filedialog/folder_workspace_disabled_24x24.png"), //
		FILE_DIALOG_OPEN_ICON("filedialog/open.gif"), //
		FILE_DIALOG_PUBLISH_ICON("filedialog/publish.gif"), //
		FILE_DIALOG_FILE_LOCK("filedialog/lock.png"), //
		FILE_DIALOG_FILE_LOCK_AND_DOWNLOAD(
				"filedialog/file_lock_and_download 16x16.png"), //
		FILE_DIALOG_FILE_UNLOCK("filedialog/unlock.png"), //
		FILE_DIALOG_FILE_UPDATE_AND_UNLOCK(
				"filedialog/file_update_and_unlock 16x16.png"), //
		FILE_DIALOG_FILE_REACTIONS_ICON("filedialog/file_reactions 16x16.gif"), //
		FILE_DIALOG_FILE_REACTION_SMALL("filedialog/file_reaction 16x16.png"), //
		FILE_DIALOG_FILE_REACTION_MEDIUM("filedialog/file_reaction 24x24.png"), //
		FILE_DIALOG_FILE_VERSIONS_ICON("filedialog/file_versions.png"), //
		FILE_DIALOG_UPLOAD("filedialog/file_upload 16x16.png",
				"filedialog/file_upload_disabled 16x16.png"), //
		FILE_MGT_HEADER("File-mgt_header 24x24.png"), //
		FILE_MGT_OPEN("filedialog/file_open.png",
				"filedialog/file_open_disabled.png"), //
		INFORMATION("information_11x11.png"), //
		USER_ICON("User_16x16_enabled.png",
				"User_16x16_disabled.png"), //
		LOCK_MGT("dialog/lockmgt/file_lock_mgt.png",
				"dialog/lockmgt/file_lock_mgt_disabled.png"), //
		LOCK_MGT_PUBLISH("dialog/lockmgt/file_publish.png",
				"dialog/lockmgt/file_publish_disabled.png"), //
		LOCK_MGT_DISCARD("dialog/lockmgt/discard-changes.png",
				"dialog/lockmgt/discard-changes_disabled.png"), LOCK_MGT_OPEN(
				"dialog/lockmgt/file_open.png",
				"dialog/lockmgt/file_open_disabled.png"), //
		LOGOFF("logoff.png"), //
		LOGON("logon.png"), //
		MAINFRAME_TREE_ITEM("Page 16x16.png", "Page_disabled 16x16.png"), //
		MOVE("filedialog/move.png", "filedialog/move_disabled.png"), //
		NETWORK_DRIVE_STOP("network_drive_stop.png"), //
		NETWORK_DRIVE_START("network_drive_start.png"), //
		NOTIFICATION_FILE_DELETE("notification_file_deleted.png"), //
		NOTIFICATION_FILE_VERSION_DELETE("notification_file_version_deleted.png"), //
		NOTIFICATION_NEW_DISCUSSION_MESSAGE("notification_new_discussion_message.png"), //
		NOTIFICATION_NEW_FILE("notification_new_file.png"), //
		NOTIFICATION_NEW_FILE_REACTION("notification_new_file_reaction.png"), //
		NOTIFICATION_NEW_FILE_VERSION("notification_new_file_version.png"), //
		MY_WORKSPACES("my_workspaces.png", "my_workspaces_disabled.png"), //
		MY_WORKSPACES_HEADER("Workspace_personaltype_header 24x24.png"), //
		PLUGIN("dialog/officeplugins/plugin.png",
				"dialog/officeplugins/plugin_disabled.png"), //
		PLUGIN_ADD("dialog/officeplugins/Add 16x16.png",
				"dialog/officeplugins/Add_disabled 16x16.png"), //
		PLUGIN_INSTALL("plugin_install.png",
				"plugin_install_disabled.png"), //
		PLUGIN_SETTINGS("dialog/officeplugins/settings.png",
				"dialog/officeplugins/settings_diabled.png"), //
		PLUGIN_UNINSTALL("plugin_uninstall.png",
				"plugin_uninstall_disabled.png"), //
		REFRESH("refresh_16x16.png", "refresh_16x16_disabled.png"), //
		SETTINGS("settings.png"), //
		STOP("stop.png"), //
		TRAY("systray/tray.png", "systray/tray_disabled.png"), //
		TRAY_WARNING("systray/tray_warning.png",
				"systray/tray_warning_disabled.png"), //
		TRAY_INFORMATION("systray/tray_information.png",
				"systray/tray_information_disabled.png"), //
		TRAY_ERROR("systray/tray_error.png",
				"systray/tray_error_disabled.png"), //
		TRAY_QUESTION("systray/tray_question.png",
				"systray/tray_question_disabled.png"), //
		TRAY_SMALL("systray/tray_small.png", "systray/tray_small_disabled.png"), //
		MY_WORKPLACE("MyWorkplace.png"), //
		WORKPLACE_FOLDER("WorkspaceFolder.png"), //
		UNKNOWN_FILE("UnknownFile.png"), //
		WAIT_BACKGROUND("waitindicator_box.png"), //
		WAIT_SNAKE("waitindicator_anim.gif"), //
		WIZARD_MAIN_BACKGROUND("assistent_wizard_bg.jpg"), //
		WIZARD_ARROW("wizard/arrow.png"), //
		WORKSPACE("workspace.png", "workspace_disabled.png"), //
		WORKSPACE_LARGE("Workspace 24x24.png"), //
		WORKSPACE_START("workspace_start.png"), //
		WORKSPACE_START_LARGE("workspace_start 24x24.png",
				"workspace_start 24x24 disabled.png"), //
		/**
		 * The lone semicolon ends the constant list so that fields and constructors can follow.
		 * Java allows the trailing comma left after the last constant.
		 */
		;

		/**
		 * Enabled-variant path relative to /images/. The disabled-variant path below equals it
		 * when the constant was declared with a single name.
		 */
		private String name;
		private String disabledName;

		/**
		 * Passing the same name twice means getImage(false) loads the same file as getImage(true).
		 * For example, SETTINGS resolves to "settings.png" in both cases.
		 */
		private AssistantImage(final String name)
		{
			this(name, name);
		}

		private AssistantImage(final String name, final String disabledName)
		{
			this.name = name;
			this.disabledName = disabledName;
		}

		/**
		 * Get the path to the image resource.
		 */
		public String getPath()
		{
			// Always uses the enabled name, never disabledName. For example, ABOUT_HEADER gives
			// "/images/about/header_24x24.png".
			return "/images/" + this.name;
		}

		/**
		 * @see #getImage(boolean)
		 */
		public Image getImage()
		{
			return getImage(true);
		}

		/**
		 * @see #getImage(boolean)
		 */
		public Image getDisabledImage()
		{
			return getImage(false);
		}

		/**
		 * Get the image from the resource file.
		 * 
		 * @param enabled
		 *            <code>true</code> gets the enabled variant of the image,
		 *            otherwise the disabled one. If no disabled variant exists
		 *            the enabled one is used.
		 */
		public Image getImage(final boolean enabled)
		{
			// Both branches go through the static getImage, which throws a RuntimeException when
			// the resource is absent. A wrong path in a constant therefore only shows up when that
			// variant is first requested.
			if (enabled)
			{
				return AssistantImages.getImage(this.name);

			}
			else
			{
				return AssistantImages.getImage(this.disabledName);
			}
		}

		/**
		 * Get the image as {@link InputStream}.
		 * 
		 * @param enabled
		 *            <code>true</code> gets the enabled variant of the image,
		 *            otherwise the disabled one. If no disabled variant exists
		 *            the enabled one is used.
		 */
		public InputStream getStream(boolean enabled)
		{
			// Unlike getImage, a missing resource yields null here instead of an exception. The
			// returned stream belongs to the caller, who has to close it.
			return AssistantImages.getStream(enabled ? this.name
					: this.disabledName);
		}
	}

	/**
	 * Get an image of a wizard step.
	 * 
	 * @param step
	 *            number of step
	 * @param enabled
	 *            <code>true</code> gets the enabled variant of the image,
	 *            otherwise the disabled one
	 */
	public static Image getWizardStepImage(final int step, final boolean enabled)
	{
		// The file name is built from the step number. For example, step 3 disabled gives
		// "wizard/step_3_disabled.png", which getImage resolves to
		// "/images/wizard/step_3_disabled.png". The step is not range-checked, so a number with no
		// matching file makes getImage throw.
		String name = "wizard/step_" + step + (enabled ? "" : "_disabled")
				+ ".png";
		return AssistantImages.getImage(name);
	}

	/**
	 * Get a small image of a wizard step.
	 * 
	 * @param step
	 *            number of step
	 * @param enabled
	 *            <code>true</code> gets the enabled variant of the image,
	 *            otherwise the disabled one
	 */
	public static Image getSmallWizardStepImage(final int step,
			final boolean enabled)
	{
		// "_small" goes before the disabled suffix. For example, step 2 disabled gives
		// "wizard/step_2_small_disabled.png", and step 2 enabled gives "wizard/step_2_small.png".
		String name = "wizard/step_" + step + "_small"
				+ (enabled ? "" : "_disabled") + ".png";
		return AssistantImages.getImage(name);
	}

	/**
	 * Get the image as {@link Image}.
	 * 
	 * @param location
	 *            path of the image resource.
	 */
	public static Image getImage(final String location)
	{
		// The leading slash makes Class.getResource resolve from the classpath root rather than
		// from this class's package.
		URL url = AssistantImages.class.getResource("/images/" + location);
		if (url == null)
		{
			// getResource returns null for an absent resource, so the failure is raised here with
			// the location relative to /images/ in the message.
			throw new RuntimeException("location does not exist: " + location);
		}
		// Toolkit.getImage returns at once and loads pixel data lazily. Width and height may not
		// be known until the image has been drawn or tracked, and the toolkit may hand back a
		// shared, cached instance for the same URL.
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	/**
	 * Get the image as {@link InputStream}.
	 * 
	 * @param location
	 *            path of the image resource.
	 */
	public static InputStream getStream(final String location)
	{
		// Uses the same /images/ root as getImage, but returns null instead of throwing when the
		// resource is missing, so callers must check the result.
		return AssistantImages.class.getResourceAsStream("/images/" + location);
	}
}
