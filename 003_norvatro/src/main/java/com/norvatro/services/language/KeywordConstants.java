package com.norvatro.services.language;

import com.norvatro.services.context.RequestContext;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Every keyword here is a static final instance built once, in declaration order, when the class
 * is initialized. Two reads of the same field therefore always return the same object. The
 * constructor argument is a plain string spelled exactly like the field that holds it.
 * <p>
 * Keyword constants, the lookup table filled from all public constants, and the
 * accessors that resolve a constant to its localized text.
 */
 @SuppressWarnings({"JavadocReference", "UnusedDeclaration"})
public class KeywordConstants {

	/**
	 * Each field is passed its own name as the string, for example ROLE_UCASE gets "ROLE_UCASE".
	 * Renaming a field does not change its string, so a rename has to edit both places to keep
	 * them matching.
	 */
	public static final KeywordConstants ROLE_UCASE = new KeywordConstants(
			"ROLE_UCASE");

	public static final KeywordConstants TEAM_FILTER_EXPLAIN = new KeywordConstants(
			"TEAM_FILTER_EXPLAIN");

	public static final KeywordConstants SCORE_UCASE = new KeywordConstants(
			"SCORE_UCASE");

	public static final KeywordConstants SEARCH_ALL_CONTENT_TYPES = new KeywordConstants(
			"SEARCH_ALL_CONTENT_TYPES");

	public static final KeywordConstants SEARCH_ALL_FILE_TYPES = new KeywordConstants(
			"SEARCH_ALL_FILE_TYPES");

	public static final KeywordConstants SEARCH_ALL_FILE_VERSIONS = new KeywordConstants(
			"SEARCH_ALL_FILE_VERSIONS");

	public static final KeywordConstants SEARCH_BTN_UCASE = new KeywordConstants(
			"SEARCH_BTN_UCASE");

	public static final KeywordConstants SEARCH_COMPLETE_WORDS = new KeywordConstants(
			"SEARCH_COMPLETE_WORDS");

	public static final KeywordConstants SEARCH_ERROR = new KeywordConstants(
			"SEARCH_ERROR");

	public static final KeywordConstants SEARCH_FOR = new KeywordConstants(
			"SEARCH_FOR");

	public static final KeywordConstants SEARCH_IN_UCASE = new KeywordConstants(
			"SEARCH_IN_UCASE");

	public static final KeywordConstants SEARCH_QUERY_HINT = new KeywordConstants(
			"SEARCH_QUERY_HINT");

	public static final KeywordConstants SEARCH_QUERY_HINT_AND = new KeywordConstants(
			"SEARCH_QUERY_HINT_AND");

	public static final KeywordConstants SEARCH_QUERY_HINT_OR = new KeywordConstants(
			"SEARCH_QUERY_HINT_OR");

	public static final KeywordConstants SEARCH_QUERY_HINT_QUOTES = new KeywordConstants(
			"SEARCH_QUERY_HINT_QUOTES");

	public static final KeywordConstants SEARCH_QUERY_HINT_QUESTION = new KeywordConstants(
			"SEARCH_QUERY_HINT_QUESTION");

	public static final KeywordConstants SEARCH_QUERY_HINT_STAR = new KeywordConstants(
			"SEARCH_QUERY_HINT_STAR");

	public static final KeywordConstants SEARCH_QUERY_HINT_TITLE = new KeywordConstants(
			"SEARCH_QUERY_HINT_TITLE");

	public static final KeywordConstants SEARCH_QUERY_INVALID_TITLE = new KeywordConstants(
			"SEARCH_QUERY_INVALID_TITLE");

	public static final KeywordConstants SEARCH_QUERY_INVALID = new KeywordConstants(
			"SEARCH_QUERY_INVALID");

	public static final KeywordConstants SEARCH_MEMBER = new KeywordConstants(
			"SEARCH_MEMBER");

	public static final KeywordConstants SEARCH_NO_RESULTS = new KeywordConstants(
			"SEARCH_NO_RESULTS");

	public static final KeywordConstants SETTINGS_UCASE = new KeywordConstants(
			"SETTINGS_UCASE");

	public static final KeywordConstants SERVER_MANAGEMENT = new KeywordConstants(
			"SERVER_MANAGEMENT");

	public static final KeywordConstants SELECT_WITH_ARG = new KeywordConstants(
			"SELECT_WITH_ARG");

	public static final KeywordConstants ROLE_WIZARD_PAGE_ASSIGNMENTS_INFO = new KeywordConstants(
			"ROLE_WIZARD_PAGE_ASSIGNMENTS_INFO");

	public static final KeywordConstants ROLE_WIZARD_PAGE_ASSIGNMENTS_ROLES_TITLE = new KeywordConstants(
			"ROLE_WIZARD_PAGE_ASSIGNMENTS_ROLES_TITLE");

	public static final KeywordConstants ROLE_WIZARD_PAGE_ASSIGNMENTS_TITLE = new KeywordConstants(
			"ROLE_WIZARD_PAGE_ASSIGNMENTS_TITLE");

	public static final KeywordConstants ROLE_PROPERTIES = new KeywordConstants(
			"ROLE_PROPERTIES");

	public static final KeywordConstants ROLE_COPY_CHANGES = new KeywordConstants(
			"ROLE_COPY_CHANGES");

	public static final KeywordConstants ROLE_COPY_DIALOG_TITLE = new KeywordConstants(
			"ROLE_COPY_DIALOG_TITLE");

	public static final KeywordConstants ROLE_COPY_NONE = new KeywordConstants(
			"ROLE_COPY_NONE");

	public static final KeywordConstants ROLE_COPY_QUESTION = new KeywordConstants(
			"ROLE_COPY_QUESTION");

	public static final KeywordConstants ROLE_ASSIGNMENTS = new KeywordConstants(
			"ROLE_ASSIGNMENTS");

	public static final KeywordConstants ROLE_ASSIGNMENTS_ON = new KeywordConstants(
			"ROLE_ASSIGNMENTS_ON");

	public static final KeywordConstants ROLE_CHANGE_RELOG = new KeywordConstants(
			"ROLE_CHANGE_RELOG");

	public static final KeywordConstants SEND_ASSISTANT_NOTIFICATIONS_UCASE = new KeywordConstants(
			"SEND_ASSISTANT_NOTIFICATIONS_UCASE");

	public static final KeywordConstants SEND_EMAIL_NOTIFICATIONS_UCASE = new KeywordConstants(
			"SEND_EMAIL_NOTIFICATIONS_UCASE");

	public static final KeywordConstants SELECT_AT_LEAST_ONE_OPTION = new KeywordConstants(
			"SELECT_AT_LEAST_ONE_OPTION");

	public static final KeywordConstants SELECT_AT_LEAST_ONE_TYPE = new KeywordConstants(
			"SELECT_AT_LEAST_ONE_TYPE");

