/*
 * Maps symbolic image names to resource paths and hands out the images behind them. Each outer
 * constant wraps one RicliImageImpl, built from the constant's fixed relative path when the enum
 * constants are created. Every RicliImage method of that constant forwards unchanged to the
 * wrapped object. The nested Set enum covers images that exist in several sizes and in an enabled
 * and a disabled form. Its constructor derives one path per size and state from a base folder and
 * stores them in two maps. getImage then picks from those maps and fails for any size or state
 * that was never registered.
 */
package com.norvatro.ricli.style;

import com.norvatro.services.language.Language;

import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nextapp.echo.app.ImageReference;

/**
 * Every constant passes one relative path string to the private constructor. Because values() and
 * ordinal() follow declaration order, inserting or moving a constant changes the ordinals of those
 * after it. Renaming a constant breaks any caller that resolves it by name through valueOf,
 * because Enum.valueOf matches the exact declared name.
 */
public enum RicliImages implements RicliImage {
	/**
	 * Each path is relative and already includes its file extension. PNG and GIF are mixed, so the
	 * string has to name the real file exactly. This code does not add a base folder or an
	 * extension; what the path is resolved against is left to RicliImageImpl.
	 */
	ASCENDING("Overview/ascending.png"),
	ASSISTANT_ACTIVE("Icons/IconSmall_Assistant_Active.png"),
	ASSISTANT_INACTIVE("Icons/IconSmall_Assistant_Inactive.png"),
	ASSISTANT_INSTALL_BUTTON_BG("Images/assistant/install_button_bg.png"),
	ASSISTANT_TRAY_ACTIVE("Images/assistant/tray_active.png"),
	ASSISTANT_WARNING("Icons/IconSmall_Assistant_Warning.png"),
	/**
	 * Constants are not strictly alphabetical; ADD_BUTTON comes after the ASSISTANT_ entries.
	 * Nothing here relies on sorted order, so new constants can go anywhere, keeping in mind only
	 * the ordinal shift noted above.
	 */
	ADD_BUTTON("Images/add_tab_button.png"),
	ADD_TOPIC("Icons/IconSmall_AddTopic.png"),
	ARROW_DOWN("Images/arrow_down.png"),
	ARROW_DOWN_DISABLED("Images/arrow_down_disabled.png"),
	ARROW_UP("Images/arrow_up.png"),
	ARROW_UP_DISABLED("Images/arrow_up_disabled.png"),
	BASEMENU_BG("menu/BaseMenu/bar/BaseMenu_background.gif"),
	/**
	 * The BUTTON_ normal, hover and disabled families each come in a plain form and in ADD,
	 * ADDALL, DEL and DELALL forms. Every state is its own constant with its own file. Nothing
	 * derives one state from another the way Set does for disabled images.
	 */
	BUTTON_DISABLED("Buttons/button_disabled.png"),
	BUTTON_DISABLED_ADD("Buttons/button_disabled_add.png"),
	BUTTON_DISABLED_ADDALL("Buttons/button_disabled_addall.png"),
	BUTTON_DISABLED_DEL("Buttons/button_disabled_del.png"),
	BUTTON_DISABLED_DELALL("Buttons/button_disabled_delall.png"),
	BUTTON_HOVER("Buttons/button_hover.png"),
	BUTTON_HOVER_ADD("Buttons/button_hover_add.png"),
	BUTTON_HOVER_ADDALL("Buttons/button_hover_addall.png"),
	BUTTON_HOVER_DEL("Buttons/button_hover_del.png"),
	BUTTON_HOVER_DELALL("Buttons/button_hover_delall.png"),
	BUTTON_NEXT("Images/button_next.png"),
	BUTTON_NEXT_DISABLED("Images/button_next_disabled.png"),
	BUTTON_NORMAL("Buttons/button_normal.png"),
	BUTTON_NORMAL_ADD("Buttons/button_normal_add.png"),
	BUTTON_NORMAL_ADDALL("Buttons/button_normal_addall.png"),
	BUTTON_NORMAL_DEL("Buttons/button_normal_del.png"),
	BUTTON_NORMAL_DELALL("Buttons/button_normal_delall.png"),
	BUTTON_PREVIOUS("Images/button_previous.png"),
	BUTTON_PREVIOUS_DISABLED("Images/button_previous_disabled.png"),
	/**
	 * The left, middle and right pieces are separate files under Buttons/. A component that draws
	 * this button needs all three constants.
	 */
	BUTTON_ASSISTANT_LEFT("Buttons/button_start_assistant_left.png"),
	BUTTON_ASSISTANT_MIDDLE("Buttons/button_start_assistant_middle.png"),
	BUTTON_ASSISTANT_RIGHT("Buttons/button_start_assistant_right.png"),
	/**
	 * The checkbox images cover checked, unchecked and mixed, each with a disabled twin. All six
	 * are GIF files, so a replacement image must keep the .gif name or this path must change with
	 * it.
	 */
	CHECKBOX_CHECKED("Images/checkbox_checked.gif"),
	CHECKBOX_CHECKED_DISABLED("Images/checkbox_checked_disabled.gif"),
	CHECKBOX_UNCHECKED("Images/checkbox_unchecked.gif"),
	CHECKBOX_UNCHECKED_DISABLED("Images/checkbox_unchecked_disabled.gif"),
	CHECKBOX_MIXED("Images/checkbox_mixed.gif"),
	CHECKBOX_MIXED_DISABLED("Images/checkbox_mixed_disabled.gif"),
	CLIPBOARD_COPY("Icons/clipboard/Copy.png"),
	CLIPBOARD_COPY_DISABLED("Icons/clipboard/Copy_disabled.png"),
	CLIPBOARD_CUT("Icons/clipboard/Cut.png"),
	CLIPBOARD_CUT_DISABLED("Icons/clipboard/Cut_disabled.png"),
	CLIPBOARD_PASTE("Icons/clipboard/Paste.png"),
	CLIPBOARD_PASTE_DISABLED("Icons/clipboard/Paste_disabled.png"),
	/**
	 * The constant name and its file name both use the spelling "seperator". The two must stay in
	 * step with the resource actually on disk.
	 */
	COLUMN_SEPERATOR("Images/col_seperator.gif"),
	DEFAULT_VENDOR_ICON("Images/default_vendor_icon.png"),
	DESCENDING("Overview/descending.png"),
	DOCUMENT("Tree/IconSmall_Document.png"),
	DROP_DOWN_MENU_BG("Images/dropdown_button_out.png"),
	/**
	 * DROP_DOWN_MENU_TOGGLE points at the same file as TOGGLE_BUTTON further down. The two
	 * constants still wrap two separate RicliImageImpl objects, because each constant runs the
	 * constructor once.
	 */
	DROP_DOWN_MENU_TOGGLE("Images/toggle_button_out.png"),
	/**
	 * The dropper left, middle and right pieces live under WorkbaseBody/ and are GIFs, unlike most
	 * of the other three-part sets here, which are PNGs.
	 */
	DROPPER_MIDDLE("WorkbaseBody/sep_middle.gif"),
	DROPPER_LEFT("WorkbaseBody/sep_left.gif"),
	DROPPER_RIGHT("WorkbaseBody/sep_right.gif"),
	EDITOR_ALIGN_CENTER("Icons/texteditor/align_center.gif"),
	EDITOR_ALIGN_LEFT("Icons/texteditor/align_left.gif"),
	EDITOR_ALIGN_RIGHT("Icons/texteditor/align_right.gif"),
	EDITOR_BOLD("Icons/texteditor/bold.gif"),
	EDITOR_BULLETS("Icons/texteditor/bullets.gif"),
	EDITOR_HIGHLIGHT_COLOR("Icons/texteditor/highlight_color.gif"),
	EDITOR_HORIZONTAL_RULE("Icons/texteditor/horizontal_rule.gif"),
	EDITOR_INDENT_DECREASE("Icons/texteditor/indent_decrease.gif"),
	EDITOR_INDENT_INCREASE("Icons/texteditor/indent_increase.gif"),
	EDITOR_ITALIC("Icons/texteditor/italic.gif"),
	EDITOR_JUSTIFY("Icons/texteditor/justify.gif"),
	EDITOR_NUMBERING("Icons/texteditor/numbering.gif"),
	EDITOR_REDO("Icons/texteditor/redo.gif"),
	EDITOR_SUBSCRIPT("Icons/texteditor/subscript.gif"),
	EDITOR_SUPERSCRIPT("Icons/texteditor/superscript.gif"),
	EDITOR_TEXTCOLOR("Icons/texteditor/text_color.gif"),
	EDITOR_UNDERLINE("Icons/texteditor/underline.gif"),
	EDITOR_UNDO("Icons/texteditor/undo.gif"),
	/**
	 * The FLIP_SECTION_ images come in a normal and a _BIG variant. The RIGHT image has a
	 * collapsed and an expanded file, picked by constant name and not by any flag in this enum.
	 */
	FLIP_SECTION_BG("ExpandedSection/titleExpander_bg.gif"),
	FLIP_SECTION_BG_BIG("ExpandedSection/titleExpander_bg_big.gif"),
	FLIP_SECTION_ICONBG("ExpandedSection/titleExpander_icon_bg.gif"),
	FLIP_SECTION_LEFT("ExpandedSection/titleExpander_left.png"),
	FLIP_SECTION_LEFT_BIG("ExpandedSection/titleExpander_left_big.png"),
	FLIP_SECTION_RIGHT("ExpandedSection/titleExpander_collapsed.png"),
	FLIP_SECTION_RIGHT_BIG("ExpandedSection/titleExpander_collapsed_big.png"),
	FLIP_SECTION_RIGHT_EXPANDED("ExpandedSection/titleExpander_expanded.png"),
	FLIP_SECTION_RIGHT_EXPANDED_BIG("ExpandedSection/titleExpander_expanded_big.png"),
	FOLDER("Tree/IconSmall_Folder.png"),
	FOLDER_CLOSED("Tree/IconSmall_FolderClosed.png"),
	FOLDER_CLOSED_DISABLED("Tree/IconSmall_FolderClosed_Disabled.png"),
	FOLDER_OPEN("Tree/IconSmall_FolderOpen.png"),
	FOLDER_OPEN_DISABLED("Tree/IconSmall_FolderOpen_Disabled.png"),
	/**
	 * ICON_ constants follow a size word in both name and file prefix: IconSmall, IconMedium,
	 * IconLarge, IconXSmall. A _DISABLED constant usually adds _Disabled or _disabled to the file
	 * name. The case differs between entries, so each path must match its file exactly.
	 */
	ICON_ACTIONS_MEDIUM("Icons/IconMedium_Actions.png"),
	ICON_ASSISTANT_MEDIUM("Icons/IconMedium_Assistant.png"),
	ICON_ADD_MEMBER_SMALL("Icons/IconSmall_AddMember.png"),
	ICON_ADD_MEMBER_SMALL_DISABLED("Icons/IconSmall_AddMember_Disabled.png"),
	ICON_ADD_PAGE_SMALL("Icons/IconSmall_AddPage.png"),
	ICON_ADD_PAGE_SMALL_DISABLED("Icons/IconSmall_AddPage_Disabled.png"),
	ICON_ADD_SMALL("Icons/IconSmall_Add.png"),
	ICON_ADD_SMALL_DISABLED("Icons/IconSmall_Add_Disabled.png"),
	ICON_ANNOUNCEMENT("Icons/IconSmall_Announcement.png"),
	ICON_ANNOUNCEMENT_MEDIUM("Icons/IconMedium_Announcements.png"),
	ICON_BINOCULARS_HEADER_MEDIUM("Icons/IconMedium_Binoculars_Header.png"),
	ICON_BINOCULARS_INFOBAR_MEDIUM("Icons/IconMedium_Binoculars_Infobar.png"),
	ICON_CALENDAR_MEDIUM("Icons/IconMedium_Calendar.png"),
	ICON_CALENDAR_SMALL("Icons/IconSmall_Calendar.png"),
	ICON_CHECK_CIRCLE_SMALL("Icons/IconSmall_Check_circle.png"),
	ICON_UNIT_HEADER_MEDIUM("Icons/IconMedium_Unit_Header.png"),
	ICON_UNIT_LARGE("Icons/IconLarge_Unit.png"),
	ICON_CANCEL_UPLOAD_SMALL("Icons/IconSmall_Cancel_Upload.png"),
	ICON_CONFIRM_SMALL("Icons/IconSmall_Confirm.png"),
	ICON_CONTENTHEADER_MEDIUM("Icons/IconMedium_Content_Header.png"),
	ICON_DELETE_MINUS_SMALL("Icons/IconSmall_Remove.png"),
	ICON_DELETE_MINUS_SMALL_DISABLED("Icons/IconSmall_Remove_Disabled.png"),
	ICON_DELETE_SMALL("Icons/IconSmall_Delete.png"),
	ICON_DELETE_SMALL_DISABLED("Icons/IconSmall_Delete_Disabled.png"),
	ICON_DELETE_TOPIC("Icons/IconSmall_Delete_Topic.png"),
	ICON_DELETE_TOPIC_DISABLED("Icons/IconSmall_Delete_Topic_Disabled.png"),
	ICON_DETAILS_HEADER("Icons/IconMedium_Details_Header.png"),
	ICON_DISCUSSION_FORUM_MEDIUM("Icons/IconMedium_Discussion_Forum.png"),
	ICON_DISCUSSION_HEADER_MEDIUM("Icons/IconMedium_Discussion_Header.png"),
	ICON_DISCUSSION_MESSAGE_MEDIUM("Icons/IconMedium_Discussion_Message.png"),
	ICON_DISCUSSION_REACTION_MEDIUM("Icons/IconMedium_Discussion_Reaction.png"),
	ICON_DISCUSSIONS_HEADER_MEDIUM("Icons/IconMedium_Discussions.png"),
	ICON_DISCUSSIONS_CLOSED_HEADER_MEDIUM("Icons/IconMedium_Discussions_Closed.png"),
	ICON_DISCUSSIONS_SMALL("Icons/IconSmall_Discussions.png"),
	ICON_DUPLICATE_SMALL("Icons/IconSmall_Duplicate.png"),
	ICON_DUPLICATE_SMALL_DISABLED("Icons/IconSmall_Duplicate_Disabled.png"),
	ICON_EDIT_MEDIUM("Icons/IconMedium_Edit.png"),
	ICON_EDIT_SMALL("Icons/IconSmall_Edit.png"),
	ICON_EDIT_SMALL_DISABLED("Icons/IconSmall_Edit_Disabled.png"),
	ICON_EXIT_MANAGEMENT_SMALL("Icons/IconSmall_Exit_Management.png"),
	ICON_FAVORITES_SMALL("Icons/IconSmall_Favorites.png"),
	ICON_FILEDETAILS_HEADER("Icons/IconMedium_FileDetails_Header.png"),
	ICON_UPLOADFILE_HEADER("Icons/IconMedium_UploadFile_Header.png"),
	ICON_FILECLIPBOARD_HEADER("Icons/IconMedium_FileClipboard_Header.png"),
	/**
	 * The file explorer icons sit in their own Icons/fileexplorer/ folder. Almost every action
	 * there has a _DISABLED constant beside it, so a toolbar can swap images when an action is
	 * unavailable.
	 */
	ICON_FILEEXPLORER_CREATE_FOLDER("Icons/fileexplorer/IconSmall_CreateFolder.png"),
	ICON_FILEEXPLORER_CREATE_FOLDER_DISABLED("Icons/fileexplorer/IconSmall_CreateFolder_disabled.png"),
	ICON_FILEEXPLORER_FOLDER_UP("Icons/fileexplorer/IconSmall_FolderUp.png"),
	ICON_FILEEXPLORER_FOLDER_UP_DISABLED("Icons/fileexplorer/IconSmall_FolderUp_disabled.png"),
	ICON_FILEEXPLORER_LOCK("Icons/fileexplorer/IconSmall_Lock.png"),
	ICON_FILEEXPLORER_LOCK_DISABLED("Icons/fileexplorer/IconSmall_Lock_Disabled.png"),
	ICON_FILEEXPLORER_LOCK_DOWNLOAD("Icons/fileexplorer/IconSmall_Lock_Download.png"),
	ICON_FILEEXPLORER_LOCK_DOWNLOAD_DISABLED("Icons/fileexplorer/IconSmall_Lock_Download_Disabled.png"),
	ICON_FILEEXPLORER_MOVE("Icons/fileexplorer/IconSmall_Move.png"),
	ICON_FILEEXPLORER_MOVE_DISABLED("Icons/fileexplorer/IconSmall_Move_Disabled.png"),
	ICON_FILEEXPLORER_REACTIONS_COLLAPSE("Icons/fileexplorer/IconSmall_Reactions_Collapse.png"),
	ICON_FILEEXPLORER_REACTIONS_COLLAPSE_DISABLED("Icons/fileexplorer/IconSmall_Reactions_Collapse_Disabled.png"),
	ICON_FILEEXPLORER_REACTIONS_EXPAND("Icons/fileexplorer/IconSmall_Reactions_Expand.png"),
	ICON_FILEEXPLORER_REACTIONS_EXPAND_DISABLED("Icons/fileexplorer/IconSmall_Reactions_Expand_Disabled.png"),
	ICON_FILEEXPLORER_UNLOCK("Icons/fileexplorer/IconSmall_Unlock.png"),
	ICON_FILEEXPLORER_UNLOCK_DISABLED("Icons/fileexplorer/IconSmall_Unlock_Disabled.png"),
	ICON_FILEEXPLORER_UNLOCK_UPDATE("Icons/fileexplorer/IconSmall_Unlock_Update.png"),
	ICON_FILEEXPLORER_UNLOCK_UPDATE_DISABLED("Icons/fileexplorer/IconSmall_Unlock_Update_Disabled.png"),
	ICON_FILEEXPLORER_UPLOAD_FILE("Icons/fileexplorer/IconSmall_Upload.png"),
	ICON_FILEEXPLORER_UPLOAD_FILE_DISABLED("Icons/fileexplorer/IconSmall_Upload_disabled.png"),
	ICON_FILEEXPLORER_VERSIONS_COLLAPSE("Icons/fileexplorer/IconSmall_Versions_Collapse.png"),
	ICON_FILEEXPLORER_VERSIONS_COLLAPSE_DISABLED("Icons/fileexplorer/IconSmall_Versions_Collapse_Disabled.png"),
	ICON_FILEEXPLORER_VERSIONS_EXPAND("Icons/fileexplorer/IconSmall_Versions_Expand.png"),
	ICON_FILEEXPLORER_VERSIONS_EXPAND_DISABLED("Icons/fileexplorer/IconSmall_Versions_Expand_Disabled.png"),
	ICON_FILES_LASTMODIFIED_HEADER("Icons/IconMedium_FilesLastModified_Header.png"),
	ICON_FOLDER_SMALL("Icons/IconSmall_Folder.png"),
	ICON_FOLDER_MEDIUM("Icons/IconMedium_Folder.png"),
	ICON_FOLDERADDHEADER_MEDIUM("Icons/IconMedium_FolderAdd_Header.png"),
	ICON_FOLDERHEADER_MEDIUM("Icons/IconMedium_Folder_Header.png"),
	ICON_GROUPHEADER_MEDIUM("Icons/IconMedium_Groups_Header.png"),
	ICON_HARDDRIVE_SMALL("Icons/IconSmall_HardDrive.png"),
	ICON_HARDDRIVE_SMALL_DISABLED("Icons/IconSmall_HardDrive_Disabled.png"),
	ICON_HARDDRIVE_ERROR_SMALL("Icons/IconSmall_HardDriveError.png"),
	ICON_HARDDRIVE_ERROR_SMALL_DISABLED("Icons/IconSmall_HardDriveError_Disabled.png"),
	ICON_HELP_SMALL("Icons/IconSmall_Help.png"),
	ICON_HELP_DISABLED_SMALL("Icons/IconSmall_Help_Disabled.png"),
	ICON_INFO_SMALL("Icons/IconSmall_Info.png"),
	ICON_INVITE_SMALL("Icons/invite/IconSmall_Invite.png"),
	ICON_INVITE_SMALL_DISABLED("Icons/invite/IconSmall_Invite_Disabled.png"),
	ICON_ISSTARTSPACE_XSMALL("Icons/IconXSmall_IsStartSpace.png"),
	ICON_LAST_DISCUSSONS_MEDIUM("Icons/IconMedium_Last_Discussion.png"),
	ICON_LDAP_SMALL("Icons/IconSmall_LDAP.png"),
	ICON_LOGOUT_SMALL("Icons/IconSmall_Logout.png"),
	ICON_LICENSE_MEDIUM("Icons/IconMedium_License.png"),
	ICON_LICENSE_MEDIUM_HEADER("Icons/IconMedium_LicenseHeader.png"),
	/**
	 * ICON_LICENSE_SMALL is a GIF while its neighbours are PNGs. The extension in the string is
	 * what tells the two apart.
	 */
	ICON_LICENSE_SMALL("Icons/IconSmall_License.gif"),
	ICON_LICENSE_SMALL_ADD("Icons/IconSmall_LicenseAdd.png"),
	ICON_LINK_TOGGLE_SMALL("Icons/IconSmall_LinkToggle.png"),
	ICON_LOGON_ASSISTANT("Icons/IconSmall_Workplace_Assistant_Logon.png"),
	ICON_LOGOFF_ASSISTANT("Icons/IconSmall_Workplace_Assistant_Logoff.png"),
	ICON_LOCK_SMALL("Icons/IconSmall_lock.png"),
	ICON_LOCK_TOPIC("Icons/IconSmall_Lock_Topic.png"),
	ICON_LOCK_TOPIC_DISABLED("Icons/IconSmall_Lock_Topic_Disabled.png"),
	ICON_LOCKWORKSPACE_SMALL("Icons/IconSmall_LockWorkspace.png"),
	ICON_MANAGEMENT_SMALL("Icons/IconSmall_Management.png"),
	ICON_MANAGEMENT_SMALL_DISABLED("Icons/IconSmall_Management_Disabled.png"),
	ICON_MEMBERS_SMALL("Icons/IconSmall_Members.png"),
	ICON_MEMBERS_XSMALL("Icons/IconXSmall_Members.png"),
	ICON_MEMBER_INVITE_MEDIUM("Icons/IconMedium_MemberInvite.png"),
	ICON_MENUITEM_CHECKED("Icons/IconSmall_MenuItemChecked.png"),
	ICON_MESSAGE_ADD_MEDIUM("Icons/IconMedium_Message_Add.png"),
	ICON_MYDISCUSSIONS_MEDIUM("Icons/IconMedium_MyDiscussions.png"),
	ICON_MYDISCUSSIONS_XSMALL("Icons/IconXSmall_MyDiscussions.png"),
	/**
	 * ICON_MYFILES_MEDIUM points at an IconSmall_ file. The path string, not the constant name,
	 * decides which file is used.
	 */
	ICON_MYFILES_MEDIUM("Icons/IconSmall_MyFiles.png"),
	ICON_MYFILES_XSMALL("Icons/IconXSmall_MyFiles.png"),
	ICON_MYFOLDER_MEDIUM("Icons/IconMedium_PersonalFolder.png"),
	ICON_MYFOLDER_SMALL("Icons/IconSmall_PersonalFolder.png"),
	ICON_MYFOLDERHEADER_MEDIUM("Icons/IconMedium_PersonalFolder_Header.png"),
	ICON_OPEN_SMALL("Icons/IconSmall_Open.png"),
	ICON_OPEN_SMALL_DISABLED("Icons/IconSmall_Open_disabled.png"),
	ICON_OPENMENU_SMALL("Icons/IconSmall_OpenMenu.png"),
	ICON_OPENMENU_SMALL_DISABLED("Icons/IconSmall_OpenMenu_disabled.png"),
	ICON_OPTIONS_TOGGLE_SMALL("Icons/IconSmall_Options_Toggle.png"),
	ICON_OPTIONS_TOGGLE_SMALL_DISABLED("Icons/IconSmall_Options_Toggle_disabled.png"),
	ICON_OVERLAYBLUE("Icons/IconMedium_OverlayBlue.png"),
	ICON_OVERVIEW_SMALL("Icons/IconSmall_Overview.gif"),
	ICON_PAGE_MANAGEMENT_MEDIUM("Icons/IconMedium_PageManagement.png"),
	ICON_PAGE_PORTLETS_MEDIUM("Icons/IconMedium_Portlets.png"),
	ICON_PAGE_SUB_PAGES_MEDIUM("Icons/IconMedium_SubPages.png"),
	ICON_PORTLET_PLACE_ON_PAGE("Icons/IconSmall_PortletPlaceOnPage.png"),
	ICON_PORTLET_PLACE_ON_PAGE_DISABLED("Icons/IconSmall_PortletPlaceOnPage_Disabled.png"),
	ICON_PORTLET_PRESENTATION("Icons/IconSmall_PortletPresentation.png"),
	ICON_PORTLET_PRESENTATION_DISABLED("Icons/IconSmall_PortletPresentation_Disabled.png"),
	ICON_PORTLET_REMOVE_FROM_PAGE("Icons/IconSmall_PortletRemoveFromPage.png"),
	ICON_PORTLET_REMOVE_FROM_PAGE_DISABLED("Icons/IconSmall_PortletRemoveFromPage_Disabled.png"),
	ICON_PROPERTIES_SMALL("Icons/IconSmall_Properties.png"),
	ICON_PROPERTIES_SMALL_DISABLED("Icons/IconSmall_Properties_Disabled.png"),
	ICON_QUICKADD("Icons/IconSmall_QuickAdd.gif"),
	ICON_REACTIONS_HEADER("Icons/IconMedium_Reactions.png"),
	ICON_REACTIONS_LASTMODIFIED_HEADER("Icons/IconMedium_ReactionsLastModified_Header.png"),
	ICON_REACTIONS_SMALL("Icons/IconSmall_Reactions.png"),
	ICON_READONLY_SMALL("Icons/IconSmall_ReadOnly.png"),
	ICON_RECOVERY_SMALL("Icons/IconSmall_Recovery.png"),
	ICON_ROLES_SMALL("Icons/IconSmall_Roles.png"),
	ICON_ROLES_SMALL_DISABLED("Icons/IconSmall_Roles_Disabled.png"),
	ICON_ROLESHEADER_MEDIUM("Icons/IconMedium_Roles_Header.png"),
	ICON_SEARCH_SMALL("Icons/IconSmall_Search.png"),
	ICON_SERVER_CONFIG_SMALL("Icons/IconSmall_Server_Config.png"),
	ICON_SERVER_HEADER("Icons/IconMedium_Server_Header.png"),
	ICON_SERVER_SMALL("Icons/IconSmall_Server.png"),
	ICON_SERVER_SMALL_DISABLED("Icons/IconSmall_Server_Disabled.png"),
	ICON_SHOW_ALL_MEMBERS_SMALL("Icons/IconSmall_Show_All_Persons.png"),
	ICON_START_ASSISTANT("Icons/IconMedium_Start_Assistant.png"),
	ICON_STARTSPACE_SMALL("Icons/IconSmall_WorkspaceStart.png"),
	ICON_STUDIO_OVERVIEW_HEADER("Icons/IconMedium_StudioOverview_Header.png"),
	ICON_SUPPORT_SMALL("Icons/IconSmall_Support.png"),
	ICON_SYNCHRONIZER_EXECUTE_SMALL("Icons/IconSmall_Synchronizer_Execute.png"),
	ICON_SYNCHRONIZER_EXECUTE_SMALL_DISABLED("Icons/IconSmall_Synchronizer_Execute_Disabled.png"),
	ICON_TEXT_SMALL("Icons/IconSmall_Text.png"),
	ICON_TEXT_SMALL_DISABLED("Icons/IconSmall_Text_Disabled.png"),
	ICON_TOOLS_MEDIUM("Icons/IconMedium_Tools.png"),
	ICON_TOOLS_LARGE("Icons/IconLarge_Tools.png"),
	ICON_TOPIC_SMALL("Icons/IconSmall_Topic_Open.png"),
	ICON_TOPIC_ADD_MEDIUM("Icons/IconMedium_TopicAdd.png"),
	ICON_TOPIC_CLOSED_SMALL("Icons/IconSmall_Topic_Closed.png"),
	ICON_TOTALVIEW_ANNOUNCEMENT_MEDIUM("Icons/IconMedium_TotalviewAnnouncements.png"),
	ICON_TOTALVIEW_CALENDAR_MEDIUM("Icons/IconMedium_TotalviewCalendar.png"),
	ICON_TOTALVIEW_FILES("Icons/IconMedium_Totalview_Files.png"),
	ICON_TOTALVIEW_TEAMS_MEDIUM("Icons/IconMedium_TotalviewTeams.png"),
	ICON_TOTALVIEW_WORKSPACES_MEDIUM("Icons/IconMedium_TotalviewWorkspaces.png"),
	ICON_UNKNOWN_SMALL("Icons/IconSmall_Unknown.png"),
	ICON_UNLOCK_TOPIC("Icons/IconSmall_Unlock_Topic.png"),
	ICON_UNLOCK_TOPIC_DISABLED("Icons/IconSmall_Unlock_Topic_Disabled.png"),
	ICON_USERMNGT_MEDIUM("Icons/IconMedium_UserManagement.png"),
	ICON_USERMNGT_LARGE("Icons/IconLarge_UserManagement.png"),
	ICON_USERNEW_MEDIUM("Icons/IconMedium_UserNew.png"),
	ICON_USER_SESSIONS_HEADER("Icons/IconMedium_UserSessions_Header.png"),
	ICON_VERSIONS_HEADER("Icons/IconMedium_Versions_Header.png"),
	ICON_VERSIONS_NEW_MAJOR_VERSION_SMALL("Icons/IconSmall_Version_New_Major.png"),
	ICON_VERSIONS_NEW_MAJOR_VERSION_SMALL_DISABLED("Icons/IconSmall_Version_New_Major_Disabled.png"),
	ICON_VERSIONS_RESTORE_SMALL("Icons/IconSmall_RestoreVersion.png"),
	ICON_VERSIONS_RESTORE_SMALL_DISABLED("Icons/IconSmall_RestoreVersion_Disabled.png"),
	ICON_VERSIONS_SMALL("Icons/IconSmall_Versions.png"),
	ICON_WORKPACE_STATE_ALERT("Icons/IconSmall_Workplace_State_Alert.png"),
	ICON_WORKSPACE_EDIT_SMALL("Icons/IconSmall_WorkspaceEdit.png"),
	ICON_WORKSPACE_MEMBERS_HEADER("Icons/IconMedium_WorkspaceMembers.png"),
	ICON_WORKSPACE_HEADER("Icons/IconMedium_Workspace_header.png"),
	ICON_WORKSPACE_LASTOPENED_HEADER("Icons/IconMedium_Workspace_LastOpened_header.png"),
	ICON_WORKSPACE_MEDIUM("Icons/IconMedium_Workspace.png"),
	ICON_WORKSPACE_SMALL("Icons/IconSmall_Workspace.png"),
	ICON_WORKSPACE_MANAGEMENT_LARGE("Icons/IconLarge_WorkspaceManagement.png"),
	ICON_WORKSPACEFOLDER_CLOSED_SMALL("Icons/IconSmall_WorkspaceFolder_Closed.png"),
	ICON_WORKSPACEFOLDER_OPEN_SMALL("Icons/IconSmall_WorkspaceFolder_Opened.png"),
	ICON_WORKSPACEFOLDER_SMALL("Icons/IconSmall_WorkspaceFolder.png"),
	ICON_WORKSPACEFOLDER_MEDIUM("Icons/IconMedium_WorkspaceFolder.png"),
	ICON_WORKSPACEFOLDERHEADER_MEDIUM("Icons/IconMedium_WorkspaceFolder_Header.png"),
	ICON_WORKSPACETEMPLATE_SMALL("Icons/IconSmall_WorkspaceTemplate.png"),
	INLINE_INFORMATION("Images/inlineInformation.png"),
	JAVA_LOGO("Images/java_logo.gif"),
	/**
	 * The list box shadow comes as bottom, corner and right pieces, drawn around a list box as
	 * separate images.
	 */
	LISTBOX_SHADOW_BOTTOM("ListBox/lb_shadow_bottom.png"),
	LISTBOX_SHADOW_CORNER("ListBox/lb_shadow_corner.png"),
	LISTBOX_SHADOW_RIGHT("ListBox/lb_shadow_right.png"),
	LISTITEM_ARROW("Images/list_item_arrow_16x16.png"),
	LISTITEM_ARROW_DISABLED("Images/list_item_arrow_disabled_16x16.png"),
	/**
	 * The LOGIN_BOX_ and LOGIN_FIB_ sets overlap. LOGIN_BOX_LEFT and LOGIN_FIB_LEFT both use
	 * Login/login_left.png, and LOGIN_BOX_RIGHT and LOGIN_FIB_RIGHT both use
	 * Login/login_right.png. Changing one of those file names means updating both constants.
	 */
	LOGIN_BOX_BG("Login/login_middle.gif"),
	LOGIN_BOX_RIGHT("Login/login_right.png"),
	LOGIN_BOX_LEFT("Login/login_left.png"),
	LOGIN_BUTTON_OUT("Login/login_button_out.gif"),
	LOGIN_BUTTON_OVER("Login/login_button_over.gif"),
	LOGIN_FIB_TOP_LEFT("Login/login_left_top.png"),
	LOGIN_FIB_TOP("Login/login_top.png"),
	LOGIN_BADGE_FIB_TOP("Login/login_top_badge.png"),
	LOGIN_BADGE_BG("Login/login_bg_badge.gif"),
	LOGIN_FIB_TOP_RIGHT("Login/login_right_top.png"),
	LOGIN_FIB_LEFT("Login/login_left.png"),
	LOGIN_FIB_RIGHT("Login/login_right.png"),
	LOGIN_FIB_BOTTOM_LEFT("Login/login_left_bottom.png"),
	LOGIN_FIB_BOTTOM("Login/login_bottom.png"),
	LOGIN_FIB_BOTTOM_RIGHT("Login/login_right_bottom.png"),
	LOGIN_INPUT_BG("Login/login_input_bg.gif"),
	LOGIN_TOPROW("Login/login_toprow.gif"),
	/**
	 * LOGIN_UP through LOGIN_DOWN_RIGHT form an eight-piece frame: four corners plus four edges.
	 * Their files are in Login/ without the login_ prefix used by the entries above.
	 */
	LOGIN_UP_LEFT("Login/up_left.png"),
	LOGIN_UP("Login/up.png"),
	LOGIN_UP_RIGHT("Login/up_right.png"),
	LOGIN_LEFT("Login/left.png"),
	LOGIN_RIGHT("Login/right.png"),
	LOGIN_DOWN_LEFT("Login/down_left.png"),
	LOGIN_DOWN("Login/down.png"),
	LOGIN_DOWN_RIGHT("Login/down_right.png"),
	MENUBAR_BG("Overview/overviewMenuBG.gif"),
	MENUITEM_ARROW("menu/BaseMenu/bar/menu_arrow.gif"),
	MENUITEM_ARROW_DISABLED("menu/BaseMenu/bar/menu_arrow_disabled.gif"),
	MENUITEM_ARROW_OVER("menu/BaseMenu/bar/menu_arrow_over.gif"),
	MENUITEM_SEPERATOR("menu/BaseMenu/bar/menuitem_seperator.gif"),
	MORE_BUTTON("Overview/morebutton_bg.gif"),
	/**
	 * OBJECT_ icons live in Icons/objecttypes/. Several have a _TOTAL variant with a separate
	 * file, and OBJECT_FILEREACTIONS_SMALL_TOTAL and OBJECT_WORKSPACES_SMALL_TOTAL exist only in
	 * the _TOTAL form.
	 */
	OBJECT_ALBUM_SMALL("Icons/objecttypes/ObjectSmall_Album.png"),
	OBJECT_ANNOUNCEMENTS_SMALL("Icons/objecttypes/ObjectSmall_Announcements.png"),
	OBJECT_ANNOUNCEMENTS_SMALL_TOTAL("Icons/objecttypes/ObjectSmall_Announcements_Total.png"),
	OBJECT_BIRTHDAYS_SMALL("Icons/objecttypes/ObjectSmall_Birthdays.png"),
	OBJECT_BIRTHDAYS_SMALL_TOTAL("Icons/objecttypes/ObjectSmall_Birthdays_Total.png"),
	OBJECT_CALENDAR_SMALL("Icons/objecttypes/ObjectSmall_Calendar.png"),
	OBJECT_CALENDAR_SMALL_TOTAL("Icons/objecttypes/ObjectSmall_Calendar_Total.png"),
	OBJECT_CUSTOM_SMALL("Icons/objecttypes/ObjectSmall_Custom.png"),
	OBJECT_DISCUSSIONS_SMALL("Icons/objecttypes/ObjectSmall_Discussions.png"),
	OBJECT_DISCUSSIONS_SMALL_TOTAL("Icons/objecttypes/ObjectSmall_Discussions_Total.png"),
	OBJECT_FILEREACTIONS_SMALL_TOTAL("Icons/objecttypes/ObjectSmall_FileReactions_Total.png"),
	OBJECT_FILES_SMALL("Icons/objecttypes/ObjectSmall_Files.png"),
	OBJECT_FILES_SMALL_TOTAL("Icons/objecttypes/ObjectSmall_Files_Total.png"),
	OBJECT_FORM_SMALL("Icons/objecttypes/ObjectSmall_Form.png"),
	OBJECT_LASTCHANGES_SMALL("Icons/objecttypes/ObjectSmall_LastChanges.png"),
	OBJECT_MAIL_SMALL("Icons/objecttypes/ObjectSmall_Mail.png"),
	OBJECT_MAIL_SMALL_TOTAL("Icons/objecttypes/ObjectSmall_Mail_Total.png"),
	OBJECT_MEMBERS_SMALL("Icons/objecttypes/ObjectSmall_Members.png"),
	OBJECT_POLL_SMALL("Icons/objecttypes/ObjectSmall_Poll.png"),
	OBJECT_STATISTICS_SMALL("Icons/objecttypes/ObjectSmall_Statistics.png"),
	OBJECT_TEAMS_SMALL("Icons/objecttypes/ObjectSmall_Teams.png"),
	OBJECT_TEAMS_SMALL_TOTAL("Icons/objecttypes/ObjectSmall_Teams_Total.png"),
	OBJECT_TEXT_SMALL("Icons/objecttypes/ObjectSmall_Text.png"),
	OBJECT_VIDEO_SMALL("Icons/objecttypes/ObjectSmall_Video.png"),
	OBJECT_WORKSPACES_SMALL_TOTAL("Icons/objecttypes/ObjectSmall_Workspaces_Total.png"),
	/**
	 * The overview previous and next arrows come in four forms each: plain, disabled, gradient,
	 * and disabled with gradient. Callers choose the exact constant, because no method here
	 * combines those flags.
	 */
	OVERVIEW_NEXT("Overview/overview_next.png"),
	OVERVIEW_NEXT_DISABLED("Overview/overview_next_disabled.png"),
	OVERVIEW_NEXT_DISABLED_GRADIENT("Overview/overview_next_disabled_gradient.png"),
	OVERVIEW_NEXT_GRADIENT("Overview/overview_next_gradient.png"),
	OVERVIEW_PREV("Overview/overview_prev.png"),
	OVERVIEW_PREV_DISABLED("Overview/overview_prev_disabled.png"),
	OVERVIEW_PREV_DISABLED_GRADIENT("Overview/overview_prev_disabled_gradient.png"),
	OVERVIEW_PREV_GRADIENT("Overview/overview_prev_gradient.png"),
	OVERVIEW_SEPARATOR("Overview/item_seperator.gif"),
	OVERVIEW_RENDERER_DETAILS("Overview/renderer/details.png"),
	OVERVIEW_RENDERER_DETAILS_DISABLED("Overview/renderer/details_disabled.png"),
	OVERVIEW_RENDERER_TILES("Overview/renderer/tiles.png"),
	OVERVIEW_RENDERER_TILES_DISABLED("Overview/renderer/tiles_disabled.png"),
	PATHBAR_BG("WorkbaseBody/PathBar/pathBar_bg.gif"),
	SEARCHBOX_BG("Images/searchbox_bg.gif"),
	SEARCHBOX_GO("Images/search_go.png"),
	SEPERATOR("Images/seperator.gif"),
	SPACE_ASSISTANT("Images/space_assistant.png"),
	SPACER("Icons/IconSmall_Spacer.gif"),
	SPACER_ICONMEDIUM("Images/spacer_IconMedium.gif"),
	SPACER_MENU("Images/spacer_menu.gif"),
	SPACER_SMALL("Images/spacer_small.gif"),
	/**
	 * STARTUP_MAIN_BG_ERROR and STARTUP_MAIN_BG_STUDIO both name startup/bg_studio.png.
	 * STARTUP_MAIN_ERROR, by contrast, has its own startup/error.png.
	 */
	STARTUP_MAIN_BG_DEFAULT("startup/bg_spaces.png"),
	STARTUP_MAIN_BG_ERROR("startup/bg_studio.png"),
	STARTUP_MAIN_BG_STUDIO("startup/bg_studio.png"),
	STARTUP_MAIN_DEFAULT("startup/spaces.png"),
	STARTUP_MAIN_ERROR("startup/error.png"),
	STARTUP_MAIN_STUDIO("startup/studio.png"),
	STUDIO_START_CHOOSER_BACKGROUND("studioStartProgram/chooserBackground.png"),
	STUDIO_START_COMPONENT_BACKGROUND("studioStartProgram/componentBackgroundRollover.png"),
	SYMBOL_CHECKED("Images/symbol_check.png"),
	SYMBOL_CHECKED_DISABLED("Images/symbol_check_disabled.png"),
	/**
	 * The tabbing images are grouped by folder: workspace, properties and program. Each has active
	 * and inactive background, left and right pieces. The program set adds a background, a close
	 * image and a disabled close image, and uses GIF for most pieces.
	 */
	TABBAR_ITEM_ACTIVE_BG("tabbing/workspace/active_bg.png"),
	TABBAR_ITEM_ACTIVE_LEFT("tabbing/workspace/active_left.png"),
	TABBAR_ITEM_ACTIVE_RIGHT("tabbing/workspace/active_right.png"),
	TABBAR_ITEM_INACTIVE_BG("tabbing/workspace/bg.png"),
	TABBAR_ITEM_INACTIVE_LEFT("tabbing/workspace/left.png"),
	TABBAR_ITEM_INACTIVE_RIGHT("tabbing/workspace/right.png"),
	TABPAGE_BG("tabbing/properties/tabPanel_bg.gif"),
	TAB_PROPERTIES_ACTIVE_BG("tabbing/properties/tab_active_bg.png"),
	TAB_PROPERTIES_ACTIVE_LEFT("tabbing/properties/tab_active_left.png"),
	TAB_PROPERTIES_ACTIVE_RIGHT("tabbing/properties/tab_active_right.png"),
	TAB_PROPERTIES_INACTIVE_BG("tabbing/properties/tab_inactive_bg.png"),
	TAB_PROPERTIES_INACTIVE_LEFT("tabbing/properties/tab_inactive_left.png"),
	TAB_PROPERTIES_INACTIVE_RIGHT("tabbing/properties/tab_inactive_right.png"),
	TAB_PROGRAM_ACTIVE_BG("tabbing/program/tab_active_bg.gif"),
	TAB_PROGRAM_ACTIVE_LEFT("tabbing/program/tab_active_left.gif"),
	TAB_PROGRAM_ACTIVE_RIGHT("tabbing/program/tab_active_right.gif"),
	TAB_PROGRAM_INACTIVE_BG("tabbing/program/tab_inactive_bg.gif"),
	TAB_PROGRAM_INACTIVE_LEFT("tabbing/program/tab_inactive_left.gif"),
	TAB_PROGRAM_INACTIVE_RIGHT("tabbing/program/tab_inactive_right.gif"),
	TAB_PROGRAM_BACKGROUND("tabbing/program/tab_bg.gif"),
	TAB_PROGRAM_CLOSE("tabbing/program/tab_close.png"),
	TAB_PROGRAM_CLOSE_DISABLED("tabbing/program/tab_close_disabled.png"),
	TREE_DROP_DOWN("Images/tree_dropdown.png"),
	/**
	 * Sixteen upload progress frames, numbered 0 to 15 in both the constant name and the file
	 * name. If a frame is looked up by name, for example valueOf("UPLOAD_PROGESS_" + 7), only 0 to
	 * 15 exist; valueOf("UPLOAD_PROGESS_16") throws IllegalArgumentException. The name spelling
	 * PROGESS has to be used as it stands.
	 */
	UPLOAD_PROGESS_0("ProgressBar/upload/progress_0.png"),
	UPLOAD_PROGESS_1("ProgressBar/upload/progress_1.png"),
	UPLOAD_PROGESS_2("ProgressBar/upload/progress_2.png"),
	UPLOAD_PROGESS_3("ProgressBar/upload/progress_3.png"),
	UPLOAD_PROGESS_4("ProgressBar/upload/progress_4.png"),
	UPLOAD_PROGESS_5("ProgressBar/upload/progress_5.png"),
	UPLOAD_PROGESS_6("ProgressBar/upload/progress_6.png"),
	UPLOAD_PROGESS_7("ProgressBar/upload/progress_7.png"),
	UPLOAD_PROGESS_8("ProgressBar/upload/progress_8.png"),
	UPLOAD_PROGESS_9("ProgressBar/upload/progress_9.png"),
	UPLOAD_PROGESS_10("ProgressBar/upload/progress_10.png"),
	UPLOAD_PROGESS_11("ProgressBar/upload/progress_11.png"),
	UPLOAD_PROGESS_12("ProgressBar/upload/progress_12.png"),
	UPLOAD_PROGESS_13("ProgressBar/upload/progress_13.png"),
	UPLOAD_PROGESS_14("ProgressBar/upload/progress_14.png"),
	UPLOAD_PROGESS_15("ProgressBar/upload/progress_15.png"),
	/**
	 * Wizard thumbnails exist for steps 1 to 9 in three sets: full size, small, and small
	 * disabled. There is no step 0, so a step index starting at zero must be shifted by one before
	 * it is matched to a constant.
	 */
	WIZARD_THUMBNAIL_STEP_1("Wizard/thumbnail/step_1.png"),
	WIZARD_THUMBNAIL_STEP_2("Wizard/thumbnail/step_2.png"),
	WIZARD_THUMBNAIL_STEP_3("Wizard/thumbnail/step_3.png"),
	WIZARD_THUMBNAIL_STEP_4("Wizard/thumbnail/step_4.png"),
	WIZARD_THUMBNAIL_STEP_5("Wizard/thumbnail/step_5.png"),
	WIZARD_THUMBNAIL_STEP_6("Wizard/thumbnail/step_6.png"),
	WIZARD_THUMBNAIL_STEP_7("Wizard/thumbnail/step_7.png"),
	WIZARD_THUMBNAIL_STEP_8("Wizard/thumbnail/step_8.png"),
	WIZARD_THUMBNAIL_STEP_9("Wizard/thumbnail/step_9.png"),
	WIZARD_THUMBNAIL_SMALL_STEP_1("Wizard/thumbnail/small/step_1.png"),
	WIZARD_THUMBNAIL_SMALL_STEP_2("Wizard/thumbnail/small/step_2.png"),
	WIZARD_THUMBNAIL_SMALL_STEP_3("Wizard/thumbnail/small/step_3.png"),
	WIZARD_THUMBNAIL_SMALL_STEP_4("Wizard/thumbnail/small/step_4.png"),
	WIZARD_THUMBNAIL_SMALL_STEP_5("Wizard/thumbnail/small/step_5.png"),
	WIZARD_THUMBNAIL_SMALL_STEP_6("Wizard/thumbnail/small/step_6.png"),
	WIZARD_THUMBNAIL_SMALL_STEP_7("Wizard/thumbnail/small/step_7.png"),
	WIZARD_THUMBNAIL_SMALL_STEP_8("Wizard/thumbnail/small/step_8.png"),
	WIZARD_THUMBNAIL_SMALL_STEP_9("Wizard/thumbnail/small/step_9.png"),
	WIZARD_THUMBNAIL_SMALL_DISABLED_STEP_1("Wizard/thumbnail/small/disabled/step_1.png"),
	WIZARD_THUMBNAIL_SMALL_DISABLED_STEP_2("Wizard/thumbnail/small/disabled/step_2.png"),
	WIZARD_THUMBNAIL_SMALL_DISABLED_STEP_3("Wizard/thumbnail/small/disabled/step_3.png"),
	WIZARD_THUMBNAIL_SMALL_DISABLED_STEP_4("Wizard/thumbnail/small/disabled/step_4.png"),
	WIZARD_THUMBNAIL_SMALL_DISABLED_STEP_5("Wizard/thumbnail/small/disabled/step_5.png"),
	WIZARD_THUMBNAIL_SMALL_DISABLED_STEP_6("Wizard/thumbnail/small/disabled/step_6.png"),
	WIZARD_THUMBNAIL_SMALL_DISABLED_STEP_7("Wizard/thumbnail/small/disabled/step_7.png"),
	WIZARD_THUMBNAIL_SMALL_DISABLED_STEP_8("Wizard/thumbnail/small/disabled/step_8.png"),
	WIZARD_THUMBNAIL_SMALL_DISABLED_STEP_9("Wizard/thumbnail/small/disabled/step_9.png"),
	WIZARD_THUMBNAIL_ARROW("Wizard/thumbnail/arrow.png"),
	WORKBASE_BODY_BORDER("WorkbaseBody/WorkbaseBody_background.gif"),
	WORKBASE_SEPARATOR("WorkbaseSplitPane/seperatorOut.gif"),
	WORKBASE_SEPARATOR_BG("WorkbaseSplitPane/seperatorBg.gif"),
	/**
	 * TITLEBAR_AMOUNT_GO reuses Images/search_go.png, the same file as SEARCHBOX_GO.
	 */
	TITLEBAR_AMOUNT_GO("Images/search_go.png"),
	TITLEBAR_AMOUNTBG("Overview/overviewAmountBG.gif"),
	/**
	 * TITLED_CANVAS_ACCORDION_BORDER_BOTTOM and TITLED_CANVAS_ACCORDION_SEPARATOR_BG both name
	 * separator_bg.png. Replacing that file changes both the bottom border and the separator
	 * background.
	 */
	TITLED_CANVAS_ACCORDION_BORDER_BOTTOM("TitledCanvas/accordion/separator_bg.png"),
	TITLED_CANVAS_ACCORDION_BORDER_BOTTOM_LEFT("TitledCanvas/accordion/separator_left.png"),
	TITLED_CANVAS_ACCORDION_BORDER_BOTTOM_RIGHT("TitledCanvas/accordion/separator_right.png"),
	TITLED_CANVAS_ACCORDION_SEPARATOR_BG("TitledCanvas/accordion/separator_bg.png"),
	TITLED_CANVAS_ACCORDION_SEPARATOR_BG_ROLLOVER("TitledCanvas/accordion/separator_bg_rollover.png"),
	TITLED_CANVAS_ACCORDION_SEPARATOR_ICON("TitledCanvas/accordion/separator_icon.png"),
	TITLED_CANVAS_ACCORDION_SEPARATOR_ICON_ROLLOVER("TitledCanvas/accordion/separator_icon_rollover.png"),
	TITLED_CANVAS_BORDER_TOP("TitledCanvas/Title.png"),
	TITLED_CANVAS_BORDER_TOP_LEFT("TitledCanvas/TitleLeft.png"),
	TITLED_CANVAS_BORDER_TOP_RIGHT("TitledCanvas/TitleRight.png"),
	/**
	 * The left and right titled canvas borders are taken from the Overview/ folder, not from
	 * TitledCanvas/ like the top border pieces.
	 */
	TITLED_CANVAS_BORDER_LEFT("Overview/overviewLeft.gif"),
	TITLED_CANVAS_BORDER_RIGHT("Overview/overviewRight.gif"),
	/**
	 * TOGGLE_BUTTON shares its file with DROP_DOWN_MENU_TOGGLE declared near the top.
	 */
	TOGGLE_BUTTON("Images/toggle_button_out.png"),
	TOGGLE_BUTTON_DISABLED("Images/toggle_button_disabled.png"),
	TOGGLE_BUTTON_HOVER("Images/toggle_button_hover.png"),
	TOPBAR_LEFT("TitledCanvas/TopBarLeft.png"),
	TOPBAR_MID("TitledCanvas/TopBar.png"),
	TOPBAR_RIGHT("TitledCanvas/TopBarRight.png"),
	TREE_MINUS("Tree/IconTree_Minus.png"),
	TREE_MINUS_BOTTOM("Tree/IconTree_Minus_Bottom.png"),
	TREE_PLUS("Tree/IconTree_Plus.png"),
	TREE_PLUS_BOTTOM("Tree/IconTree_Plus_Bottom.png"),
	/**
	 * TREE_ROOT uses Tree/IconSmall_Workspace.png. That is a different folder from
	 * ICON_WORKSPACE_SMALL, which is under Icons/, so the two images can differ.
	 */
	TREE_ROOT("Tree/IconSmall_Workspace.png"),
	TREEBAR_BG("Tree/treeBar_bg.png"),
	TREEBAR_LEFT("Tree/treeBar_left.png"),
	TREEBAR_RIGHT("Tree/treeBar_right.png"),
	WARNING("Icons/IconMedium_Warning.png"),
	WINDOW_CLOSE_ICON("wiswindow/default/active/close.png"),
	/**
	 * The semicolon after the last constant ends the constant list. It is required because fields,
	 * a nested enum and methods follow in the same body.
	 */
	WINDOW_CLOSE_ICON_DISABLED("wiswindow/default/active/close_disabled.png");