	/**
	 * The string must match the field name letter for letter. Here both are spelled
	 * SENDER_EMAIL_ADRESS_UCASE, and changing only one of them breaks that match.
	 */
	public static final KeywordConstants SENDER_EMAIL_ADRESS_UCASE = new KeywordConstants(
			"SENDER_EMAIL_ADRESS_UCASE");

	public static final KeywordConstants SELECT_OPTION_BEFORE_CONTINUE = new KeywordConstants(
			"SELECT_OPTION_BEFORE_CONTINUE");

	public static final KeywordConstants SELECT_PORTLET_TYPE = new KeywordConstants(
			"SELECT_PORTLET_TYPE");

	public static final KeywordConstants SELECT_TEMPLATE = new KeywordConstants(
			"SELECT_TEMPLATE");

	public static final KeywordConstants SELECT_UCASE = new KeywordConstants(
			"SELECT_UCASE");

	public static final KeywordConstants SELECTED_OWNER = new KeywordConstants(
			"SELECTED_OWNER");

	public static final KeywordConstants SEND_DAY = new KeywordConstants(
			"SEND_DAY");

	public static final KeywordConstants SEND_EVERY = new KeywordConstants(
			"SEND_EVERY");

	public static final KeywordConstants SEND_HOUR = new KeywordConstants(
			"SEND_HOUR");

	/**
	 * The field and its string share the spelling SEND_IMMIDEATELY. Keep them identical if either
	 * one is touched.
	 */
	public static final KeywordConstants SEND_IMMIDEATELY = new KeywordConstants(
			"SEND_IMMIDEATELY");

	public static final KeywordConstants SEND_INVITATION_TO_NEW_USER = new KeywordConstants(
			"SEND_INVITATION_TO_NEW_USER");

	public static final KeywordConstants SEND_MINUTE = new KeywordConstants(
			"SEND_MINUTE");

	public static final KeywordConstants SELECT_NEW_MEMBER_ROLES = new KeywordConstants(
			"SELECT_NEW_MEMBER_ROLES");

	public static final KeywordConstants SELECT_FORUM_UCASE = new KeywordConstants(
			"SELECT_FORUM_UCASE");

	public static final KeywordConstants SELECT_A_FILE = new KeywordConstants(
			"SELECT_A_FILE");

	public static final KeywordConstants SHOW_SEARCH_OPTIONS = new KeywordConstants(
			"SHOW_SEARCH_OPTIONS");

	public static final KeywordConstants SORT_FILTER_ITEMS_UCASE = new KeywordConstants(
			"SORT_FILTER_ITEMS_UCASE");

	public static final KeywordConstants SEARCH_RESULTS_UCASE = new KeywordConstants(
			"SEARCH_RESULTS_UCASE");

	public static final KeywordConstants SEARCH_SUB_UNITS_UCASE = new KeywordConstants(
			"SEARCH_SUB_UNITS_UCASE");

	public static final KeywordConstants SEARCH_TOOLBAR_HIDE = new KeywordConstants(
			"SEARCH_TOOLBAR_HIDE");

	public static final KeywordConstants SEARCH_TOOLBAR_SHOW = new KeywordConstants(
			"SEARCH_TOOLBAR_SHOW");

	public static final KeywordConstants SEARCH_UCASE = new KeywordConstants(
			"SEARCH_UCASE");

	public static final KeywordConstants SEARCH_UCASE_TERM = new KeywordConstants(
			"SEARCH_UCASE_TERM");

	public static final KeywordConstants SELECT_DESTINATION_FOLDER = new KeywordConstants(
			"SELECT_DESTINATION_FOLDER");

	public static final KeywordConstants SELECT_INTERFACE_LANGUAGE = new KeywordConstants(
			"SELECT_INTERFACE_LANGUAGE");

	public static final KeywordConstants SELECTION_UCASE = new KeywordConstants(
			"SELECTION_UCASE");

	public static final KeywordConstants SUBSCRIPTION_UCASE = new KeywordConstants(
			"SUBSCRIPTION_UCASE");

	public static final KeywordConstants SUMMARY_UCASE = new KeywordConstants(
			"SUMMARY_UCASE");

	public static final KeywordConstants SYSTEM_UCASE = new KeywordConstants(
			"SYSTEM_UCASE");

	public static final KeywordConstants SYSTEMUSER_UCASE = new KeywordConstants(
			"SYSTEMUSER_UCASE");

	public static final KeywordConstants SYSTEM_ENTITY_UCASE = new KeywordConstants(
			"SYSTEM_ENTITY_UCASE");

	public static final KeywordConstants SYSTEM_ENTITIES_UCASE = new KeywordConstants(
			"SYSTEM_ENTITIES_UCASE");

	public static final KeywordConstants SIZE_UCASE = new KeywordConstants(
			"SIZE_UCASE");

	public static final KeywordConstants SUB_FORUMS_UCASE = new KeywordConstants(
			"SUB_FORUMS_UCASE");

	public static final KeywordConstants SHOW_ALL_MEMBERS = new KeywordConstants(
			"SHOW_ALL_MEMBERS");

	public static final KeywordConstants SHARED_FROM = new KeywordConstants(
			"SHARED_FROM");

	public static final KeywordConstants SHARED_UCASE = new KeywordConstants(
			"SHARED_UCASE");

	public static final KeywordConstants SHOW_ONLY_LAST_UCASE = new KeywordConstants(
			"SHOW_ONLY_LAST_UCASE");

	public static final KeywordConstants SHOW_INLINE = new KeywordConstants(
			"SHOW_INLINE");

	public static final KeywordConstants SHOW_IN_LIST = new KeywordConstants(
			"SHOW_IN_LIST");

	public static final KeywordConstants SHOW_IN_POPUP = new KeywordConstants(
			"SHOW_IN_POPUP");

	public static final KeywordConstants SORT_START_DATE_ASC = new KeywordConstants(
			"SORT_START_DATE_ASC");

	public static final KeywordConstants SORT_START_DATE_DESC = new KeywordConstants(
			"SORT_START_DATE_DESC");

	public static final KeywordConstants SORT_UCASE = new KeywordConstants(
			"SORT_UCASE");

	public static final KeywordConstants STARTED_BY_WITH_DATE = new KeywordConstants(
			"STARTED_BY_WITH_DATE");

	public static final KeywordConstants START_AND_END_DATE = new KeywordConstants(
			"START_AND_END_DATE");

	public static final KeywordConstants START_AND_END_TIME = new KeywordConstants(
			"START_AND_END_TIME");

	public static final KeywordConstants START_ASSISTANT = new KeywordConstants(
			"START_ASSISTANT");

	public static final KeywordConstants START_ASSISTANT_NOW = new KeywordConstants(
			"START_ASSISTANT_NOW");