	/**
	 * Each Set constant stands for one image family stored as a folder. The files in it are named
	 * by size, with an optional _disabled suffix, so a caller picks size and state at run time
	 * instead of naming one fixed constant.
	 */
	public enum Set {

		/**
		 * The arguments are the base folder, whether disabled files exist, and the sizes to
		 * register. Every constant passes true with SMALL and MEDIUM. LARGE is therefore never
		 * registered, and asking any constant for it fails in getImage.
		 */
		ICON_GROUP("Icons/entity/group", true, Size.SMALL, Size.MEDIUM),
		ICON_GROUP_EXTERNAL("Icons/entity/group/external", true, Size.SMALL, Size.MEDIUM),
		ICON_SYSTEM_ENTITY("Icons/entity/system", true, Size.SMALL, Size.MEDIUM),
		ICON_UNIT("Icons/entity/unit", true, Size.SMALL, Size.MEDIUM),
		ICON_UNIT_EXTERNAL("Icons/entity/unit/external", true, Size.SMALL, Size.MEDIUM),
		ICON_USER("Icons/entity/user", true, Size.SMALL, Size.MEDIUM),
		ICON_USER_EXTERNAL("Icons/entity/user/external", true, Size.SMALL, Size.MEDIUM),
		ICON_WORKSPACE("Icons/workspace", true, Size.SMALL, Size.MEDIUM),
		ICON_WORKSPACE_TEMPLATE("Icons/workspace_template", true, Size.SMALL, Size.MEDIUM);