	public static final KeywordConstants START_ASSISTANT_QUESTION = new KeywordConstants(
			"START_ASSISTANT_QUESTION");

	public static final KeywordConstants START_DATE = new KeywordConstants(
			"START_DATE");

	public static final KeywordConstants START_NEW_TOPIC = new KeywordConstants(
			"START_NEW_TOPIC");

	public static final KeywordConstants START_NOW = new KeywordConstants(
			"START_NOW");

	public static final KeywordConstants START_SPACE = new KeywordConstants(
			"START_SPACE");

	public static final KeywordConstants START_UCASE = new KeywordConstants(
			"START_UCASE");

	public static final KeywordConstants STATUS_UCASE = new KeywordConstants(
			"STATUS_UCASE");

	public static final KeywordConstants STEP_UCASE = new KeywordConstants(
			"STEP_UCASE");

	public static final KeywordConstants SUNDAY_UCASE = new KeywordConstants(
			"SUNDAY_UCASE");

	public static final KeywordConstants SUBJECT_UCASE = new KeywordConstants(
			"SUBJECT_UCASE");

	public static final KeywordConstants SHOW_DETAILS_INLINE_UCASE = new KeywordConstants(
			"SHOW_DETAILS_INLINE_UCASE");

	public static final KeywordConstants SHOW_FOLDERS_IN_RESULT = new KeywordConstants(
			"SHOW_FOLDERS_IN_RESULT");

	public static final KeywordConstants SHOW_UCASE = new KeywordConstants(
			"SHOW_UCASE");

	public static final KeywordConstants SHOW_ALL_PERSONS = new KeywordConstants(
			"SHOW_ALL_PERSONS");

	public static final KeywordConstants SUB_PAGES = new KeywordConstants(
			"SUB_PAGES");

	/**
	 * The STUDIO_DASHBOARD_ constants that follow share that prefix in both field name and string.
	 * Further sub-prefixes include _UNIT_CONTEXT, _OVERVIEW, _CONTENT_REPOSITORY, _SERVER_DETAILS,
	 * _USER_SESSIONS and _UPDATE. New dashboard entries should keep the prefix and the
	 * name-equals-string pattern.
	 */
	public static final KeywordConstants STUDIO_DASHBOARD_TITLE = new KeywordConstants(
			"STUDIO_DASHBOARD_TITLE");

	public static final KeywordConstants STUDIO_DASHBOARD_UNIT_CONTEXT_TITLE = new KeywordConstants(
			"STUDIO_DASHBOARD_UNIT_CONTEXT_TITLE");

	public static final KeywordConstants STUDIO_DASHBOARD_UNIT_CONTEXT = new KeywordConstants(
			"STUDIO_DASHBOARD_UNIT_CONTEXT");

	public static final KeywordConstants STUDIO_DASHBOARD_UNIT_CONTEXT_USERS = new KeywordConstants(
			"STUDIO_DASHBOARD_UNIT_CONTEXT_USERS");

	public static final KeywordConstants STUDIO_DASHBOARD_UNIT_CONTEXT_WORKSPACES = new KeywordConstants(
			"STUDIO_DASHBOARD_UNIT_CONTEXT_WORKSPACES");

	public static final KeywordConstants STUDIO_DASHBOARD_UNIT_CONTEXT_GROUPS = new KeywordConstants(
			"STUDIO_DASHBOARD_UNIT_CONTEXT_GROUPS");

	public static final KeywordConstants STUDIO_DASHBOARD_UNIT_CONTEXT_UNITS = new KeywordConstants(
			"STUDIO_DASHBOARD_UNIT_CONTEXT_UNITS");

	public static final KeywordConstants STUDIO_DASHBOARD_OVERVIEW = new KeywordConstants(
			"STUDIO_DASHBOARD_OVERVIEW");

	public static final KeywordConstants STUDIO_DASHBOARD_OVERVIEW_WORKSPACES = new KeywordConstants(
			"STUDIO_DASHBOARD_OVERVIEW_WORKSPACES");

	public static final KeywordConstants STUDIO_DASHBOARD_OVERVIEW_WORKSPACE_TEMPLATES = new KeywordConstants(
			"STUDIO_DASHBOARD_OVERVIEW_WORKSPACE_TEMPLATES");

	public static final KeywordConstants STUDIO_DASHBOARD_OVERVIEW_WORKSPACE_USERS = new KeywordConstants(
			"STUDIO_DASHBOARD_OVERVIEW_WORKSPACE_USERS");

	public static final KeywordConstants STUDIO_DASHBOARD_OVERVIEW_WORKSPACE_GROUPS = new KeywordConstants(
			"STUDIO_DASHBOARD_OVERVIEW_WORKSPACE_GROUPS");

	public static final KeywordConstants STUDIO_DASHBOARD_OVERVIEW_WORKSPACE_ROLES = new KeywordConstants(
			"STUDIO_DASHBOARD_OVERVIEW_WORKSPACE_ROLES");

	public static final KeywordConstants STUDIO_DASHBOARD_OVERVIEW_CHILD_UNITS = new KeywordConstants(
			"STUDIO_DASHBOARD_OVERVIEW_CHILD_UNITS");

	public static final KeywordConstants STUDIO_DASHBOARD_CONTENT_REPOSITORY_FILES = new KeywordConstants(
			"STUDIO_DASHBOARD_CONTENT_REPOSITORY_FILES");

	public static final KeywordConstants STUDIO_DASHBOARD_CONTENT_REPOSITORY_FILE_SIZE = new KeywordConstants(
			"STUDIO_DASHBOARD_CONTENT_REPOSITORY_FILE_SIZE");

	public static final KeywordConstants STUDIO_DASHBOARD_CONTENT_REPOSITORY_MOUNTS = new KeywordConstants(
			"STUDIO_DASHBOARD_CONTENT_REPOSITORY_MOUNTS");

	public static final KeywordConstants STUDIO_DASHBOARD_CONTENT_REPOSITORY_FILES_LOCKED = new KeywordConstants(
			"STUDIO_DASHBOARD_CONTENT_REPOSITORY_FILES_LOCKED");

	public static final KeywordConstants STUDIO_DASHBOARD_CONTENT_REPOSITORY_FILE_COMMENT_AVG = new KeywordConstants(
			"STUDIO_DASHBOARD_CONTENT_REPOSITORY_FILE_COMMENT_AVG");

	public static final KeywordConstants STUDIO_DASHBOARD_CONTENT_REPOSITORY_FILE_VERSION_AVG = new KeywordConstants(
			"STUDIO_DASHBOARD_CONTENT_REPOSITORY_FILE_VERSION_AVG");

	public static final KeywordConstants STUDIO_DASHBOARD_CONTENT_REPOSITORY = new KeywordConstants(
			"STUDIO_DASHBOARD_CONTENT_REPOSITORY");

	public static final KeywordConstants STUDIO_DASHBOARD_SERVER_DETAILS = new KeywordConstants(
			"STUDIO_DASHBOARD_SERVER_DETAILS");

	public static final KeywordConstants STUDIO_DASHBOARD_SERVER_DETAILS_EDITION = new KeywordConstants(
			"STUDIO_DASHBOARD_SERVER_DETAILS_EDITION");

	public static final KeywordConstants STUDIO_DASHBOARD_SERVER_DETAILS_MEMORY_TOTAL = new KeywordConstants(
			"STUDIO_DASHBOARD_SERVER_DETAILS_MEMORY_TOTAL");

	public static final KeywordConstants STUDIO_DASHBOARD_SERVER_DETAILS_MEMORY_FREE = new KeywordConstants(
			"STUDIO_DASHBOARD_SERVER_DETAILS_MEMORY_FREE");

	public static final KeywordConstants STUDIO_DASHBOARD_SERVER_DETAILS_VENDOR = new KeywordConstants(
			"STUDIO_DASHBOARD_SERVER_DETAILS_VENDOR");

	public static final KeywordConstants STUDIO_DASHBOARD_SERVER_DETAILS_WORKSPACES = new KeywordConstants(
			"STUDIO_DASHBOARD_SERVER_DETAILS_WORKSPACES");

	public static final KeywordConstants STUDIO_DASHBOARD_SERVER_DETAILS_IP = new KeywordConstants(
			"STUDIO_DASHBOARD_SERVER_DETAILS_IP");

	public static final KeywordConstants STUDIO_DASHBOARD_SERVER_DETAILS_VERSION = new KeywordConstants(
			"STUDIO_DASHBOARD_SERVER_DETAILS_VERSION");

	public static final KeywordConstants STUDIO_DASHBOARD_SERVER_DETAILS_WORKPLACE = new KeywordConstants(
			"STUDIO_DASHBOARD_SERVER_DETAILS_WORKPLACE");

	public static final KeywordConstants STUDIO_DASHBOARD_SERVER_DETAILS_USERS = new KeywordConstants(
			"STUDIO_DASHBOARD_SERVER_DETAILS_USERS");

	public static final KeywordConstants STUDIO_DASHBOARD_SERVER_DETAILS_PORT = new KeywordConstants(
			"STUDIO_DASHBOARD_SERVER_DETAILS_PORT");

	/**
	 * The name puts MEMORY_UP_SINCE under SERVER_DETAILS, and the string repeats it unchanged. It
	 * stays in step with the field like every other entry.
	 */
	public static final KeywordConstants STUDIO_DASHBOARD_SERVER_DETAILS_MEMORY_UP_SINCE = new KeywordConstants(
			"STUDIO_DASHBOARD_SERVER_DETAILS_MEMORY_UP_SINCE");

	public static final KeywordConstants STUDIO_DASHBOARD_USER_SESSIONS = new KeywordConstants(
			"STUDIO_DASHBOARD_USER_SESSIONS");

	public static final KeywordConstants STUDIO_DASHBOARD_USER_SESSIONS_SPACES = new KeywordConstants(
			"STUDIO_DASHBOARD_USER_SESSIONS_SPACES");

	public static final KeywordConstants STUDIO_DASHBOARD_USER_SESSIONS_STUDIO = new KeywordConstants(
			"STUDIO_DASHBOARD_USER_SESSIONS_STUDIO");

	public static final KeywordConstants STUDIO_DASHBOARD_USER_SESSIONS_ANONYMOUS = new KeywordConstants(
			"STUDIO_DASHBOARD_USER_SESSIONS_ANONYMOUS");

	public static final KeywordConstants STUDIO_DASHBOARD_USER_SESSIONS_ASSISTANT = new KeywordConstants(
			"STUDIO_DASHBOARD_USER_SESSIONS_ASSISTANT");

	public static final KeywordConstants STUDIO_DASHBOARD_USER_SESSIONS_TOTAL = new KeywordConstants(
			"STUDIO_DASHBOARD_USER_SESSIONS_TOTAL");

	public static final KeywordConstants STUDIO_DASHBOARD_UPDATE_TITLE = new KeywordConstants(
			"STUDIO_DASHBOARD_UPDATE_TITLE");

	public static final KeywordConstants STUDIO_DASHBOARD_UPDATE_DESCRIPTION = new KeywordConstants(
			"STUDIO_DASHBOARD_UPDATE_DESCRIPTION");

	public static final KeywordConstants STUDIO_DASHBOARD_UPDATE_VERSION = new KeywordConstants(
			"STUDIO_DASHBOARD_UPDATE_VERSION");

	public static final KeywordConstants STUDIO_DASHBOARD_GETTING_STARTED = new KeywordConstants(
			"STUDIO_DASHBOARD_GETTING_STARTED");

	public static final KeywordConstants STUDIO_DASHBOARD_GETTING_STARTED_MSG = new KeywordConstants(
			"STUDIO_DASHBOARD_GETTING_STARTED_MSG");

	public static final KeywordConstants STUDIO_START_TITLE = new KeywordConstants(
			"STUDIO_START_TITLE");

	public static final KeywordConstants TAB_DELETE = new KeywordConstants(
			"TAB_DELETE");

	public static final KeywordConstants TAB_NAME = new KeywordConstants(
			"TAB_NAME");

	public static final KeywordConstants TAB_PROPERTIES = new KeywordConstants(
			"TAB_PROPERTIES");

	public static final KeywordConstants TEAMS_UCASE = new KeywordConstants(
			"TEAMS_UCASE");

	/**
	 * The last constants are not sorted by name, and the class does not depend on alphabetical
	 * order. Adding a new entry only requires a new static final field whose string equals its
	 * name.
	 */
	public static final KeywordConstants SUPPRESS_MESSAGE = new KeywordConstants(
			"SUPPRESS_MESSAGE");

	public static final KeywordConstants SHOW_FIRST_LOGIN_ON_STARTUP = new KeywordConstants(
			"SHOW_FIRST_LOGIN_ON_STARTUP");