		/**
		 * Size.name() in lower case becomes the file name stem, so SMALL maps to small.png.
		 * Renaming a Size constant changes the file name every Set constant expects.
		 */
		public enum Size {
			SMALL, MEDIUM, LARGE
		}

		/**
		 * Both maps are written only in the constructor and read afterwards. A size that was not
		 * passed to the constructor has no entry, and get returns null for it.
		 */
		private final Map<Size, RicliImage> enabledImages = new HashMap<>();
		/**
		 * This map stays empty for a constant built with supportsDisabled false. In that case
		 * every disabled lookup ends in the exception in getImage.
		 */
		private final Map<Size, RicliImage> disabledImages = new HashMap<>();

		/**
		 * The constructor runs once per constant while the enum is initialized. Passing a size
		 * twice in sizes would just overwrite the earlier entry with an equal path.
		 */
		private Set(String path, boolean supportsDisabled, Size... sizes) {
			for (Size size : sizes) {
				// Example: ICON_USER with SMALL gives the path Icons/entity/user/small.png.
				// ICON_USER_EXTERNAL with MEDIUM gives Icons/entity/user/external/medium.png, one
				// folder deeper.
				enabledImages.put(size, new RicliImageImpl(path + "/" + size.name().toLowerCase() + ".png"));

				if (supportsDisabled) {
					// The disabled twin keeps the same stem and appends _disabled. For
					// ICON_WORKSPACE and SMALL the path is Icons/workspace/small_disabled.png.
					disabledImages.put(size, new RicliImageImpl(path + "/" + size.name().toLowerCase() + "_disabled.png"));
				}
			}
		}