	// Each constant is registered in lookupMap under its field name when the class initializes.
	// Declaring a new public constant here is enough to make it available to valueOf.
	public static final KeywordConstants /* T */ TEAM_SHARED_WORKSPACES_COUNT = new KeywordConstants("TEAM_SHARED_WORKSPACES_COUNT");
	public static final KeywordConstants /* T */ TEAM_WORKSPACE_UCASE = new KeywordConstants("TEAM_WORKSPACE_UCASE");
	public static final KeywordConstants /* T */ TEMPLATE_UCASE = new KeywordConstants("TEMPLATE_UCASE");
	public static final KeywordConstants /* T */ TIME_UCASE = new KeywordConstants("TIME_UCASE");
	public static final KeywordConstants /* T */ TITLE_UCASE = new KeywordConstants("TITLE_UCASE");
	public static final KeywordConstants /* T */ TOOLS = new KeywordConstants("TOOLS");
	public static final KeywordConstants /* T */ TOOLS_MANAGEMENT = new KeywordConstants("TOOLS_MANAGEMENT");
	public static final KeywordConstants /* T */ TOPBAR_MANUAL_COMMUNITY_CONTENT = new KeywordConstants("TOPBAR_MANUAL_COMMUNITY_CONTENT");
	public static final KeywordConstants /* T */ TOPBAR_MANUAL_COMMUNITY_TITLE = new KeywordConstants("TOPBAR_MANUAL_COMMUNITY_TITLE");
	public static final KeywordConstants /* T */ TOPBAR_TOOLTIP_ABOUT = new KeywordConstants("TOPBAR_TOOLTIP_ABOUT");
	public static final KeywordConstants /* T */ TOPBAR_TOOLTIP_MANUAL = new KeywordConstants("TOPBAR_TOOLTIP_MANUAL");
	public static final KeywordConstants /* T */ TOPBAR_TOOLTIP_SEARCH = new KeywordConstants("TOPBAR_TOOLTIP_SEARCH");
	public static final KeywordConstants /* T */ TOPICS_UCASE = new KeywordConstants("TOPICS_UCASE");
	public static final KeywordConstants /* T */ TOPIC_FIELDS_EMPTY = new KeywordConstants("TOPIC_FIELDS_EMPTY");
	public static final KeywordConstants /* T */ TOPIC_UCASE = new KeywordConstants("TOPIC_UCASE");
	public static final KeywordConstants /* T */ TOTAL_VIEWS_UCASE = new KeywordConstants("TOTAL_VIEWS_UCASE");
	public static final KeywordConstants /* T */ TRY_AGAIN_UCAUSE = new KeywordConstants("TRY_AGAIN_UCAUSE");
	public static final KeywordConstants /* T */ TYPE_UCASE = new KeywordConstants("TYPE_UCASE");
	public static final KeywordConstants /* U */ UNAUTHORIZED_STUDIO_LOGIN = new KeywordConstants("UNAUTHORIZED_STUDIO_LOGIN");
	public static final KeywordConstants /* U */ UNITS_LCASE = new KeywordConstants("UNITS_LCASE");
	public static final KeywordConstants /* U */ UNITS_UCASE = new KeywordConstants("UNITS_UCASE");
	public static final KeywordConstants /* U */ UNIT_DAUGHTER = new KeywordConstants("UNIT_DAUGHTER");
	public static final KeywordConstants /* U */ UNIT_LCASE = new KeywordConstants("UNIT_LCASE");
	public static final KeywordConstants /* U */ UNIT_MANAGEMENT = new KeywordConstants("UNIT_MANAGEMENT");
	public static final KeywordConstants /* U */ UNIT_MOTHER = new KeywordConstants("UNIT_MOTHER");
	public static final KeywordConstants /* U */ UNIT_SHARED_WORKSPACES_COUNT = new KeywordConstants("UNIT_SHARED_WORKSPACES_COUNT");
	public static final KeywordConstants /* U */ UNIT_THIS_LCASE = new KeywordConstants("UNIT_THIS_LCASE");
	public static final KeywordConstants /* U */ UNIT_THIS_UCASE = new KeywordConstants("UNIT_THIS_UCASE");
	public static final KeywordConstants /* U */ UNIT_UCASE = new KeywordConstants("UNIT_UCASE");
	public static final KeywordConstants /* U */ UNKNOWNERROR = new KeywordConstants("UNKNOWNERROR");
	public static final KeywordConstants /* U */ UNKNOWN_UCASE = new KeywordConstants("UNKNOWN_UCASE");
	public static final KeywordConstants /* U */ UNLIMITED = new KeywordConstants("UNLIMITED");
	public static final KeywordConstants /* U */ UNLOCK = new KeywordConstants("UNLOCK");
	public static final KeywordConstants /* U */ UNLOCK_AND_UPDATE = new KeywordConstants("UNLOCK_AND_UPDATE");
	public static final KeywordConstants /* U */ UNUSED_PORTLETS = new KeywordConstants("UNUSED_PORTLETS");
	public static final KeywordConstants /* U */ UPDATE_FILE_WITH = new KeywordConstants("UPDATE_FILE_WITH");
	public static final KeywordConstants /* U */ UPLOADED_MSG = new KeywordConstants("UPLOADED_MSG");
	public static final KeywordConstants /* U */ UPLOAD_CANCEL_TOOLTIP = new KeywordConstants("UPLOAD_CANCEL_TOOLTIP");
	public static final KeywordConstants /* U */ UPLOAD_DOTTED_UCASE = new KeywordConstants("UPLOAD_DOTTED_UCASE");
	public static final KeywordConstants /* U */ UPLOAD_ESTIMATED_TIME = new KeywordConstants("UPLOAD_ESTIMATED_TIME");
	public static final KeywordConstants /* U */ UPLOAD_FAILED_FILE_MAYBE_TOO_LARGE_MSG = new KeywordConstants("UPLOAD_FAILED_FILE_MAYBE_TOO_LARGE_MSG");
	public static final KeywordConstants /* U */ UPLOAD_FAILED_MSG = new KeywordConstants("UPLOAD_FAILED_MSG");
	public static final KeywordConstants /* U */ UPLOAD_FILE_UCASE = new KeywordConstants("UPLOAD_FILE_UCASE");
	public static final KeywordConstants /* U */ UPLOAD_PROGRESS_HM = new KeywordConstants("UPLOAD_PROGRESS_HM");
	public static final KeywordConstants /* U */ UPLOAD_PROGRESS_LINE = new KeywordConstants("UPLOAD_PROGRESS_LINE");
	public static final KeywordConstants /* U */ UPLOAD_PROGRESS_MS = new KeywordConstants("UPLOAD_PROGRESS_MS");
	public static final KeywordConstants /* U */ UPLOAD_SELECT_BUTTON = new KeywordConstants("UPLOAD_SELECT_BUTTON");
	public static final KeywordConstants /* U */ UPLOAD_STATUS_CANCELED = new KeywordConstants("UPLOAD_STATUS_CANCELED");
	public static final KeywordConstants /* U */ UPLOAD_STATUS_FAILED = new KeywordConstants("UPLOAD_STATUS_FAILED");
	public static final KeywordConstants /* U */ UPLOAD_STATUS_FINISHED = new KeywordConstants("UPLOAD_STATUS_FINISHED");
	public static final KeywordConstants /* U */ UP_UCASE = new KeywordConstants("UP_UCASE");
	public static final KeywordConstants /* U */ USAGE_AGREEMENT = new KeywordConstants("USAGE_AGREEMENT");
	public static final KeywordConstants /* U */ USAGE_AGREEMENT_FOOTER = new KeywordConstants("USAGE_AGREEMENT_FOOTER");
	public static final KeywordConstants /* U */ USAGE_AGREEMENT_HEADER = new KeywordConstants("USAGE_AGREEMENT_HEADER");
	public static final KeywordConstants /* U */ USAGE_AGREEMENT_TITLE = new KeywordConstants("USAGE_AGREEMENT_TITLE");
	public static final KeywordConstants /* U */ USAGE_UCASE = new KeywordConstants("USAGE_UCASE");
	public static final KeywordConstants /* U */ USED_LIBRARIES = new KeywordConstants("USED_LIBRARIES");
	public static final KeywordConstants /* U */ USERMANAGEMENT_UCASE = new KeywordConstants("USERMANAGEMENT_UCASE");
	public static final KeywordConstants /* U */ USERNAME_UCASE = new KeywordConstants("USERNAME_UCASE");
	public static final KeywordConstants /* U */ USERS_LCASE = new KeywordConstants("USERS_LCASE");
	public static final KeywordConstants /* U */ USERS_UCASE = new KeywordConstants("USERS_UCASE");
	public static final KeywordConstants /* U */ USER_INVITED_MSG = new KeywordConstants("USER_INVITED_MSG");
	public static final KeywordConstants /* U */ USER_LCASE = new KeywordConstants("USER_LCASE");
	public static final KeywordConstants /* U */ USER_MANAGEMENT = new KeywordConstants("USER_MANAGEMENT");
	public static final KeywordConstants /* U */ USER_UCASE = new KeywordConstants("USER_UCASE");
	public static final KeywordConstants /* U */ USE_EMAIl_AND_URL_FROM_PARENT = new KeywordConstants("USE_EMAIl_AND_URL_FROM_PARENT");
	public static final KeywordConstants /* U */ USE_WORKSPACE_AS_START = new KeywordConstants("USE_WORKSPACE_AS_START");
	public static final KeywordConstants /* U */ USE_WORKSPACE_FOLDER = new KeywordConstants("USE_WORKSPACE_FOLDER");
	public static final KeywordConstants /* U */ USE_WORKSPACE_FORUM = new KeywordConstants("USE_WORKSPACE_FORUM");
	public static final KeywordConstants /* U */ USE_WORKSPACE_MEMBERS = new KeywordConstants("USE_WORKSPACE_MEMBERS");
	public static final KeywordConstants /* U */ USE_WORKSPACE_TEMPLATE = new KeywordConstants("USE_WORKSPACE_TEMPLATE");
	public static final KeywordConstants /* V */ VENDOR_SUPPORT_SITE = new KeywordConstants("VENDOR_SUPPORT_SITE");
	public static final KeywordConstants /* V */ VERIFY_EMAIL_ADDRESS = new KeywordConstants("VERIFY_EMAIL_ADDRESS");
	public static final KeywordConstants /* V */ VERIFY_JAVA = new KeywordConstants("VERIFY_JAVA");
	public static final KeywordConstants /* V */ VERIFY_JAVA_URL = new KeywordConstants("VERIFY_JAVA_URL");
	public static final KeywordConstants /* V */ VERIFY_LOGIN_SETTINGS = new KeywordConstants("VERIFY_LOGIN_SETTINGS");
	public static final KeywordConstants /* V */ VERIFY_PROFILE_SETTINGS = new KeywordConstants("VERIFY_PROFILE_SETTINGS");
	public static final KeywordConstants /* V */ VERIFY_PROFILE_SETTINGS_LONG = new KeywordConstants("VERIFY_PROFILE_SETTINGS_LONG");
	public static final KeywordConstants /* V */ VERIFY_YOUR_PROFILE = new KeywordConstants("VERIFY_YOUR_PROFILE");
	public static final KeywordConstants /* V */ VERSIONS_HIDE = new KeywordConstants("VERSIONS_HIDE");
	public static final KeywordConstants /* V */ VERSIONS_SHOW = new KeywordConstants("VERSIONS_SHOW");
	public static final KeywordConstants /* V */ VERSIONS_UCASE = new KeywordConstants("VERSIONS_UCASE");
	public static final KeywordConstants /* V */ VERSION_LCASE = new KeywordConstants("VERSION_LCASE");
	public static final KeywordConstants /* V */ VERSION_UCASE = new KeywordConstants("VERSION_UCASE");
	public static final KeywordConstants /* V */ VIEW_OVER_COLUMN = new KeywordConstants("VIEW_OVER_COLUMN");
	public static final KeywordConstants /* V */ VIEW_OVER_COLUMNS = new KeywordConstants("VIEW_OVER_COLUMNS");
	public static final KeywordConstants /* V */ VIEW_WORKSPACE = new KeywordConstants("VIEW_WORKSPACE");
	public static final KeywordConstants /* V */ VIEW_WORKSPACE_TEMPLATE = new KeywordConstants("VIEW_WORKSPACE_TEMPLATE");
	public static final KeywordConstants /* V */ VISITING_REQUIRES_USER_AUTHENTICATION = new KeywordConstants("VISITING_REQUIRES_USER_AUTHENTICATION");
	public static final KeywordConstants /* W */ WAIT_FOR_JAVA_CHECK = new KeywordConstants("WAIT_FOR_JAVA_CHECK");
	public static final KeywordConstants /* W */ WAIT_JAVA_CHECK = new KeywordConstants("WAIT_JAVA_CHECK");
	public static final KeywordConstants /* W */ WARN_AGREE_USAGE = new KeywordConstants("WARN_AGREE_USAGE");
	public static final KeywordConstants /* W */ WARN_EMAIL_ADDRESS_INUSE = new KeywordConstants("WARN_EMAIL_ADDRESS_INUSE");
	public static final KeywordConstants /* W */ WARN_ENTITIES_NOT_REMOVED = new KeywordConstants("WARN_ENTITIES_NOT_REMOVED");
	public static final KeywordConstants /* W */ WARN_ENTITIES_NOT_REMOVED_TITLE = new KeywordConstants("WARN_ENTITIES_NOT_REMOVED_TITLE");
	public static final KeywordConstants /* W */ WARN_FIELD_AT_LEAST = new KeywordConstants("WARN_FIELD_AT_LEAST");
	public static final KeywordConstants /* W */ WARN_FIELD_EMPTY = new KeywordConstants("WARN_FIELD_EMPTY");
	public static final KeywordConstants /* W */ WARN_FIRST_NAME_EMPTY = new KeywordConstants("WARN_FIRST_NAME_EMPTY");
	public static final KeywordConstants /* W */ WARN_LAST_NAME_EMPTY = new KeywordConstants("WARN_LAST_NAME_EMPTY");
	public static final KeywordConstants /* W */ WARN_LOGIN_NAME_EMPTY = new KeywordConstants("WARN_LOGIN_NAME_EMPTY");
	public static final KeywordConstants /* W */ WARN_LOGIN_NAME_INUSE = new KeywordConstants("WARN_LOGIN_NAME_INUSE");
	public static final KeywordConstants /* W */ WARN_NAME_EMPTY = new KeywordConstants("WARN_NAME_EMPTY");
	public static final KeywordConstants /* W */ WARN_NO_ROLE_ASSIGNED = new KeywordConstants("WARN_NO_ROLE_ASSIGNED");
	public static final KeywordConstants /* W */ WARN_NO_ROLE_ASSIGNED_TITLE = new KeywordConstants("WARN_NO_ROLE_ASSIGNED_TITLE");
	public static final KeywordConstants /* W */ WARN_PASSWORDS_DONT_MATCH = new KeywordConstants("WARN_PASSWORDS_DONT_MATCH");
	public static final KeywordConstants /* W */ WARN_PASSWORD_AT_LEAST = new KeywordConstants("WARN_PASSWORD_AT_LEAST");
	public static final KeywordConstants /* W */ WARN_PASSWORD_EMPTY = new KeywordConstants("WARN_PASSWORD_EMPTY");
	public static final KeywordConstants /* W */ WARN_REACTION_EMPTY_INLINE = new KeywordConstants("WARN_REACTION_EMPTY_INLINE");
	public static final KeywordConstants /* W */ WARN_REMOVE_OWN_MEMBERSHIP = new KeywordConstants("WARN_REMOVE_OWN_MEMBERSHIP");
	public static final KeywordConstants /* W */ WARN_ROLE_CHANGE = new KeywordConstants("WARN_ROLE_CHANGE");
	public static final KeywordConstants /* W */ WARN_THIS_EMAIL_ADDRESS_INUSE = new KeywordConstants("WARN_THIS_EMAIL_ADDRESS_INUSE");
	public static final KeywordConstants /* W */ WEBDAV_DIRECTORY_LISTING_TITLE = new KeywordConstants("WEBDAV_DIRECTORY_LISTING_TITLE");
	public static final KeywordConstants /* W */ WEEKS_UCASE = new KeywordConstants("WEEKS_UCASE");
	public static final KeywordConstants /* W */ WEEK_UCASE = new KeywordConstants("WEEK_UCASE");
	public static final KeywordConstants /* W */ WELCOME_INTRODUCTION = new KeywordConstants("WELCOME_INTRODUCTION");
	public static final KeywordConstants /* W */ WHY_USE_ASSISTANT = new KeywordConstants("WHY_USE_ASSISTANT");
	public static final KeywordConstants /* W */ WHY_USE_ASSISTANT_TEXT = new KeywordConstants("WHY_USE_ASSISTANT_TEXT");
	public static final KeywordConstants /* W */ WORKPLACE_ASSISTANT = new KeywordConstants("WORKPLACE_ASSISTANT");
	public static final KeywordConstants /* W */ WORKPLACE_EMAIL = new KeywordConstants("WORKPLACE_EMAIL");
	public static final KeywordConstants /* W */ WORKPLACE_HELP = new KeywordConstants("WORKPLACE_HELP");
	public static final KeywordConstants /* W */ WORKPLACE_SETTINGS = new KeywordConstants("WORKPLACE_SETTINGS");
	public static final KeywordConstants /* W */ WORKPLACE_SPACES = new KeywordConstants("WORKPLACE_SPACES");
	public static final KeywordConstants /* W */ WORKPLACE_STUDIO = new KeywordConstants("WORKPLACE_STUDIO");
	public static final KeywordConstants /* W */ WORKPLACE_TAB_REUSE = new KeywordConstants("WORKPLACE_TAB_REUSE");
	public static final KeywordConstants /* W */ WORKPLACE_TAB_REUSE_ASK = new KeywordConstants("WORKPLACE_TAB_REUSE_ASK");
	public static final KeywordConstants /* W */ WORKPLACE_TAB_REUSE_DISABLED = new KeywordConstants("WORKPLACE_TAB_REUSE_DISABLED");
	public static final KeywordConstants /* W */ WORKPLACE_TAB_REUSE_ENABLED = new KeywordConstants("WORKPLACE_TAB_REUSE_ENABLED");
	public static final KeywordConstants /* W */ WORKPLACE_UCASE = new KeywordConstants("WORKPLACE_UCASE");
	public static final KeywordConstants /* W */ WORKPLACE_URL_EMAIL_UCASE = new KeywordConstants("WORKPLACE_URL_EMAIL_UCASE");
	public static final KeywordConstants /* W */ WORKPLACE_WELCOME = new KeywordConstants("WORKPLACE_WELCOME");
	public static final KeywordConstants /* W */ WORKPLACE_WELCOME_BODY = new KeywordConstants("WORKPLACE_WELCOME_BODY");
	public static final KeywordConstants /* W */ WORKSPACES_UCASE = new KeywordConstants("WORKSPACES_UCASE");
	public static final KeywordConstants /* W */ WORKSPACE_DIRECTORIES = new KeywordConstants("WORKSPACE_DIRECTORIES");
	public static final KeywordConstants /* W */ WORKSPACE_DISCUSSION = new KeywordConstants("WORKSPACE_DISCUSSION");
	public static final KeywordConstants /* W */ WORKSPACE_FOLDER = new KeywordConstants("WORKSPACE_FOLDER");
	public static final KeywordConstants /* W */ WORKSPACE_FORUM = new KeywordConstants("WORKSPACE_FORUM");
	public static final KeywordConstants /* W */ WORKSPACE_MANAGEMENT = new KeywordConstants("WORKSPACE_MANAGEMENT");
	public static final KeywordConstants /* W */ WORKSPACE_MEMBERS = new KeywordConstants("WORKSPACE_MEMBERS");
	public static final KeywordConstants /* W */ WORKSPACE_MEMBERSHIP_ERROR_TEXT = new KeywordConstants("WORKSPACE_MEMBERSHIP_ERROR_TEXT");
	public static final KeywordConstants /* W */ WORKSPACE_MEMBERSHIP_ERROR_TITLE = new KeywordConstants("WORKSPACE_MEMBERSHIP_ERROR_TITLE");
	public static final KeywordConstants /* W */ WORKSPACE_MEMBERS_OVERVIEW_TITLE = new KeywordConstants("WORKSPACE_MEMBERS_OVERVIEW_TITLE");
	public static final KeywordConstants /* W */ WORKSPACE_NAME_EXISTS_CREATE = new KeywordConstants("WORKSPACE_NAME_EXISTS_CREATE");
	public static final KeywordConstants /* W */ WORKSPACE_NAME_EXISTS_RENAME_QUESTION = new KeywordConstants("WORKSPACE_NAME_EXISTS_RENAME_QUESTION");
	public static final KeywordConstants /* W */ WORKSPACE_NAME_EXISTS_TITLE = new KeywordConstants("WORKSPACE_NAME_EXISTS_TITLE");
	public static final KeywordConstants /* W */ WORKSPACE_NAME_INVALID = new KeywordConstants("WORKSPACE_NAME_INVALID");
	public static final KeywordConstants /* W */ WORKSPACE_OPTIONS = new KeywordConstants("WORKSPACE_OPTIONS");
	public static final KeywordConstants /* W */ WORKSPACE_REFERENCE = new KeywordConstants("WORKSPACE_REFERENCE");
	public static final KeywordConstants /* W */ WORKSPACE_SPACES_UCASE = new KeywordConstants("WORKSPACE_SPACES_UCASE");
	public static final KeywordConstants /* W */ WORKSPACE_STRUCTURE = new KeywordConstants("WORKSPACE_STRUCTURE");
	public static final KeywordConstants /* W */ WORKSPACE_TEMPLATES_UCASE = new KeywordConstants("WORKSPACE_TEMPLATES_UCASE");
	public static final KeywordConstants /* W */ WORKSPACE_TEMPLATE_NO_MEMBERS_MSG = new KeywordConstants("WORKSPACE_TEMPLATE_NO_MEMBERS_MSG");
	public static final KeywordConstants /* W */ WORKSPACE_TEMPLATE_SHARE = new KeywordConstants("WORKSPACE_TEMPLATE_SHARE");
	public static final KeywordConstants /* W */ WORKSPACE_TYPE_UCASE = new KeywordConstants("WORKSPACE_TYPE_UCASE");
	public static final KeywordConstants /* W */ WORKSPACE_UCASE = new KeywordConstants("WORKSPACE_UCASE");
	public static final KeywordConstants /* W */ WRONG_JAVA_DETECTED = new KeywordConstants("WRONG_JAVA_DETECTED");
	public static final KeywordConstants /* Y */ YEARS_UCASE = new KeywordConstants("YEARS_UCASE");
	public static final KeywordConstants /* Y */ YEAR_UCASE = new KeywordConstants("YEAR_UCASE");
	public static final KeywordConstants /* Y */ YES_TO_ALL_UCASE = new KeywordConstants("YES_TO_ALL_UCASE");
	public static final KeywordConstants /* Y */ YES_UCASE = new KeywordConstants("YES_UCASE");
	public static final KeywordConstants /* Y */ YOUR_PROFILE_UCASE = new KeywordConstants("YOUR_PROFILE_UCASE");
	public static final KeywordConstants /* Z */ ZIP_UCASE = new KeywordConstants("ZIP_UCASE");
	public static final KeywordConstants /* Z */ Z_FIRST_UCASE = new KeywordConstants("Z_FIRST_UCASE");

	// Keys are the upper-cased field names, not the strings passed to the constructor. Names that
	// differ only in case share one key, and the later put wins, in the unspecified order
	// getFields returns them. Example: USE_EMAIl_AND_URL_FROM_PARENT is stored under
	// USE_EMAIL_AND_URL_FROM_PARENT, while its getName keeps the mixed-case string. The map is
	// written only during class initialization and only read afterwards.
	private static final Map<String,KeywordConstants> lookupMap = new HashMap<String, KeywordConstants>();

    // This block must stay below both the constants and the lookupMap declaration, because static
    // initializers run in textual order. Placed above the map, it would throw
    // NullPointerException. Placed above a constant, that field would still be null when read, and
    // the null would be stored under its key, so valueOf would return null for it.
    static
    {
        // Fills the lookup map used by valueOf from all public constants, keyed in upper case
        try {
            // getFields returns only public fields, so the private lookupMap is not visited. Every
            // public field added to this class must be static and of this type. A field of another
            // type fails the cast, and an instance field makes get(null) throw
            // NullPointerException. Either one escapes the block and leaves the class
            // uninitialized.
            for (Field constant : KeywordConstants.class.getFields())
                lookupMap.put(constant.getName().toUpperCase(), (KeywordConstants) constant.get(null));
        } catch (IllegalAccessException e) {
            // An exception thrown here aborts class initialization. The first caller then gets
            // ExceptionInInitializerError, and later uses of the class get NoClassDefFoundError.
            throw new RuntimeException(e);
        }
    }