		/**
		 * This is shorthand for the enabled state, which every constant has registered for SMALL
		 * and MEDIUM.
		 */
		public ImageReference getImage(Size size) {
			return getImage(size, true);
		}

		/**
		 * The method first selects the map by state and then the entry by size. It fails loudly
		 * instead of returning null, so a missing file variant shows up at the call site.
		 */
		public ImageReference getImage(Size size, boolean enabled) {
			final RicliImage image;
			if (enabled) {
				image = enabledImages.get(size);
			} else {
				image = disabledImages.get(size);
			}

			// A null result means this size and state pair was never registered. For example,
			// ICON_GROUP asked for LARGE gives "The image ICON_GROUP is not available as enabled
			// state in size LARGE.". A null size also gives a null result, but then building the
			// message calls size.name() and throws NullPointerException instead.
			if (image == null) {
				throw new IllegalArgumentException(
				   "The image " + name() + " is not available as "
				   + (enabled ? "enabled" : "disabled") + " state in size "
				   + size.name() + "."
				);
			}
			// The ImageReference comes from the stored RicliImageImpl. It is the same call the
			// outer enum uses in its own getImage.
			return image.getImage();
		}

		/**
		 * Package-private access to every enabled variant of this family. The view is read-only,
		 * so callers cannot add or remove sizes. Its iteration order follows HashMap and is not
		 * tied to the order of Size.
		 */
		Collection<RicliImage> getEnabledImages() {
			return Collections.unmodifiableCollection(enabledImages.values());
		}