    // Each constructor sets exactly one of these two fields and leaves the other null. keyword can
    // still be filled later by getKeyword; name never is.
    private Keyword keyword;
	private String name;

	// An instance built here has no name: getName returns null. It cannot be reached through
	// valueOf, which only knows the public constants.
	public KeywordConstants(Keyword keyword)
	{
		this.keyword = keyword;
	}

    // All constants above use this constructor with their own field name. keyword stays null until
    // getKeyword resolves it.
    public KeywordConstants(String name)
    {
        this.name = name;
    }

    public Keyword getKeyword()
	{
		// Resolves once and caches the result. From then on getLocalized takes the keyword branch
		// for this instance. A null result is not cached and is resolved again on the next call.
		if (keyword == null)
			keyword = Keyword.getKeyword(this);
		return keyword;
	}

	public String getName()
	{
		// Returns the constructor string, which can differ from the lookupMap key in case.
		return name;
	}

	public String getLocalized(String ... replacements)
	{
	    // The cast to Object[] is what sends this call to the Object... overload. Without it, a
	    // String[] argument matches this String... overload as the more specific one, and the
	    // method would call itself until StackOverflowError.
	    return getLocalized((Object[])replacements);
	}

 	public String getLocalized(Object ... replacements)
	{
		// Which path runs depends on whether keyword is set. It is set by the Keyword constructor
		// or by an earlier getKeyword call. So one call to getKeyword switches later calls on this
		// instance from Language.getLocalizedKeyword to keyword.get with the request language.
		if (keyword != null)
			return keyword.get(RequestContext.getLanguage(), replacements);
		else
			return Language.getLocalizedKeyword(this, replacements);
	}

	// Equality is identity, which matches the inherited hashCode. Two instances built with the
	// same name through the public constructors are not equal; each shared constant is equal only
	// to itself.
	public boolean equals(Object o)
	{
		return o == this;
	}

	public static KeywordConstants valueOf(String name)
    {
        // name must not be null; a null throws NullPointerException from toUpperCase before any
        // lookup. Matching ignores case, so "tools" and "Tools" both return TOOLS. toUpperCase
        // uses the JVM default locale, so the key built from lower-case input can depend on that
        // locale.
        if (lookupMap.containsKey(name.toUpperCase()))
            return lookupMap.get(name.toUpperCase());
        // Unknown names throw instead of returning null, so callers only need to handle this
        // exception.
        throw new IllegalArgumentException(name +" is not a valid keyword name");
    }

    @Override
    public String toString()
    {
        // Returns localized text, not the name. String concatenation and logging therefore go
        // through getLocalized with no replacements; use getName when the key itself is needed.
        return getLocalized();
    }

}