		/**
		 * For a family built with supportsDisabled false this collection is empty, not null.
		 */
		Collection<RicliImage> getDisabledImages() {
			return Collections.unmodifiableCollection(disabledImages.values());
		}

	}

	/**
	 * This field is set once in the constructor and never replaced, so every call on a constant
	 * reaches the same wrapped object.
	 */
	private final RicliImage image;

	/**
	 * Enum constructors are implicitly private. This one builds the wrapper from the path given in
	 * the constant's declaration.
	 */
	private RicliImages(String basePath) {
		image = new RicliImageImpl(basePath);
	}


	/**
	 * All the interface methods below only forward to the wrapped image. Behaviour such as path
	 * building, style or language handling, and legacy variants comes entirely from
	 * RicliImageImpl.
	 */
	@Override
	public String getCompletePath() {
		return image.getCompletePath();
	}

	/**
	 * Stylename and language are handed on as given; this enum neither checks nor changes them.
	 */
	@Override
	public String getCompletePath(String stylename, Language language) {
		return image.getCompletePath(stylename, language);
	}

	@Override
	public String getCompletePath(String stylename) {
		return image.getCompletePath(stylename);
	}

	@Override
	public ImageReference getImage() {
		return image.getImage();
	}

	/**
	 * The legacy flag is passed through unchanged, so true here behaves exactly as it does on
	 * RicliImageImpl.
	 */
	@Override
	public ImageReference getImage(boolean legacy) {
		return image.getImage(legacy);
	}

	@Override
	public ImageReference getLegacyImage() {
		return image.getLegacyImage();
	}

	@Override
	public String getLegacyPath() {
		return image.getLegacyPath();
	}

	/**
	 * The URL is whatever the wrapped image returns for this constant's path; no lookup happens in
	 * the enum itself.
	 */
	@Override
	public URL getURL() {
		return image.getURL();
	}

}
