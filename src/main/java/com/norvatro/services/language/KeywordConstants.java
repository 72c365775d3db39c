/*
 * Defines a fixed set of keyword identifiers as public static instances of this same class,
 * indexes them by field name for case-insensitive lookup, and turns each one into text for
 * display. Class initialization builds every constant first, then an empty map, then a static
 * block that walks all public fields by reflection and stores each under its upper-cased field
 * name. valueOf reads only that map. Each instance carries either a name string or a Keyword;
 * getKeyword fills the Keyword lazily, and getLocalized uses the Keyword when that field is set
 * and otherwise hands the instance to Language. Equality is identity, and toString returns
 * localized text rather than the name.
 */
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

	// First declared, so first built when the class initializes. The first use of any static
	// member here, a constant or valueOf, runs every constructor call below in order and then the
	// static block, so no constructor can see a filled lookup map.
	public static final KeywordConstants ROLE_UCASE = new KeywordConstants(
			"ROLE_UCASE");

	// valueOf keys on the field name, while getName returns the constructor argument. The two must
	// stay spelled alike: if they differed, valueOf("X").getName() would return something other
	// than X, and code that round-trips through getName would stop finding the constant.
	public static final KeywordConstants TEAM_FILTER_EXPLAIN = new KeywordConstants(
			"TEAM_FILTER_EXPLAIN");

	// Reading a constant is a plain static field read that produces no text. Text is fetched only
	// when getLocalized or toString is called, so the language is taken at call time, not at class
	// initialization.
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

	// Many names below share long prefixes. valueOf matches whole names only, so a prefix such as
	// STUDIO_DASHBOARD is not a key, and passing it throws IllegalArgumentException.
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

	public static final KeywordConstants SUPPRESS_MESSAGE = new KeywordConstants(
			"SUPPRESS_MESSAGE");

	public static final KeywordConstants SHOW_FIRST_LOGIN_ON_STARTUP = new KeywordConstants(
			"SHOW_FIRST_LOGIN_ON_STARTUP");

	// From here each declaration carries an inline letter comment between the type and the name.
	// The compiler ignores it, and it matches the first letter of the field name, so it has no
	// effect on getFields, the lookup map or valueOf.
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
	// Names that differ only by an _LCASE or _UCASE suffix, such as UNITS_LCASE and UNITS_UCASE,
	// are separate fields and separate map keys. valueOf upper-cases the letters of its argument
	// but does not interpret the suffix, so valueOf("units_lcase") returns UNITS_LCASE, not
	// UNITS_UCASE.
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
	// The field name mixes a lower-case l into upper-case text. The static block upper-cases it,
	// so the map key is USE_EMAIL_AND_URL_FROM_PARENT, and valueOf accepts any casing of that.
	// getName still returns the argument exactly as written, with the lower-case l.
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
	// Ends the lettered run, and the next block starts again at A, so declaration order is not
	// alphabetical. Nothing in the class depends on that order, because lookup goes by name.
	public static final KeywordConstants /* Z */ Z_FIRST_UCASE = new KeywordConstants("Z_FIRST_UCASE");

	// A field name here must not repeat one above. The compiler rejects an exact duplicate, but
	// two names that differ only by case would compile and then collide as one map key, with the
	// later put in getFields order winning.
	public static final KeywordConstants ABOUT_COPYRIGHT = new KeywordConstants("ABOUT_COPYRIGHT");
	public static final KeywordConstants ABOUT_WORKPLACE = new KeywordConstants("ABOUT_WORKPLACE");
	public static final KeywordConstants ACCOUNT_ACTIVATED_CUSTOM_HTML = new KeywordConstants("ACCOUNT_ACTIVATED_CUSTOM_HTML");
	public static final KeywordConstants ACCOUNT_ACTIVATED_MAIL_SUBJECT = new KeywordConstants("ACCOUNT_ACTIVATED_MAIL_SUBJECT");
	public static final KeywordConstants ACCOUNT_ACTIVATED_MAIL_TITLE = new KeywordConstants("ACCOUNT_ACTIVATED_MAIL_TITLE");
	public static final KeywordConstants ACCOUNT_ACTIVATED_OPENING_TEXT = new KeywordConstants("ACCOUNT_ACTIVATED_OPENING_TEXT");
	public static final KeywordConstants ACTIONS_UCASE = new KeywordConstants("ACTIONS_UCASE");
	public static final KeywordConstants ACTIVATE_ACCOUNT = new KeywordConstants("ACTIVATE_ACCOUNT");
	public static final KeywordConstants ACTIVATE_ACCOUNT_FINISH = new KeywordConstants("ACTIVATE_ACCOUNT_FINISH");
	public static final KeywordConstants ACTIVATE_ACCOUNT_GUIDE = new KeywordConstants("ACTIVATE_ACCOUNT_GUIDE");
	public static final KeywordConstants ACTIVATE_ACCOUNT_LOGINNAME = new KeywordConstants("ACTIVATE_ACCOUNT_LOGINNAME");
	public static final KeywordConstants ACTIVATE_ACCOUNT_PASSWORD = new KeywordConstants("ACTIVATE_ACCOUNT_PASSWORD");
	// Digits pass through toUpperCase unchanged, so the key is ACTIVATE_ACCOUNT_PASSWORD2, and
	// valueOf("activate_account_password2") finds this field.
	public static final KeywordConstants ACTIVATE_ACCOUNT_PASSWORD2 = new KeywordConstants("ACTIVATE_ACCOUNT_PASSWORD2");
	public static final KeywordConstants ACTIVATE_ACCOUNT_PERSONAL_WELCOM = new KeywordConstants("ACTIVATE_ACCOUNT_PERSONAL_WELCOM");
	public static final KeywordConstants ACTIVATE_ACCOUNT_PROFILE = new KeywordConstants("ACTIVATE_ACCOUNT_PROFILE");
	public static final KeywordConstants ACTIVATE_ACCOUNT_PROFILE_INTRO = new KeywordConstants("ACTIVATE_ACCOUNT_PROFILE_INTRO");
	public static final KeywordConstants ACTIVE_UCASE = new KeywordConstants("ACTIVE_UCASE");
	public static final KeywordConstants ADDRESS_UCASE = new KeywordConstants("ADDRESS_UCASE");
	public static final KeywordConstants ADD_DIRECTORY_UCASE = new KeywordConstants("ADD_DIRECTORY_UCASE");
	public static final KeywordConstants ADD_GROUP_UCASE = new KeywordConstants("ADD_GROUP_UCASE");
	public static final KeywordConstants ADD_NEW_MEMBER_SELECT_EXISTING_USER = new KeywordConstants("ADD_NEW_MEMBER_SELECT_EXISTING_USER");
	public static final KeywordConstants ADD_NEW_MESSAGE = new KeywordConstants("ADD_NEW_MESSAGE");
	public static final KeywordConstants ADD_NEW_PAGE = new KeywordConstants("ADD_NEW_PAGE");
	public static final KeywordConstants ADD_PAGE_BTN = new KeywordConstants("ADD_PAGE_BTN");
	public static final KeywordConstants ADD_REACTION_UCASE = new KeywordConstants("ADD_REACTION_UCASE");
	public static final KeywordConstants ADD_ROLE = new KeywordConstants("ADD_ROLE");
	public static final KeywordConstants ADD_UCASE = new KeywordConstants("ADD_UCASE");
	public static final KeywordConstants ADD_WORKSPACE_MEMBER_WIZARD_SELECT_ONE = new KeywordConstants("ADD_WORKSPACE_MEMBER_WIZARD_SELECT_ONE");
	public static final KeywordConstants ADD_WORKSPACE_MEMBER_WIZARD_TITLE = new KeywordConstants("ADD_WORKSPACE_MEMBER_WIZARD_TITLE");
	public static final KeywordConstants ADD_WORKSPACE_MEMBE_WIZARD_EXISTING_USER_EXPLAIN = new KeywordConstants("ADD_WORKSPACE_MEMBE_WIZARD_EXISTING_USER_EXPLAIN");
	public static final KeywordConstants ADD_WORKSPACE_UCASE = new KeywordConstants("ADD_WORKSPACE_UCASE");
	public static final KeywordConstants ADVANCED_UCASE = new KeywordConstants("ADVANCED_UCASE");
	public static final KeywordConstants AGREE_TOU = new KeywordConstants("AGREE_TOU");
	public static final KeywordConstants ALERT = new KeywordConstants("ALERT");
	public static final KeywordConstants ALERT_MEMBERSHIP_CHANGE = new KeywordConstants("ALERT_MEMBERSHIP_CHANGE");
	public static final KeywordConstants ALLMONTHS_LIST = new KeywordConstants("ALLMONTHS_LIST");
	public static final KeywordConstants ALLOW_UCASE = new KeywordConstants("ALLOW_UCASE");
	public static final KeywordConstants ALL_UCASE = new KeywordConstants("ALL_UCASE");
	public static final KeywordConstants ALWAYS_SHOW_SYSTEM_ENTITIES = new KeywordConstants("ALWAYS_SHOW_SYSTEM_ENTITIES");
	public static final KeywordConstants ANNOUNCEMENT_OBJECT_ADD_ITEM = new KeywordConstants("ANNOUNCEMENT_OBJECT_ADD_ITEM");
	public static final KeywordConstants ANONYMOUS_USER_UCASE = new KeywordConstants("ANONYMOUS_USER_UCASE");
	public static final KeywordConstants AN_EXISTING_USER_GROUP_UNIT = new KeywordConstants("AN_EXISTING_USER_GROUP_UNIT");
	public static final KeywordConstants APPLY_UCASE = new KeywordConstants("APPLY_UCASE");
	public static final KeywordConstants ASSISTANT_INFO_ABOUT_MSG_1 = new KeywordConstants("ASSISTANT_INFO_ABOUT_MSG_1");
	public static final KeywordConstants ASSISTANT_INFO_ABOUT_MSG_2 = new KeywordConstants("ASSISTANT_INFO_ABOUT_MSG_2");
	public static final KeywordConstants ASSISTANT_INFO_ABOUT_MSG_3 = new KeywordConstants("ASSISTANT_INFO_ABOUT_MSG_3");
	public static final KeywordConstants ASSISTANT_INFO_ABOUT_TITLE = new KeywordConstants("ASSISTANT_INFO_ABOUT_TITLE");
	public static final KeywordConstants ASSISTANT_INFO_BUTTON_TOOLTIP = new KeywordConstants("ASSISTANT_INFO_BUTTON_TOOLTIP");
	public static final KeywordConstants ASSISTANT_INFO_FEATURES_MSG = new KeywordConstants("ASSISTANT_INFO_FEATURES_MSG");
	public static final KeywordConstants ASSISTANT_INFO_FEATURES_TITLE = new KeywordConstants("ASSISTANT_INFO_FEATURES_TITLE");
	public static final KeywordConstants ASSISTANT_INFO_TITLE = new KeywordConstants("ASSISTANT_INFO_TITLE");
	public static final KeywordConstants ASSISTANT_JRE = new KeywordConstants("ASSISTANT_JRE");
	public static final KeywordConstants ASSISTANT_JRE_TOOLTIP = new KeywordConstants("ASSISTANT_JRE_TOOLTIP");
	public static final KeywordConstants ASSISTANT_JWS = new KeywordConstants("ASSISTANT_JWS");
	public static final KeywordConstants ASSISTANT_JWS_TOOLTIP = new KeywordConstants("ASSISTANT_JWS_TOOLTIP");
	public static final KeywordConstants ASSISTANT_JWS_USE = new KeywordConstants("ASSISTANT_JWS_USE");
	public static final KeywordConstants ASSISTANT_JWS_USE_LINK_JRE = new KeywordConstants("ASSISTANT_JWS_USE_LINK_JRE");
	public static final KeywordConstants ASSISTANT_JWS_USE_LINK_JWS = new KeywordConstants("ASSISTANT_JWS_USE_LINK_JWS");
	public static final KeywordConstants ASSISTANT_REQS_TIPS_TITLE = new KeywordConstants("ASSISTANT_REQS_TIPS_TITLE");
	public static final KeywordConstants ASSISTANT_STATUS_BUTTON_TOOLTIP = new KeywordConstants("ASSISTANT_STATUS_BUTTON_TOOLTIP");
	public static final KeywordConstants ASSISTANT_STATUS_OFFLINE = new KeywordConstants("ASSISTANT_STATUS_OFFLINE");
	public static final KeywordConstants ASSISTANT_STATUS_ONLINE = new KeywordConstants("ASSISTANT_STATUS_ONLINE");
	public static final KeywordConstants ASSISTANT_SUPPORT_EMAIL_CONTENTS = new KeywordConstants("ASSISTANT_SUPPORT_EMAIL_CONTENTS");
	public static final KeywordConstants ASSISTANT_SUPPORT_EMAIL_SUBJECT = new KeywordConstants("ASSISTANT_SUPPORT_EMAIL_SUBJECT");
	public static final KeywordConstants ASSISTANT_SUPPORT_LINK_TOOLTIP = new KeywordConstants("ASSISTANT_SUPPORT_LINK_TOOLTIP");
	public static final KeywordConstants ASSISTANT_SUPPORT_MSG = new KeywordConstants("ASSISTANT_SUPPORT_MSG");
	public static final KeywordConstants ASSISTANT_SUPPORT_SYSTEM_INFO = new KeywordConstants("ASSISTANT_SUPPORT_SYSTEM_INFO");
	public static final KeywordConstants ASSISTANT_SUPPORT_TITLE = new KeywordConstants("ASSISTANT_SUPPORT_TITLE");
	public static final KeywordConstants ASSISTANT_SUPPORT_WORKPLACE_INFO = new KeywordConstants("ASSISTANT_SUPPORT_WORKPLACE_INFO");
	public static final KeywordConstants ASSISTANT_TIPS_ADMIN_PERMISSIONS = new KeywordConstants("ASSISTANT_TIPS_ADMIN_PERMISSIONS");
	public static final KeywordConstants ASSISTANT_TIPS_VERIFY_JAVA = new KeywordConstants("ASSISTANT_TIPS_VERIFY_JAVA");
	public static final KeywordConstants ASSISTANT_TIPS_VERIFY_JAVA_LINK = new KeywordConstants("ASSISTANT_TIPS_VERIFY_JAVA_LINK");
	public static final KeywordConstants ASSISTANT_TIPS_VERIFY_JAVA_TEXT = new KeywordConstants("ASSISTANT_TIPS_VERIFY_JAVA_TEXT");
	public static final KeywordConstants ASSISTANT_TIPS_VERIFY_JAVA_TOOLTIP = new KeywordConstants("ASSISTANT_TIPS_VERIFY_JAVA_TOOLTIP");
	public static final KeywordConstants ASSISTANT_TIPS_VISIT_JAVA = new KeywordConstants("ASSISTANT_TIPS_VISIT_JAVA");
	public static final KeywordConstants ASSISTANT_TIPS_VISIT_JAVA_LINK = new KeywordConstants("ASSISTANT_TIPS_VISIT_JAVA_LINK");
	public static final KeywordConstants ASSISTANT_TIPS_VISIT_JAVA_TEXT = new KeywordConstants("ASSISTANT_TIPS_VISIT_JAVA_TEXT");
	public static final KeywordConstants ASSISTANT_TIPS_VISIT_JAVA_TOOLTIP = new KeywordConstants("ASSISTANT_TIPS_VISIT_JAVA_TOOLTIP");
	public static final KeywordConstants ASSISTANT_WARNING_ABOUT_MSG = new KeywordConstants("ASSISTANT_WARNING_ABOUT_MSG");
	public static final KeywordConstants ASSISTANT_WARNING_ABOUT_TITLE = new KeywordConstants("ASSISTANT_WARNING_ABOUT_TITLE");
	public static final KeywordConstants ASSISTANT_WARNING_ACTION_BUTTON_TEXT = new KeywordConstants("ASSISTANT_WARNING_ACTION_BUTTON_TEXT");
	public static final KeywordConstants ASSISTANT_WARNING_BUTTON_TOOLTIP = new KeywordConstants("ASSISTANT_WARNING_BUTTON_TOOLTIP");
	public static final KeywordConstants ASSISTANT_WARNING_INSTALL_OTHER_INSTALL_BUTTON_TEXT = new KeywordConstants("ASSISTANT_WARNING_INSTALL_OTHER_INSTALL_BUTTON_TEXT");
	public static final KeywordConstants ASSISTANT_WARNING_INSTALL_OTHER_INSTALL_MSG = new KeywordConstants("ASSISTANT_WARNING_INSTALL_OTHER_INSTALL_MSG");
	public static final KeywordConstants ASSISTANT_WARNING_INSTALL_OTHER_TITLE = new KeywordConstants("ASSISTANT_WARNING_INSTALL_OTHER_TITLE");
	public static final KeywordConstants ASSISTANT_WARNING_INSTALL_TITLE = new KeywordConstants("ASSISTANT_WARNING_INSTALL_TITLE");
	public static final KeywordConstants ASSISTANT_WARNING_STARTWA_DONT_SHOW_WINDOW = new KeywordConstants("ASSISTANT_WARNING_STARTWA_DONT_SHOW_WINDOW");
	public static final KeywordConstants ASSISTANT_WARNING_STARTWA_INFO_BUTTON_TEXT = new KeywordConstants("ASSISTANT_WARNING_STARTWA_INFO_BUTTON_TEXT");
	public static final KeywordConstants ASSISTANT_WARNING_STARTWA_INFO_MSG = new KeywordConstants("ASSISTANT_WARNING_STARTWA_INFO_MSG");
	public static final KeywordConstants ASSISTANT_WARNING_STARTWA_INFO_STARTUP_PROBS_MSG = new KeywordConstants("ASSISTANT_WARNING_STARTWA_INFO_STARTUP_PROBS_MSG");
	public static final KeywordConstants ASSISTANT_WARNING_STARTWA_MSG = new KeywordConstants("ASSISTANT_WARNING_STARTWA_MSG");
	public static final KeywordConstants ASSISTANT_WARNING_STARTWA_TITLE = new KeywordConstants("ASSISTANT_WARNING_STARTWA_TITLE");
	public static final KeywordConstants ASSISTANT_WARNING_TITLE = new KeywordConstants("ASSISTANT_WARNING_TITLE");
	public static final KeywordConstants ATTENTION = new KeywordConstants("ATTENTION");
	public static final KeywordConstants AUTHENTICATE_FOR_WORKPLACE = new KeywordConstants("AUTHENTICATE_FOR_WORKPLACE");
	public static final KeywordConstants AUTHENTICATE_FOR_WORKPLACE_STUDIO = new KeywordConstants("AUTHENTICATE_FOR_WORKPLACE_STUDIO");
	public static final KeywordConstants AUTOMATIC_INVOKE = new KeywordConstants("AUTOMATIC_INVOKE");
	public static final KeywordConstants AUTOMATIC_INVOKE_ENTITIES_SECTION_TITLE = new KeywordConstants("AUTOMATIC_INVOKE_ENTITIES_SECTION_TITLE");
	public static final KeywordConstants AUTOMATIC_INVOKE_INFO_TEXT = new KeywordConstants("AUTOMATIC_INVOKE_INFO_TEXT");
	public static final KeywordConstants AUTOMATIC_INVOKE_INFO_TEXT_HELP_BODY = new KeywordConstants("AUTOMATIC_INVOKE_INFO_TEXT_HELP_BODY");
	public static final KeywordConstants AUTOMATIC_INVOKE_INFO_TEXT_HELP_TITLE = new KeywordConstants("AUTOMATIC_INVOKE_INFO_TEXT_HELP_TITLE");
	public static final KeywordConstants AVAILABILITY_UCASE = new KeywordConstants("AVAILABILITY_UCASE");
	public static final KeywordConstants A_FIRST_UCASE = new KeywordConstants("A_FIRST_UCASE");
	public static final KeywordConstants A_NEW_USER = new KeywordConstants("A_NEW_USER");
	public static final KeywordConstants BASED_ON_TEMPLATE = new KeywordConstants("BASED_ON_TEMPLATE");
	public static final KeywordConstants BASIC_UCASE = new KeywordConstants("BASIC_UCASE");
	public static final KeywordConstants BROWSER_WARNING = new KeywordConstants("BROWSER_WARNING");
	public static final KeywordConstants BROWSER_WARNING_TITLE = new KeywordConstants("BROWSER_WARNING_TITLE");
	public static final KeywordConstants BUILD_LCASE = new KeywordConstants("BUILD_LCASE");
	public static final KeywordConstants BY_UCASE = new KeywordConstants("BY_UCASE");
	public static final KeywordConstants CALENDAR_OBJECT_ADD_ITEM_UCASE = new KeywordConstants("CALENDAR_OBJECT_ADD_ITEM_UCASE");
	public static final KeywordConstants CALENDAR_OBJECT_EDIT_ITEM_UCASE = new KeywordConstants("CALENDAR_OBJECT_EDIT_ITEM_UCASE");
	public static final KeywordConstants CANCEL_UCASE = new KeywordConstants("CANCEL_UCASE");
	public static final KeywordConstants CHANGE_OWNER = new KeywordConstants("CHANGE_OWNER");
	public static final KeywordConstants CITY_UCASE = new KeywordConstants("CITY_UCASE");
	public static final KeywordConstants CLOSED_UCASE = new KeywordConstants("CLOSED_UCASE");
	public static final KeywordConstants CLOSE_DIRTY_WINDOW_QUESTION = new KeywordConstants("CLOSE_DIRTY_WINDOW_QUESTION");
	public static final KeywordConstants CLOSE_TOPIC_UCASE = new KeywordConstants("CLOSE_TOPIC_UCASE");
	public static final KeywordConstants CLOSE_UCASE = new KeywordConstants("CLOSE_UCASE");
	public static final KeywordConstants CONFIRM_UNLOCK = new KeywordConstants("CONFIRM_UNLOCK");
	public static final KeywordConstants CONTACT_ADMINISTRATOR = new KeywordConstants("CONTACT_ADMINISTRATOR");
	public static final KeywordConstants CONTENTS_UCASE = new KeywordConstants("CONTENTS_UCASE");
	public static final KeywordConstants CONTENT_EDIT_UCASE = new KeywordConstants("CONTENT_EDIT_UCASE");
	public static final KeywordConstants CONTENT_TYPE_UCASE = new KeywordConstants("CONTENT_TYPE_UCASE");
	public static final KeywordConstants CONTENT_UCASE = new KeywordConstants("CONTENT_UCASE");
	public static final KeywordConstants COPY_UCASE = new KeywordConstants("COPY_UCASE");
	public static final KeywordConstants CREATED_BY_UCASE = new KeywordConstants("CREATED_BY_UCASE");
	public static final KeywordConstants CREATE_NEW_WORKSPACE = new KeywordConstants("CREATE_NEW_WORKSPACE");
	public static final KeywordConstants CREATE_NEW_WORKSPACE_DOTTED = new KeywordConstants("CREATE_NEW_WORKSPACE_DOTTED");
	public static final KeywordConstants CREATE_NEW_WORKSPACE_FOR = new KeywordConstants("CREATE_NEW_WORKSPACE_FOR");
	public static final KeywordConstants CREATE_NEW_WORKSPACE_MEMBERS_EXPLANATION = new KeywordConstants("CREATE_NEW_WORKSPACE_MEMBERS_EXPLANATION");
	public static final KeywordConstants CREATE_NEW_WORKSPACE_MEMBERS_TITLE = new KeywordConstants("CREATE_NEW_WORKSPACE_MEMBERS_TITLE");
	public static final KeywordConstants CREATE_NEW_WORKSPACE_NAME_TEMPLATE_TITLE = new KeywordConstants("CREATE_NEW_WORKSPACE_NAME_TEMPLATE_TITLE");
	public static final KeywordConstants CREATE_PORTLET = new KeywordConstants("CREATE_PORTLET");
	public static final KeywordConstants CREATE_UCASE = new KeywordConstants("CREATE_UCASE");
	public static final KeywordConstants CURRENT_SETTINGS = new KeywordConstants("CURRENT_SETTINGS");
	public static final KeywordConstants CUT_UCASE = new KeywordConstants("CUT_UCASE");
	public static final KeywordConstants DATE_AND_BY_WHO = new KeywordConstants("DATE_AND_BY_WHO");
	public static final KeywordConstants DATE_OPENED = new KeywordConstants("DATE_OPENED");
	public static final KeywordConstants DATE_UCASE = new KeywordConstants("DATE_UCASE");
	public static final KeywordConstants DAY_UCASE = new KeywordConstants("DAY_UCASE");
	public static final KeywordConstants DEFAULT_NR_OF_ITEMS_UCASE = new KeywordConstants("DEFAULT_NR_OF_ITEMS_UCASE");
	public static final KeywordConstants DEFAULT_PRESENTATION_UCASE = new KeywordConstants("DEFAULT_PRESENTATION_UCASE");
	public static final KeywordConstants DELETED = new KeywordConstants("DELETED");
	public static final KeywordConstants DELETE_UCASE = new KeywordConstants("DELETE_UCASE");
	public static final KeywordConstants DENY_UCASE = new KeywordConstants("DENY_UCASE");
	public static final KeywordConstants DESCRIPTION_UCASE = new KeywordConstants("DESCRIPTION_UCASE");
	public static final KeywordConstants DESKTOP_NOTIFICATION = new KeywordConstants("DESKTOP_NOTIFICATION");
	public static final KeywordConstants DETAILS_UCASE = new KeywordConstants("DETAILS_UCASE");
	public static final KeywordConstants DIRECTORY_CONTENTS = new KeywordConstants("DIRECTORY_CONTENTS");
	public static final KeywordConstants DIRECTORY_CONTENTS_DESCRIPTION = new KeywordConstants("DIRECTORY_CONTENTS_DESCRIPTION");
	public static final KeywordConstants DIRECTORY_EXISTS_ERROR = new KeywordConstants("DIRECTORY_EXISTS_ERROR");
	public static final KeywordConstants DIRECTORY_ID_UCASE = new KeywordConstants("DIRECTORY_ID_UCASE");
	public static final KeywordConstants DIRECTORY_NAME_UCASE = new KeywordConstants("DIRECTORY_NAME_UCASE");
	public static final KeywordConstants DIRECTORY_UCASE = new KeywordConstants("DIRECTORY_UCASE");
	public static final KeywordConstants DISABLE = new KeywordConstants("DISABLE");
	public static final KeywordConstants DISCUSSIONS_UCASE = new KeywordConstants("DISCUSSIONS_UCASE");
	public static final KeywordConstants DISCUSSION_MESSAGES = new KeywordConstants("DISCUSSION_MESSAGES");
	public static final KeywordConstants DISCUSSION_MESSAGES_UCASE = new KeywordConstants("DISCUSSION_MESSAGES_UCASE");
	public static final KeywordConstants DISCUSSION_MESSAGE_UCASE = new KeywordConstants("DISCUSSION_MESSAGE_UCASE");
	public static final KeywordConstants DISPLAY_NAME_UCASE = new KeywordConstants("DISPLAY_NAME_UCASE");
	public static final KeywordConstants DOCUMENT_REACTIONS_UCASE = new KeywordConstants("DOCUMENT_REACTIONS_UCASE");
	public static final KeywordConstants DOWNLOAD_UCASE = new KeywordConstants("DOWNLOAD_UCASE");
	public static final KeywordConstants DOWNLOAD_VERSION_WITHOUT_ASSITANT_MSG = new KeywordConstants("DOWNLOAD_VERSION_WITHOUT_ASSITANT_MSG");
	public static final KeywordConstants DOWNLOAD_WITHOUT_ASSITANT_MSG = new KeywordConstants("DOWNLOAD_WITHOUT_ASSITANT_MSG");
	public static final KeywordConstants DUPLICATE = new KeywordConstants("DUPLICATE");
	public static final KeywordConstants EACH_DAY_UCASE = new KeywordConstants("EACH_DAY_UCASE");
	public static final KeywordConstants EACH_HOUR_UCASE = new KeywordConstants("EACH_HOUR_UCASE");
	public static final KeywordConstants EACH_WEEK_UCASE = new KeywordConstants("EACH_WEEK_UCASE");
	public static final KeywordConstants EDITED_ON_UCASE = new KeywordConstants("EDITED_ON_UCASE");
	public static final KeywordConstants EDIT_ANNOUNCEMENT_UCASE = new KeywordConstants("EDIT_ANNOUNCEMENT_UCASE");
	public static final KeywordConstants EDIT_PROFILE_SETTINGS = new KeywordConstants("EDIT_PROFILE_SETTINGS");
	public static final KeywordConstants EDIT_UCASE = new KeywordConstants("EDIT_UCASE");
	public static final KeywordConstants EDIT_WORKSPACE = new KeywordConstants("EDIT_WORKSPACE");
	public static final KeywordConstants EDIT_WORKSPACE_TEMPLATE = new KeywordConstants("EDIT_WORKSPACE_TEMPLATE");
	public static final KeywordConstants EMAILADDRESS_UCASE = new KeywordConstants("EMAILADDRESS_UCASE");
	public static final KeywordConstants EMAIL_NOTIFICATION_UCASE = new KeywordConstants("EMAIL_NOTIFICATION_UCASE");
	public static final KeywordConstants ENABLE = new KeywordConstants("ENABLE");
	public static final KeywordConstants ENABLED_UCASE = new KeywordConstants("ENABLED_UCASE");
	public static final KeywordConstants END_DATE = new KeywordConstants("END_DATE");
	public static final KeywordConstants END_DATE_LCASE = new KeywordConstants("END_DATE_LCASE");
	public static final KeywordConstants ENTER_VALID_EMAIL = new KeywordConstants("ENTER_VALID_EMAIL");
	public static final KeywordConstants ENTITIES_UCASE = new KeywordConstants("ENTITIES_UCASE");
	public static final KeywordConstants ENTITY_FILTER_TITLE = new KeywordConstants("ENTITY_FILTER_TITLE");
	public static final KeywordConstants ENTITY_FILTER_TYPE_LABEL = new KeywordConstants("ENTITY_FILTER_TYPE_LABEL");
	public static final KeywordConstants ENTITY_NAME_UCASE = new KeywordConstants("ENTITY_NAME_UCASE");
	public static final KeywordConstants ENTITY_SELECTOR_SELECTED = new KeywordConstants("ENTITY_SELECTOR_SELECTED");
	public static final KeywordConstants ENTITY_TYPE_UCASE = new KeywordConstants("ENTITY_TYPE_UCASE");
	public static final KeywordConstants ENTITY_UCASE = new KeywordConstants("ENTITY_UCASE");
	public static final KeywordConstants ERROR_OCCURRED = new KeywordConstants("ERROR_OCCURRED");
	public static final KeywordConstants ERROR_OPEN_FILE_DELETED_MESSAGE = new KeywordConstants("ERROR_OPEN_FILE_DELETED_MESSAGE");
	public static final KeywordConstants ERROR_OPEN_FILE_DELETED_TITLE = new KeywordConstants("ERROR_OPEN_FILE_DELETED_TITLE");
	public static final KeywordConstants ERROR_OPEN_FOLDER_DELETED_MESSAGE = new KeywordConstants("ERROR_OPEN_FOLDER_DELETED_MESSAGE");
	public static final KeywordConstants ERROR_OPEN_FOLDER_DELETED_TITLE = new KeywordConstants("ERROR_OPEN_FOLDER_DELETED_TITLE");
	public static final KeywordConstants ERROR_OPEN_WORKSPACE_DELETED_MESSAGE = new KeywordConstants("ERROR_OPEN_WORKSPACE_DELETED_MESSAGE");
	public static final KeywordConstants ERROR_OPEN_WORKSPACE_DELETED_TITLE = new KeywordConstants("ERROR_OPEN_WORKSPACE_DELETED_TITLE");
	public static final KeywordConstants ERROR_UCASE = new KeywordConstants("ERROR_UCASE");
	public static final KeywordConstants EVERYONE_UCASE = new KeywordConstants("EVERYONE_UCASE");
	public static final KeywordConstants EXCEPTION_AUTHENTICATION_FAILED = new KeywordConstants("EXCEPTION_AUTHENTICATION_FAILED");
	public static final KeywordConstants EXCEPTION_CANNOT_ADD_A_GROUP_TO_ITSELFS = new KeywordConstants("EXCEPTION_CANNOT_ADD_A_GROUP_TO_ITSELFS");
	public static final KeywordConstants EXCEPTION_EMPTY_SEARCH_TERM = new KeywordConstants("EXCEPTION_EMPTY_SEARCH_TERM");
	public static final KeywordConstants EXCEPTION_EXECUTE_DO_AS_NOT_AS_SYSTEM = new KeywordConstants("EXCEPTION_EXECUTE_DO_AS_NOT_AS_SYSTEM");
	public static final KeywordConstants EXCEPTION_FAILED_TO_CREATE_ANNOUNCEMENT = new KeywordConstants("EXCEPTION_FAILED_TO_CREATE_ANNOUNCEMENT");
	public static final KeywordConstants EXCEPTION_FAILED_TO_CREATE_CALENDAR_ITEM = new KeywordConstants("EXCEPTION_FAILED_TO_CREATE_CALENDAR_ITEM");
	public static final KeywordConstants EXCEPTION_FAILED_TO_GET_MEMBERS = new KeywordConstants("EXCEPTION_FAILED_TO_GET_MEMBERS");
	public static final KeywordConstants EXCEPTION_FAILED_TO_REMOVE_CHILDREN_FOR_UNIT = new KeywordConstants("EXCEPTION_FAILED_TO_REMOVE_CHILDREN_FOR_UNIT");
	public static final KeywordConstants EXCEPTION_FAILED_TO_REMOVE_FILE_STATISTICS = new KeywordConstants("EXCEPTION_FAILED_TO_REMOVE_FILE_STATISTICS");
	public static final KeywordConstants EXCEPTION_FAILED_TO_REMOVE_FORUM_FOR_WORKSPACE = new KeywordConstants("EXCEPTION_FAILED_TO_REMOVE_FORUM_FOR_WORKSPACE");
	public static final KeywordConstants EXCEPTION_FAILED_TO_REMOVE_MEMBERSHIP = new KeywordConstants("EXCEPTION_FAILED_TO_REMOVE_MEMBERSHIP");
	public static final KeywordConstants EXCEPTION_FAILED_TO_REMOVE_NOTIFICATION_INFORMATION = new KeywordConstants("EXCEPTION_FAILED_TO_REMOVE_NOTIFICATION_INFORMATION");
	public static final KeywordConstants EXCEPTION_FAILED_TO_REMOVE_UNIT_DEPENDENCIES = new KeywordConstants("EXCEPTION_FAILED_TO_REMOVE_UNIT_DEPENDENCIES");
	public static final KeywordConstants EXCEPTION_FAILED_TO_REMOVE_WORKSPACES_FOR_ENTITY = new KeywordConstants("EXCEPTION_FAILED_TO_REMOVE_WORKSPACES_FOR_ENTITY");
	public static final KeywordConstants EXCEPTION_FAILED_TO_REMOVE_WORKSPACE_STATISTICS = new KeywordConstants("EXCEPTION_FAILED_TO_REMOVE_WORKSPACE_STATISTICS");
	public static final KeywordConstants EXCEPTION_FAILED_TO_REMOVE_WORKSPACE_STATISTICS_FOR_USER = new KeywordConstants("EXCEPTION_FAILED_TO_REMOVE_WORKSPACE_STATISTICS_FOR_USER");
	public static final KeywordConstants EXCEPTION_FAILED_TO_RETRIEVE_OBJECTS = new KeywordConstants("EXCEPTION_FAILED_TO_RETRIEVE_OBJECTS");
	public static final KeywordConstants EXCEPTION_FAILED_TO_RETRIEVE_WORKSPACES_OF_UNIT = new KeywordConstants("EXCEPTION_FAILED_TO_RETRIEVE_WORKSPACES_OF_UNIT");
	public static final KeywordConstants EXCEPTION_FIELD_MUST_CONTAINE_NUMERIC_VALUE = new KeywordConstants("EXCEPTION_FIELD_MUST_CONTAINE_NUMERIC_VALUE");
	public static final KeywordConstants EXCEPTION_FILE_COULD_NOT_REMOVED_FROM_STORE = new KeywordConstants("EXCEPTION_FILE_COULD_NOT_REMOVED_FROM_STORE");
	public static final KeywordConstants EXCEPTION_FILE_CREATION_FAILED = new KeywordConstants("EXCEPTION_FILE_CREATION_FAILED");
	public static final KeywordConstants EXCEPTION_FILE_DIRECTORY_CREATION_FAILED = new KeywordConstants("EXCEPTION_FILE_DIRECTORY_CREATION_FAILED");
	public static final KeywordConstants EXCEPTION_FILE_FILE_ALREADY_LOCKED = new KeywordConstants("EXCEPTION_FILE_FILE_ALREADY_LOCKED");
	public static final KeywordConstants EXCEPTION_FILE_NAME_ALREADY_EXISTS = new KeywordConstants("EXCEPTION_FILE_NAME_ALREADY_EXISTS");
	public static final KeywordConstants EXCEPTION_FILE_REACTION_COPY_VETO = new KeywordConstants("EXCEPTION_FILE_REACTION_COPY_VETO");
	public static final KeywordConstants EXCEPTION_FILE_REACTION_CREATION_FAILED = new KeywordConstants("EXCEPTION_FILE_REACTION_CREATION_FAILED");
	public static final KeywordConstants EXCEPTION_FILE_REACTION_DELETION_FAILED = new KeywordConstants("EXCEPTION_FILE_REACTION_DELETION_FAILED");
	public static final KeywordConstants EXCEPTION_FILE_REACTION_UPDATING_FAILED = new KeywordConstants("EXCEPTION_FILE_REACTION_UPDATING_FAILED");
	public static final KeywordConstants EXCEPTION_FILE_STORE_CREATION_FAILED = new KeywordConstants("EXCEPTION_FILE_STORE_CREATION_FAILED");
	public static final KeywordConstants EXCEPTION_FORUM_ERROR = new KeywordConstants("EXCEPTION_FORUM_ERROR");
	public static final KeywordConstants EXCEPTION_FORUM_TOPIC_CREATION_FAILED = new KeywordConstants("EXCEPTION_FORUM_TOPIC_CREATION_FAILED");
	public static final KeywordConstants EXCEPTION_INVALID_ACTIVATION_TOKEN = new KeywordConstants("EXCEPTION_INVALID_ACTIVATION_TOKEN");
	public static final KeywordConstants EXCEPTION_INVALID_INPUT_ENTERED = new KeywordConstants("EXCEPTION_INVALID_INPUT_ENTERED");
	public static final KeywordConstants EXCEPTION_INVALID_LOGIN_TOKEN = new KeywordConstants("EXCEPTION_INVALID_LOGIN_TOKEN");
	public static final KeywordConstants EXCEPTION_INVALID_PASSWORD = new KeywordConstants("EXCEPTION_INVALID_PASSWORD");
	public static final KeywordConstants EXCEPTION_INVALID_TARGET = new KeywordConstants("EXCEPTION_INVALID_TARGET");
	public static final KeywordConstants EXCEPTION_LICENSE_INVALID = new KeywordConstants("EXCEPTION_LICENSE_INVALID");
	public static final KeywordConstants EXCEPTION_LICENSE_MAXIMUM_USERS = new KeywordConstants("EXCEPTION_LICENSE_MAXIMUM_USERS");
	public static final KeywordConstants EXCEPTION_METHOD_ACCESS_NOT_ALLOWED = new KeywordConstants("EXCEPTION_METHOD_ACCESS_NOT_ALLOWED");
	public static final KeywordConstants EXCEPTION_NOT_AUTHENTICATED = new KeywordConstants("EXCEPTION_NOT_AUTHENTICATED");
	public static final KeywordConstants EXCEPTION_NO_SECURITY_PROVIDER = new KeywordConstants("EXCEPTION_NO_SECURITY_PROVIDER");
	public static final KeywordConstants EXCEPTION_NO_SUCH_DISCUSSION_CONTAINER = new KeywordConstants("EXCEPTION_NO_SUCH_DISCUSSION_CONTAINER");
	public static final KeywordConstants EXCEPTION_NO_SUCH_DISCUSSION_TREE = new KeywordConstants("EXCEPTION_NO_SUCH_DISCUSSION_TREE");
	public static final KeywordConstants EXCEPTION_NO_SUCH_EXTERNAL_ENTITY_FOUND = new KeywordConstants("EXCEPTION_NO_SUCH_EXTERNAL_ENTITY_FOUND");
	public static final KeywordConstants EXCEPTION_NO_SUCH_FORUM = new KeywordConstants("EXCEPTION_NO_SUCH_FORUM");
	public static final KeywordConstants EXCEPTION_NO_SUCH_LOGINNAME_PASSWORD = new KeywordConstants("EXCEPTION_NO_SUCH_LOGINNAME_PASSWORD");
	public static final KeywordConstants EXCEPTION_NO_SUCH_MESSAGE = new KeywordConstants("EXCEPTION_NO_SUCH_MESSAGE");
	public static final KeywordConstants EXCEPTION_NO_SUCH_PAGE = new KeywordConstants("EXCEPTION_NO_SUCH_PAGE");
	public static final KeywordConstants EXCEPTION_NO_SUCH_TOPIC = new KeywordConstants("EXCEPTION_NO_SUCH_TOPIC");
	public static final KeywordConstants EXCEPTION_PORTLET_APPLICATION_NOT_LOADED = new KeywordConstants("EXCEPTION_PORTLET_APPLICATION_NOT_LOADED");
	public static final KeywordConstants EXCEPTION_PORTLET_NOT_LOADED = new KeywordConstants("EXCEPTION_PORTLET_NOT_LOADED");
	public static final KeywordConstants EXCEPTION_ROLE_NO_SUCH = new KeywordConstants("EXCEPTION_ROLE_NO_SUCH");
	public static final KeywordConstants EXCEPTION_SEARCH_QUERY_TOO_BROAD = new KeywordConstants("EXCEPTION_SEARCH_QUERY_TOO_BROAD");
	public static final KeywordConstants EXCEPTION_SITE_ERROR_INSERT_STANDARD_VALUES = new KeywordConstants("EXCEPTION_SITE_ERROR_INSERT_STANDARD_VALUES");
	public static final KeywordConstants EXCEPTION_SITE_OBJECT_CREATION_FAILED = new KeywordConstants("EXCEPTION_SITE_OBJECT_CREATION_FAILED");
	public static final KeywordConstants EXCEPTION_SITE_OBJECT_DUPLICATION_FAILED = new KeywordConstants("EXCEPTION_SITE_OBJECT_DUPLICATION_FAILED");
	public static final KeywordConstants EXCEPTION_SITE_OBJECT_SHORTCUT_REMOVE_FAILED = new KeywordConstants("EXCEPTION_SITE_OBJECT_SHORTCUT_REMOVE_FAILED");
	public static final KeywordConstants EXCEPTION_SITE_PAGE_CREATION_FAILED = new KeywordConstants("EXCEPTION_SITE_PAGE_CREATION_FAILED");
	public static final KeywordConstants EXCEPTION_SITE_PAGE_DELETION_FAILED = new KeywordConstants("EXCEPTION_SITE_PAGE_DELETION_FAILED");
	public static final KeywordConstants EXCEPTION_SITE_PAGE_TEMPLATE_CHANGE_NO_RIGHTS = new KeywordConstants("EXCEPTION_SITE_PAGE_TEMPLATE_CHANGE_NO_RIGHTS");
	public static final KeywordConstants EXCEPTION_SITE_PAGE_UPDATE_FAILED = new KeywordConstants("EXCEPTION_SITE_PAGE_UPDATE_FAILED");
	public static final KeywordConstants EXCEPTION_SITE_REMOVE_FAILED = new KeywordConstants("EXCEPTION_SITE_REMOVE_FAILED");
	public static final KeywordConstants EXCEPTION_TEMPLATE_ALREADY_EXISTS = new KeywordConstants("EXCEPTION_TEMPLATE_ALREADY_EXISTS");
	public static final KeywordConstants EXCEPTION_TEMPLATE_CHANGE_FAILED = new KeywordConstants("EXCEPTION_TEMPLATE_CHANGE_FAILED");
	public static final KeywordConstants EXCEPTION_TEMPLATE_CREATION_FAILED = new KeywordConstants("EXCEPTION_TEMPLATE_CREATION_FAILED");
	public static final KeywordConstants EXCEPTION_TEMPLATE_DELETION_FAILED = new KeywordConstants("EXCEPTION_TEMPLATE_DELETION_FAILED");
	public static final KeywordConstants EXCEPTION_TEMPLATE_DUPLICATION_FAILED = new KeywordConstants("EXCEPTION_TEMPLATE_DUPLICATION_FAILED");
	public static final KeywordConstants EXCEPTION_TEMPLATE_IN_USE = new KeywordConstants("EXCEPTION_TEMPLATE_IN_USE");
	public static final KeywordConstants EXCEPTION_TEMPLATE_PART_CREATION_FAILED = new KeywordConstants("EXCEPTION_TEMPLATE_PART_CREATION_FAILED");
	public static final KeywordConstants EXCEPTION_TEMPLATE_PART_DELETION_FAILED = new KeywordConstants("EXCEPTION_TEMPLATE_PART_DELETION_FAILED");
	public static final KeywordConstants EXCEPTION_TEMPLATE_PART_IN_USE = new KeywordConstants("EXCEPTION_TEMPLATE_PART_IN_USE");
	public static final KeywordConstants EXCEPTION_TEMPLATE_PART_IS_NOT_OF_PAGETEMPLATE = new KeywordConstants("EXCEPTION_TEMPLATE_PART_IS_NOT_OF_PAGETEMPLATE");
	public static final KeywordConstants EXCEPTION_TEMPLATE_PART_LOCKED = new KeywordConstants("EXCEPTION_TEMPLATE_PART_LOCKED");
	public static final KeywordConstants EXCEPTION_TEMPLATE_PART_UPDATING_FAILED = new KeywordConstants("EXCEPTION_TEMPLATE_PART_UPDATING_FAILED");
	public static final KeywordConstants EXCEPTION_UNABLE_TO_FIND_WEB_XML = new KeywordConstants("EXCEPTION_UNABLE_TO_FIND_WEB_XML");
	public static final KeywordConstants EXCEPTION_USER_MEMBER_INACTIVE_UNIT = new KeywordConstants("EXCEPTION_USER_MEMBER_INACTIVE_UNIT");
	public static final KeywordConstants EXCEPTION_USER_NOT_ACTIVE = new KeywordConstants("EXCEPTION_USER_NOT_ACTIVE");
	public static final KeywordConstants EXPIRED_UCASE = new KeywordConstants("EXPIRED_UCASE");
	public static final KeywordConstants EXPIRE_DATE = new KeywordConstants("EXPIRE_DATE");
	public static final KeywordConstants EXPIRE_DATE_UCASE = new KeywordConstants("EXPIRE_DATE_UCASE");
	public static final KeywordConstants EXTERNAL_GROUPS_NOT_ADDED_MSG = new KeywordConstants("EXTERNAL_GROUPS_NOT_ADDED_MSG");
	public static final KeywordConstants EXTERNAL_GROUPS_NOT_ADDED_TITLE = new KeywordConstants("EXTERNAL_GROUPS_NOT_ADDED_TITLE");
	public static final KeywordConstants EXTERNAL_GROUPS_NOT_REMOVED_MSG = new KeywordConstants("EXTERNAL_GROUPS_NOT_REMOVED_MSG");
	public static final KeywordConstants EXTERNAL_GROUPS_NOT_REMOVED_TITLE = new KeywordConstants("EXTERNAL_GROUPS_NOT_REMOVED_TITLE");
	public static final KeywordConstants EXTERNAL_SYNCHRONIZED = new KeywordConstants("EXTERNAL_SYNCHRONIZED");
	public static final KeywordConstants EXTERNAL_SYNCHRONIZED_TYPE = new KeywordConstants("EXTERNAL_SYNCHRONIZED_TYPE");
	public static final KeywordConstants FAX_UCASE = new KeywordConstants("FAX_UCASE");
	public static final KeywordConstants FIELD_MAY_NOT_BE_EMPTY = new KeywordConstants("FIELD_MAY_NOT_BE_EMPTY");
	public static final KeywordConstants FILESYSTEM_NAME_INVALID = new KeywordConstants("FILESYSTEM_NAME_INVALID");
	public static final KeywordConstants FILESYSTEM_NAME_INVALID_TITLE = new KeywordConstants("FILESYSTEM_NAME_INVALID_TITLE");
	public static final KeywordConstants FILESYSTEM_OVERVIEW_COLUMN_FOLDER_TITLE = new KeywordConstants("FILESYSTEM_OVERVIEW_COLUMN_FOLDER_TITLE");
	public static final KeywordConstants FILES_CONTENT = new KeywordConstants("FILES_CONTENT");
	public static final KeywordConstants FILES_UCASE = new KeywordConstants("FILES_UCASE");
	public static final KeywordConstants FILE_ATTRIBUTES = new KeywordConstants("FILE_ATTRIBUTES");
	public static final KeywordConstants FILE_EXISTS_ERROR = new KeywordConstants("FILE_EXISTS_ERROR");
	public static final KeywordConstants FILE_ID_UCASE = new KeywordConstants("FILE_ID_UCASE");
	public static final KeywordConstants FILE_LOCKED = new KeywordConstants("FILE_LOCKED");
	public static final KeywordConstants FILE_LOCKED_DOWNLOAD_MESSAGE = new KeywordConstants("FILE_LOCKED_DOWNLOAD_MESSAGE");
	public static final KeywordConstants FILE_LOCKED_OPEN_READ_ONLY_MESSAGE = new KeywordConstants("FILE_LOCKED_OPEN_READ_ONLY_MESSAGE");
	public static final KeywordConstants FILE_NAME_UCASE = new KeywordConstants("FILE_NAME_UCASE");
	public static final KeywordConstants FILE_READONLY = new KeywordConstants("FILE_READONLY");
	public static final KeywordConstants FILE_READONLY_OPEN_READONLY_MESSAGE = new KeywordConstants("FILE_READONLY_OPEN_READONLY_MESSAGE");
	public static final KeywordConstants FILE_READONLY_OPEN_READONLY_TITLE = new KeywordConstants("FILE_READONLY_OPEN_READONLY_TITLE");
	public static final KeywordConstants FILE_READONLY_SINCE = new KeywordConstants("FILE_READONLY_SINCE");
	public static final KeywordConstants FILE_TO_MOVE = new KeywordConstants("FILE_TO_MOVE");
	public static final KeywordConstants FILE_TYPE_UCASE = new KeywordConstants("FILE_TYPE_UCASE");
	public static final KeywordConstants FILE_UCASE = new KeywordConstants("FILE_UCASE");
	public static final KeywordConstants FILE_UPLOAD_CONFLICT_OPTION_IGNORE = new KeywordConstants("FILE_UPLOAD_CONFLICT_OPTION_IGNORE");
	public static final KeywordConstants FILE_UPLOAD_EXISTS_DIALOG_OPTION_NEW_VERSION = new KeywordConstants("FILE_UPLOAD_EXISTS_DIALOG_OPTION_NEW_VERSION");
	public static final KeywordConstants FILE_UPLOAD_EXISTS_DIALOG_OPTION_OVERWRITE = new KeywordConstants("FILE_UPLOAD_EXISTS_DIALOG_OPTION_OVERWRITE");
	public static final KeywordConstants FILE_UPLOAD_EXISTS_DIALOG_QUESTION = new KeywordConstants("FILE_UPLOAD_EXISTS_DIALOG_QUESTION");
	public static final KeywordConstants FILE_UPLOAD_EXISTS_DIALOG_TITLE = new KeywordConstants("FILE_UPLOAD_EXISTS_DIALOG_TITLE");
	public static final KeywordConstants FILE_UPLOAD_LOCKED_CURRENT_USER = new KeywordConstants("FILE_UPLOAD_LOCKED_CURRENT_USER");
	public static final KeywordConstants FILE_UPLOAD_LOCKED_DIALOG_OPTION_UNLOCK = new KeywordConstants("FILE_UPLOAD_LOCKED_DIALOG_OPTION_UNLOCK");
	public static final KeywordConstants FILE_UPLOAD_LOCKED_DIALOG_TITLE = new KeywordConstants("FILE_UPLOAD_LOCKED_DIALOG_TITLE");
	public static final KeywordConstants FILE_UPLOAD_LOCKED_OTHER_DIALOG_QUESTION = new KeywordConstants("FILE_UPLOAD_LOCKED_OTHER_DIALOG_QUESTION");
	public static final KeywordConstants FILE_UPLOAD_READONLY_DIALOG_QUESTION = new KeywordConstants("FILE_UPLOAD_READONLY_DIALOG_QUESTION");
	public static final KeywordConstants FILE_UPLOAD_READONLY_DIALOG_TITLE = new KeywordConstants("FILE_UPLOAD_READONLY_DIALOG_TITLE");
	public static final KeywordConstants FILE_UPLOAD_READONLY_LOCKED_OPTION_RENAME = new KeywordConstants("FILE_UPLOAD_READONLY_LOCKED_OPTION_RENAME");
	public static final KeywordConstants FILL_IN_DETAILS_AND_PRESS_NEXT = new KeywordConstants("FILL_IN_DETAILS_AND_PRESS_NEXT");
	public static final KeywordConstants FILTER_RESULT_UCASE = new KeywordConstants("FILTER_RESULT_UCASE");
	public static final KeywordConstants FILTER_UCASE = new KeywordConstants("FILTER_UCASE");
	public static final KeywordConstants FINISH_UCASE = new KeywordConstants("FINISH_UCASE");
	public static final KeywordConstants FIRSTNAME_UCASE = new KeywordConstants("FIRSTNAME_UCASE");
	public static final KeywordConstants FIRST_DAY_OF_WEEK = new KeywordConstants("FIRST_DAY_OF_WEEK");
	public static final KeywordConstants FIRST_LOGIN_INTRO_WITH_LICENSE = new KeywordConstants("FIRST_LOGIN_INTRO_WITH_LICENSE");
	public static final KeywordConstants FOLDERS_UCASE = new KeywordConstants("FOLDERS_UCASE");
	public static final KeywordConstants FOLDER_AND_FILE_NAME = new KeywordConstants("FOLDER_AND_FILE_NAME");
	public static final KeywordConstants FOLDER_TO_MOVE = new KeywordConstants("FOLDER_TO_MOVE");
	public static final KeywordConstants FORGOT_PASSWORD = new KeywordConstants("FORGOT_PASSWORD");
	public static final KeywordConstants FORUM_TOPIC_STARTER_UCASE = new KeywordConstants("FORUM_TOPIC_STARTER_UCASE");
	public static final KeywordConstants GENERAL_UCASE = new KeywordConstants("GENERAL_UCASE");
	public static final KeywordConstants GROUPS_UCASE = new KeywordConstants("GROUPS_UCASE");
	public static final KeywordConstants GROUP_LCASE = new KeywordConstants("GROUP_LCASE");
	public static final KeywordConstants GROUP_UCASE = new KeywordConstants("GROUP_UCASE");
	public static final KeywordConstants HIDE_SEARCH_OPTIONS = new KeywordConstants("HIDE_SEARCH_OPTIONS");
	public static final KeywordConstants HTTP_ERROR_404_EXPLANATION_MSG = new KeywordConstants("HTTP_ERROR_404_EXPLANATION_MSG");
	public static final KeywordConstants HTTP_ERROR_404_WINDOW_TITLE = new KeywordConstants("HTTP_ERROR_404_WINDOW_TITLE");
	public static final KeywordConstants IMMEDIATELY_UCASE = new KeywordConstants("IMMEDIATELY_UCASE");
	public static final KeywordConstants INACTIVE_UCASE = new KeywordConstants("INACTIVE_UCASE");
	public static final KeywordConstants INFORMATION_UCASE = new KeywordConstants("INFORMATION_UCASE");
	public static final KeywordConstants INTERFACE_LANGUAGE = new KeywordConstants("INTERFACE_LANGUAGE");
	public static final KeywordConstants INVALID_ACTIVATION_TOKEN = new KeywordConstants("INVALID_ACTIVATION_TOKEN");
	public static final KeywordConstants INVALID_SELECTION = new KeywordConstants("INVALID_SELECTION");
	public static final KeywordConstants INVALID_USERNAME_PASSWORD = new KeywordConstants("INVALID_USERNAME_PASSWORD");
	public static final KeywordConstants INVITATION_MAIL_ACCOUNT_ACTIVATED_CONTENTS = new KeywordConstants("INVITATION_MAIL_ACCOUNT_ACTIVATED_CONTENTS");
	public static final KeywordConstants INVITATION_MAIL_ACCOUNT_ACTIVATED_HEADER = new KeywordConstants("INVITATION_MAIL_ACCOUNT_ACTIVATED_HEADER");
	public static final KeywordConstants INVITATION_MAIL_ACCOUNT_ACTIVATION_CONTENTS = new KeywordConstants("INVITATION_MAIL_ACCOUNT_ACTIVATION_CONTENTS");
	public static final KeywordConstants INVITATION_MAIL_ACCOUNT_ACTIVATION_HEADER = new KeywordConstants("INVITATION_MAIL_ACCOUNT_ACTIVATION_HEADER");
	public static final KeywordConstants INVITATION_MAIL_FOOTER = new KeywordConstants("INVITATION_MAIL_FOOTER");
	public static final KeywordConstants INVITATION_MAIL_SALUTATION_FOOTER = new KeywordConstants("INVITATION_MAIL_SALUTATION_FOOTER");
	public static final KeywordConstants INVITATION_MAIL_SALUTATION_HEADER = new KeywordConstants("INVITATION_MAIL_SALUTATION_HEADER");
	public static final KeywordConstants INVITATION_MAIL_TEAM_WORKSPACES_HEADER = new KeywordConstants("INVITATION_MAIL_TEAM_WORKSPACES_HEADER");
	public static final KeywordConstants INVITATION_MAIL_UNIT_WORKSPACES_HEADER = new KeywordConstants("INVITATION_MAIL_UNIT_WORKSPACES_HEADER");
	public static final KeywordConstants INVITATION_NEWUSER_MAIL_OPENING_TEXT = new KeywordConstants("INVITATION_NEWUSER_MAIL_OPENING_TEXT");
	public static final KeywordConstants INVITATION_NEWUSER_MAIL_SUBJECT = new KeywordConstants("INVITATION_NEWUSER_MAIL_SUBJECT");
	public static final KeywordConstants INVITATION_NEWUSER_MAIL_TITLE = new KeywordConstants("INVITATION_NEWUSER_MAIL_TITLE");
	public static final KeywordConstants INVITATION_NEWWORKSPACE_MAIL_CUSTOM_TEXT_CONTENTS = new KeywordConstants("INVITATION_NEWWORKSPACE_MAIL_CUSTOM_TEXT_CONTENTS");
	public static final KeywordConstants INVITATION_NEWWORKSPACE_MAIL_CUSTOM_TEXT_CONTENTS_TEAM = new KeywordConstants("INVITATION_NEWWORKSPACE_MAIL_CUSTOM_TEXT_CONTENTS_TEAM");
	public static final KeywordConstants INVITATION_NEWWORKSPACE_MAIL_CUSTOM_TEXT_CONTENTS_UNIT = new KeywordConstants("INVITATION_NEWWORKSPACE_MAIL_CUSTOM_TEXT_CONTENTS_UNIT");
	public static final KeywordConstants INVITATION_NEWWORKSPACE_MAIL_CUSTOM_TEXT_HEADER = new KeywordConstants("INVITATION_NEWWORKSPACE_MAIL_CUSTOM_TEXT_HEADER");
	public static final KeywordConstants INVITATION_NEWWORKSPACE_MAIL_MEMBERS = new KeywordConstants("INVITATION_NEWWORKSPACE_MAIL_MEMBERS");
	public static final KeywordConstants INVITATION_NEWWORKSPACE_MAIL_OPENING_TEXT_TEAM = new KeywordConstants("INVITATION_NEWWORKSPACE_MAIL_OPENING_TEXT_TEAM");
	public static final KeywordConstants INVITATION_NEWWORKSPACE_MAIL_OPENING_TEXT_UNIT = new KeywordConstants("INVITATION_NEWWORKSPACE_MAIL_OPENING_TEXT_UNIT");
	public static final KeywordConstants INVITATION_NEWWORKSPACE_MAIL_SUBJECT = new KeywordConstants("INVITATION_NEWWORKSPACE_MAIL_SUBJECT");
	public static final KeywordConstants INVITATION_NEWWORKSPACE_MAIL_TITLE = new KeywordConstants("INVITATION_NEWWORKSPACE_MAIL_TITLE");
	public static final KeywordConstants INVITATION_WORKSPACE_MEMBER_MAIL_OPENING_TEXT = new KeywordConstants("INVITATION_WORKSPACE_MEMBER_MAIL_OPENING_TEXT");
	public static final KeywordConstants INVITATION_WORKSPACE_MEMBER_MAIL_SUBJECT = new KeywordConstants("INVITATION_WORKSPACE_MEMBER_MAIL_SUBJECT");
	public static final KeywordConstants INVITATION_WORKSPACE_MEMBER_MAIL_TITLE = new KeywordConstants("INVITATION_WORKSPACE_MEMBER_MAIL_TITLE");
	public static final KeywordConstants INVITED_UCASE = new KeywordConstants("INVITED_UCASE");
	public static final KeywordConstants INVITE_SIDEBAR_CHECK_MEMBER_INFO = new KeywordConstants("INVITE_SIDEBAR_CHECK_MEMBER_INFO");
	public static final KeywordConstants INVITE_SIDEBAR_STEP_ONE = new KeywordConstants("INVITE_SIDEBAR_STEP_ONE");
	public static final KeywordConstants INVITE_SIDEBAR_STEP_TWO_EXISTING_USER = new KeywordConstants("INVITE_SIDEBAR_STEP_TWO_EXISTING_USER");
	public static final KeywordConstants INVITE_SIDEBAR_STEP_TWO_EXISTING_USERS = new KeywordConstants("INVITE_SIDEBAR_STEP_TWO_EXISTING_USERS");
	public static final KeywordConstants INVITE_SIDEBAR_STEP_TWO_EXPLAIN = new KeywordConstants("INVITE_SIDEBAR_STEP_TWO_EXPLAIN");
	public static final KeywordConstants INVITE_SIDEBAR_STEP_TWO_NO_USERS = new KeywordConstants("INVITE_SIDEBAR_STEP_TWO_NO_USERS");
	public static final KeywordConstants INVITE_SIDEBAR_STEP_TWO_USER_EXPLAIN = new KeywordConstants("INVITE_SIDEBAR_STEP_TWO_USER_EXPLAIN");
	public static final KeywordConstants INVITE_STUDIO_ACTIVATED_USER_WINDOW_TEXT = new KeywordConstants("INVITE_STUDIO_ACTIVATED_USER_WINDOW_TEXT");
	public static final KeywordConstants INVITE_STUDIO_CONTAINER_CONFIRM_MESSAGE_FAILED = new KeywordConstants("INVITE_STUDIO_CONTAINER_CONFIRM_MESSAGE_FAILED");
	public static final KeywordConstants INVITE_STUDIO_CONTAINER_CONFIRM_MESSAGE_SUCCESS = new KeywordConstants("INVITE_STUDIO_CONTAINER_CONFIRM_MESSAGE_SUCCESS");
	public static final KeywordConstants INVITE_STUDIO_CONTAINER_WARN_HEADER = new KeywordConstants("INVITE_STUDIO_CONTAINER_WARN_HEADER");
	public static final KeywordConstants INVITE_STUDIO_CONTAINER_WARN_INVALID_ADDRESS_HEADER = new KeywordConstants("INVITE_STUDIO_CONTAINER_WARN_INVALID_ADDRESS_HEADER");
	public static final KeywordConstants INVITE_STUDIO_CONTAINER_WARN_INVALID_ADDRESS_MESSAGE = new KeywordConstants("INVITE_STUDIO_CONTAINER_WARN_INVALID_ADDRESS_MESSAGE");
	public static final KeywordConstants INVITE_STUDIO_CONTAINER_WINDOW_HEADER = new KeywordConstants("INVITE_STUDIO_CONTAINER_WINDOW_HEADER");
	public static final KeywordConstants INVITE_STUDIO_CONTAINER_WINDOW_TEXT = new KeywordConstants("INVITE_STUDIO_CONTAINER_WINDOW_TEXT");
	public static final KeywordConstants INVITE_STUDIO_GROUP_WINDOW_INTRO = new KeywordConstants("INVITE_STUDIO_GROUP_WINDOW_INTRO");
	public static final KeywordConstants INVITE_STUDIO_NEW_USER_WINDOW_INFOBOX = new KeywordConstants("INVITE_STUDIO_NEW_USER_WINDOW_INFOBOX");
	public static final KeywordConstants INVITE_STUDIO_NEW_USER_WINDOW_TEXT = new KeywordConstants("INVITE_STUDIO_NEW_USER_WINDOW_TEXT");
	public static final KeywordConstants INVITE_STUDIO_USER_CONFIRM_MESSAGE = new KeywordConstants("INVITE_STUDIO_USER_CONFIRM_MESSAGE");
	public static final KeywordConstants INVITE_STUDIO_USER_CONFIRM_TITLE = new KeywordConstants("INVITE_STUDIO_USER_CONFIRM_TITLE");
	public static final KeywordConstants INVITE_STUDIO_USER_ERROR_MESSAGE = new KeywordConstants("INVITE_STUDIO_USER_ERROR_MESSAGE");
	public static final KeywordConstants INVITE_STUDIO_USER_ERROR_TITLE = new KeywordConstants("INVITE_STUDIO_USER_ERROR_TITLE");
	public static final KeywordConstants INVITE_STUDIO_USER_WARN_EMAIL_INVALID = new KeywordConstants("INVITE_STUDIO_USER_WARN_EMAIL_INVALID");
	public static final KeywordConstants INVITE_STUDIO_USER_WARN_HEADER = new KeywordConstants("INVITE_STUDIO_USER_WARN_HEADER");
	public static final KeywordConstants INVITE_STUDIO_USER_WINDOW_HEADER = new KeywordConstants("INVITE_STUDIO_USER_WINDOW_HEADER");
	public static final KeywordConstants INVITE_STUDIO_USER_WINDOW_STEP_TITLE = new KeywordConstants("INVITE_STUDIO_USER_WINDOW_STEP_TITLE");
	public static final KeywordConstants INVITE_STUDIO_WARN_UNIT_EMAIL_NOT_VALID = new KeywordConstants("INVITE_STUDIO_WARN_UNIT_EMAIL_NOT_VALID");
	public static final KeywordConstants INVITE_STUDIO_WARN_UNIT_URL_NOT_VALID = new KeywordConstants("INVITE_STUDIO_WARN_UNIT_URL_NOT_VALID");
	public static final KeywordConstants INVITE_UCASE = new KeywordConstants("INVITE_UCASE");
	public static final KeywordConstants INVITE_WHO = new KeywordConstants("INVITE_WHO");
	public static final KeywordConstants INVITE_WORKSPACE_MEMBERS_STEP_OPTIONS_TITLE = new KeywordConstants("INVITE_WORKSPACE_MEMBERS_STEP_OPTIONS_TITLE");
	public static final KeywordConstants INVITE_WORKSPACE_MEMBERS_STEP_ROLES_OPTIONS_TITLE = new KeywordConstants("INVITE_WORKSPACE_MEMBERS_STEP_ROLES_OPTIONS_TITLE");
	public static final KeywordConstants INVITE_WORKSPACE_MEMBERS_TO_SPACE = new KeywordConstants("INVITE_WORKSPACE_MEMBERS_TO_SPACE");
	public static final KeywordConstants IN_USE_BY = new KeywordConstants("IN_USE_BY");
	public static final KeywordConstants IN_USE_UCASE = new KeywordConstants("IN_USE_UCASE");
	public static final KeywordConstants ITEM_LCASE = new KeywordConstants("ITEM_LCASE");
	public static final KeywordConstants ITEM_STATE_UCASE = new KeywordConstants("ITEM_STATE_UCASE");
	public static final KeywordConstants LANGUAGE_CHANGED = new KeywordConstants("LANGUAGE_CHANGED");
	public static final KeywordConstants LANGUAGE_CHANGE_RELOGON = new KeywordConstants("LANGUAGE_CHANGE_RELOGON");
	public static final KeywordConstants LASTNAME_UCASE = new KeywordConstants("LASTNAME_UCASE");
	public static final KeywordConstants LAST_MESSAGE_UCASE = new KeywordConstants("LAST_MESSAGE_UCASE");
	public static final KeywordConstants LAST_MODIFIED_DISCUSSION_MESSAGES_HEADER = new KeywordConstants("LAST_MODIFIED_DISCUSSION_MESSAGES_HEADER");
	public static final KeywordConstants LAST_MODIFIED_FILES = new KeywordConstants("LAST_MODIFIED_FILES");
	public static final KeywordConstants LAST_MODIFIED_TOPIC = new KeywordConstants("LAST_MODIFIED_TOPIC");
	public static final KeywordConstants LAST_MODIFIED_UCASE = new KeywordConstants("LAST_MODIFIED_UCASE");
	public static final KeywordConstants LAST_OPENED_BY_MY = new KeywordConstants("LAST_OPENED_BY_MY");
	public static final KeywordConstants LAST_OPENED_WORKSPACES_UCASE = new KeywordConstants("LAST_OPENED_WORKSPACES_UCASE");
	public static final KeywordConstants LAST_PAGE_DELETE_ERROR = new KeywordConstants("LAST_PAGE_DELETE_ERROR");
	public static final KeywordConstants LAST_PAGE_DELETE_ERROR_TITLE = new KeywordConstants("LAST_PAGE_DELETE_ERROR_TITLE");
	public static final KeywordConstants LAST_REACTIONS = new KeywordConstants("LAST_REACTIONS");
	public static final KeywordConstants LDAP_MANAGEMENT = new KeywordConstants("LDAP_MANAGEMENT");
	public static final KeywordConstants LDAP_SERVER_ADD = new KeywordConstants("LDAP_SERVER_ADD");
	public static final KeywordConstants LDAP_SERVER_AUTHENTICATION_TYPE = new KeywordConstants("LDAP_SERVER_AUTHENTICATION_TYPE");
	public static final KeywordConstants LDAP_SERVER_CONFIGURATION_GROUP_TITLE = new KeywordConstants("LDAP_SERVER_CONFIGURATION_GROUP_TITLE");
	public static final KeywordConstants LDAP_SERVER_CONFIGURATION_INVALID_XML_ERROR = new KeywordConstants("LDAP_SERVER_CONFIGURATION_INVALID_XML_ERROR");
	public static final KeywordConstants LDAP_SERVER_CONNECTION_INFO_GROUP_TITLE = new KeywordConstants("LDAP_SERVER_CONNECTION_INFO_GROUP_TITLE");
	public static final KeywordConstants LDAP_SERVER_HOST = new KeywordConstants("LDAP_SERVER_HOST");
	public static final KeywordConstants LDAP_SERVER_INVALID_NAME_ERROR = new KeywordConstants("LDAP_SERVER_INVALID_NAME_ERROR");
	public static final KeywordConstants LDAP_SERVER_LOCATION_GROUP_TITLE = new KeywordConstants("LDAP_SERVER_LOCATION_GROUP_TITLE");
	public static final KeywordConstants LDAP_SERVER_OVERVIEW_TITLE = new KeywordConstants("LDAP_SERVER_OVERVIEW_TITLE");
	public static final KeywordConstants LDAP_SERVER_PORT = new KeywordConstants("LDAP_SERVER_PORT");
	public static final KeywordConstants LDAP_SERVER_REMOVE_WARNING = new KeywordConstants("LDAP_SERVER_REMOVE_WARNING");
	public static final KeywordConstants LDAP_SERVER_SCHEDULE_INTERVAL = new KeywordConstants("LDAP_SERVER_SCHEDULE_INTERVAL");
	public static final KeywordConstants LDAP_SERVER_SCHEDULING_GROUP_TITLE = new KeywordConstants("LDAP_SERVER_SCHEDULING_GROUP_TITLE");
	public static final KeywordConstants LDAP_SERVER_START_LOCATION = new KeywordConstants("LDAP_SERVER_START_LOCATION");
	public static final KeywordConstants LDAP_SERVER_SYNCHRONIZE_NOW = new KeywordConstants("LDAP_SERVER_SYNCHRONIZE_NOW");
	public static final KeywordConstants LDAP_SERVER_SYNCHRONIZE_STARTED_MSG = new KeywordConstants("LDAP_SERVER_SYNCHRONIZE_STARTED_MSG");
	public static final KeywordConstants LDAP_SERVER_SYNCHRONIZE_STARTED_TITLE = new KeywordConstants("LDAP_SERVER_SYNCHRONIZE_STARTED_TITLE");
	public static final KeywordConstants LDAP_SERVER_TREE_LOCATION = new KeywordConstants("LDAP_SERVER_TREE_LOCATION");
	public static final KeywordConstants LDAP_SERVER_TREE_LOCATION_EXPLAIN = new KeywordConstants("LDAP_SERVER_TREE_LOCATION_EXPLAIN");
	public static final KeywordConstants LDAP_SERVER_TYPE = new KeywordConstants("LDAP_SERVER_TYPE");
	public static final KeywordConstants LDAP_SERVER_USERNAME = new KeywordConstants("LDAP_SERVER_USERNAME");
	public static final KeywordConstants LDAP_SERVER_USER_AUTHENTICATION_GROUP_TITLE = new KeywordConstants("LDAP_SERVER_USER_AUTHENTICATION_GROUP_TITLE");
	public static final KeywordConstants LDAP_SERVER_WARN_NO_TREE_LOCATION = new KeywordConstants("LDAP_SERVER_WARN_NO_TREE_LOCATION");
	public static final KeywordConstants LESS_UCASE = new KeywordConstants("LESS_UCASE");
	public static final KeywordConstants LICENSE_INFORMATION = new KeywordConstants("LICENSE_INFORMATION");
	public static final KeywordConstants LICENSE_MANAGEMENT = new KeywordConstants("LICENSE_MANAGEMENT");
	public static final KeywordConstants LICENSE_PANEL_DATABASES = new KeywordConstants("LICENSE_PANEL_DATABASES");
	public static final KeywordConstants LICENSE_PANEL_FROM = new KeywordConstants("LICENSE_PANEL_FROM");
	public static final KeywordConstants LICENSE_PANEL_HOLDER = new KeywordConstants("LICENSE_PANEL_HOLDER");
	public static final KeywordConstants LICENSE_PANEL_INSTALL_NEW_LICENSE = new KeywordConstants("LICENSE_PANEL_INSTALL_NEW_LICENSE");
	public static final KeywordConstants LICENSE_PANEL_ISSUER = new KeywordConstants("LICENSE_PANEL_ISSUER");
	public static final KeywordConstants LICENSE_PANEL_NEW = new KeywordConstants("LICENSE_PANEL_NEW");
	public static final KeywordConstants LICENSE_PANEL_NOT_VALID = new KeywordConstants("LICENSE_PANEL_NOT_VALID");
	public static final KeywordConstants LICENSE_PANEL_NO_LICENSE = new KeywordConstants("LICENSE_PANEL_NO_LICENSE");
	public static final KeywordConstants LICENSE_PANEL_PLUGINS = new KeywordConstants("LICENSE_PANEL_PLUGINS");
	public static final KeywordConstants LICENSE_PANEL_TO = new KeywordConstants("LICENSE_PANEL_TO");
	public static final KeywordConstants LICENSE_PANEL_TYPE = new KeywordConstants("LICENSE_PANEL_TYPE");
	public static final KeywordConstants LICENSE_PANEL_UPDATE_EXPIRE_DATE = new KeywordConstants("LICENSE_PANEL_UPDATE_EXPIRE_DATE");
	public static final KeywordConstants LICENSE_PANEL_UPLOAD_FAILED = new KeywordConstants("LICENSE_PANEL_UPLOAD_FAILED");
	public static final KeywordConstants LICENSE_PANEL_UPLOAD_FAILED_BODY = new KeywordConstants("LICENSE_PANEL_UPLOAD_FAILED_BODY");
	public static final KeywordConstants LICENSE_PANEL_USER_ACCOUNT_AMOUNT = new KeywordConstants("LICENSE_PANEL_USER_ACCOUNT_AMOUNT");
	public static final KeywordConstants LICENSE_PANEL_VALID = new KeywordConstants("LICENSE_PANEL_VALID");
	public static final KeywordConstants LICENSE_STATUS = new KeywordConstants("LICENSE_STATUS");
	public static final KeywordConstants LISTS_UCASE = new KeywordConstants("LISTS_UCASE");
	public static final KeywordConstants LOCATION_UCASE = new KeywordConstants("LOCATION_UCASE");
	public static final KeywordConstants LOCK = new KeywordConstants("LOCK");
	public static final KeywordConstants LOCKED = new KeywordConstants("LOCKED");
	public static final KeywordConstants LOCKEDBY_UCASE = new KeywordConstants("LOCKEDBY_UCASE");
	public static final KeywordConstants LOCKED_SINCE = new KeywordConstants("LOCKED_SINCE");
	public static final KeywordConstants LOCK_AND_OPEN = new KeywordConstants("LOCK_AND_OPEN");
	public static final KeywordConstants LOGGEDIN_DOUBLE = new KeywordConstants("LOGGEDIN_DOUBLE");
	public static final KeywordConstants LOGGEDIN_DOUBLE_QUESTION = new KeywordConstants("LOGGEDIN_DOUBLE_QUESTION");
	public static final KeywordConstants LOGGED_IN_AS_UCASE = new KeywordConstants("LOGGED_IN_AS_UCASE");
	public static final KeywordConstants LOGINNAME_UCASE = new KeywordConstants("LOGINNAME_UCASE");
	public static final KeywordConstants LOGIN_SETTINGS = new KeywordConstants("LOGIN_SETTINGS");
	public static final KeywordConstants LOGIN_UCASE = new KeywordConstants("LOGIN_UCASE");
	public static final KeywordConstants LOGOFF_ASSISTANT = new KeywordConstants("LOGOFF_ASSISTANT");
	public static final KeywordConstants LOGON_ASSISTANT = new KeywordConstants("LOGON_ASSISTANT");
	public static final KeywordConstants LOGOUT_QUESTION = new KeywordConstants("LOGOUT_QUESTION");
	public static final KeywordConstants LOGOUT_UCASE = new KeywordConstants("LOGOUT_UCASE");
	public static final KeywordConstants MAILREADER_UCASE = new KeywordConstants("MAILREADER_UCASE");
	public static final KeywordConstants MAIL_NOTIFICATION_TIME = new KeywordConstants("MAIL_NOTIFICATION_TIME");
	public static final KeywordConstants MANAGE_UCASE = new KeywordConstants("MANAGE_UCASE");
	public static final KeywordConstants MANDATORYFIELDMISSING = new KeywordConstants("MANDATORYFIELDMISSING");
	public static final KeywordConstants MANDATORY_FIELD = new KeywordConstants("MANDATORY_FIELD");
	public static final KeywordConstants MAY_NOT_ADD_MEMBER = new KeywordConstants("MAY_NOT_ADD_MEMBER");
	public static final KeywordConstants MEMBERCOUNT_UCASE = new KeywordConstants("MEMBERCOUNT_UCASE");
	public static final KeywordConstants MEMBERS_UCASE = new KeywordConstants("MEMBERS_UCASE");
	public static final KeywordConstants MEMBER_PORTLET_AVAILABLE_DETAIL_INFO = new KeywordConstants("MEMBER_PORTLET_AVAILABLE_DETAIL_INFO");
	public static final KeywordConstants MESSAGES_UCASE = new KeywordConstants("MESSAGES_UCASE");
	public static final KeywordConstants MESSAGE_CONTENT = new KeywordConstants("MESSAGE_CONTENT");
	public static final KeywordConstants MESSAGE_FILE_UNLOCK = new KeywordConstants("MESSAGE_FILE_UNLOCK");
	public static final KeywordConstants MESSAGE_UCASE = new KeywordConstants("MESSAGE_UCASE");
	public static final KeywordConstants MIDDLENAME_UCASE = new KeywordConstants("MIDDLENAME_UCASE");
	public static final KeywordConstants MODIFICATION_DATE = new KeywordConstants("MODIFICATION_DATE");
	public static final KeywordConstants MODIFICATION_DETAILS = new KeywordConstants("MODIFICATION_DETAILS");
	public static final KeywordConstants MODIFIED_BY_UCASE = new KeywordConstants("MODIFIED_BY_UCASE");
	public static final KeywordConstants MODIFIED_BY_WITH_DATE = new KeywordConstants("MODIFIED_BY_WITH_DATE");
	public static final KeywordConstants MODIFIED_FILES_OBJECT = new KeywordConstants("MODIFIED_FILES_OBJECT");
	public static final KeywordConstants MONDAY_UCASE = new KeywordConstants("MONDAY_UCASE");
	public static final KeywordConstants MONTH_UCASE = new KeywordConstants("MONTH_UCASE");
	public static final KeywordConstants MORE_UCASE = new KeywordConstants("MORE_UCASE");
	public static final KeywordConstants MOVEDOWN_UCASE = new KeywordConstants("MOVEDOWN_UCASE");
	public static final KeywordConstants MOVEUP_UCASE = new KeywordConstants("MOVEUP_UCASE");
	public static final KeywordConstants MOVE_DIRECTORY_WINDOW_TITLE = new KeywordConstants("MOVE_DIRECTORY_WINDOW_TITLE");
	public static final KeywordConstants MOVE_FAILED_DESTINATION_EQUALS_SOURCE = new KeywordConstants("MOVE_FAILED_DESTINATION_EQUALS_SOURCE");
	public static final KeywordConstants MOVE_FILE_WINDOW_TITLE = new KeywordConstants("MOVE_FILE_WINDOW_TITLE");
	public static final KeywordConstants MOVE_UCASE = new KeywordConstants("MOVE_UCASE");
	public static final KeywordConstants MYDISCUSSIONS_UCASE = new KeywordConstants("MYDISCUSSIONS_UCASE");
	public static final KeywordConstants MYFILES_UCASE = new KeywordConstants("MYFILES_UCASE");
	public static final KeywordConstants MY_ROLES = new KeywordConstants("MY_ROLES");
	public static final KeywordConstants MY_WORKSPACES_OVERVIEW_COLUMN_START_SPACE_TITLE = new KeywordConstants("MY_WORKSPACES_OVERVIEW_COLUMN_START_SPACE_TITLE");
	public static final KeywordConstants MY_WORKSPACES_UCASE = new KeywordConstants("MY_WORKSPACES_UCASE");
	public static final KeywordConstants NAME_CONFLICT = new KeywordConstants("NAME_CONFLICT");
	public static final KeywordConstants NAME_OR_EMAIL_UCASE = new KeywordConstants("NAME_OR_EMAIL_UCASE");
	public static final KeywordConstants NAME_UCASE = new KeywordConstants("NAME_UCASE");
	public static final KeywordConstants NAVIGATION_BAR_TOOLTIP_NEXT = new KeywordConstants("NAVIGATION_BAR_TOOLTIP_NEXT");
	public static final KeywordConstants NAVIGATION_BAR_TOOLTIP_NEXT_DISABLED = new KeywordConstants("NAVIGATION_BAR_TOOLTIP_NEXT_DISABLED");
	public static final KeywordConstants NAVIGATION_BAR_TOOLTIP_PREVIOUS = new KeywordConstants("NAVIGATION_BAR_TOOLTIP_PREVIOUS");
	public static final KeywordConstants NAVIGATION_BAR_TOOLTIP_PREVIOUS_DISABLED = new KeywordConstants("NAVIGATION_BAR_TOOLTIP_PREVIOUS_DISABLED");
	public static final KeywordConstants NEED_DIRECTORY = new KeywordConstants("NEED_DIRECTORY");
	public static final KeywordConstants NEVER_UCASE = new KeywordConstants("NEVER_UCASE");
	public static final KeywordConstants NEW_MAJOR_VERSION = new KeywordConstants("NEW_MAJOR_VERSION");
	public static final KeywordConstants NEW_MAJOR_VERSION_MSG = new KeywordConstants("NEW_MAJOR_VERSION_MSG");
	public static final KeywordConstants NEW_MAJOR_VERSION_MSG_TITLE = new KeywordConstants("NEW_MAJOR_VERSION_MSG_TITLE");
	public static final KeywordConstants NEW_SUB_PAGE = new KeywordConstants("NEW_SUB_PAGE");
	public static final KeywordConstants NEW_TAB = new KeywordConstants("NEW_TAB");
	public static final KeywordConstants NEW_UCASE = new KeywordConstants("NEW_UCASE");
	public static final KeywordConstants NEXT_UCASE = new KeywordConstants("NEXT_UCASE");
	public static final KeywordConstants NONE_UCASE = new KeywordConstants("NONE_UCASE");
	public static final KeywordConstants NON_READABLE_PROPERTY = new KeywordConstants("NON_READABLE_PROPERTY");
	public static final KeywordConstants NOTIFICATIONS_DESKTOP_EXPLANATION_TOOLTIP = new KeywordConstants("NOTIFICATIONS_DESKTOP_EXPLANATION_TOOLTIP");
	public static final KeywordConstants NOTIFICATIONS_EXPLANATION_TOOLTIP = new KeywordConstants("NOTIFICATIONS_EXPLANATION_TOOLTIP");
	public static final KeywordConstants NOTIFICATIONS_UCASE = new KeywordConstants("NOTIFICATIONS_UCASE");
	// The _HTML and _PLAIN variants are separate constants with separate keys. Nothing in this
	// class links a pair, so each must be looked up or referenced on its own.
	public static final KeywordConstants NOTIFICATION_FILECREATED_MAIL_CONTENTS_HTML = new KeywordConstants("NOTIFICATION_FILECREATED_MAIL_CONTENTS_HTML");
	public static final KeywordConstants NOTIFICATION_FILECREATED_MAIL_CONTENTS_PLAIN = new KeywordConstants("NOTIFICATION_FILECREATED_MAIL_CONTENTS_PLAIN");
	public static final KeywordConstants NOTIFICATION_FILECREATED_MAIL_SUBJECT = new KeywordConstants("NOTIFICATION_FILECREATED_MAIL_SUBJECT");
	public static final KeywordConstants NOTIFICATION_FILECREATED_MAIL_TITLE_HTML = new KeywordConstants("NOTIFICATION_FILECREATED_MAIL_TITLE_HTML");
	public static final KeywordConstants NOTIFICATION_FILECREATED_MAIL_TITLE_PLAIN = new KeywordConstants("NOTIFICATION_FILECREATED_MAIL_TITLE_PLAIN");
	public static final KeywordConstants NOTIFICATION_FILEDELETED_MAIL_CONTENTS_HTML = new KeywordConstants("NOTIFICATION_FILEDELETED_MAIL_CONTENTS_HTML");
	public static final KeywordConstants NOTIFICATION_FILEDELETED_MAIL_CONTENTS_PLAIN = new KeywordConstants("NOTIFICATION_FILEDELETED_MAIL_CONTENTS_PLAIN");
	public static final KeywordConstants NOTIFICATION_FILEDELETED_MAIL_SUBJECT = new KeywordConstants("NOTIFICATION_FILEDELETED_MAIL_SUBJECT");
	public static final KeywordConstants NOTIFICATION_FILEDELETED_MAIL_TITLE_HTML = new KeywordConstants("NOTIFICATION_FILEDELETED_MAIL_TITLE_HTML");
	public static final KeywordConstants NOTIFICATION_FILEDELETED_MAIL_TITLE_PLAIN = new KeywordConstants("NOTIFICATION_FILEDELETED_MAIL_TITLE_PLAIN");
	public static final KeywordConstants NOTIFICATION_FILEREACTIONCREATED_MAIL_CONTENTS_HTML = new KeywordConstants("NOTIFICATION_FILEREACTIONCREATED_MAIL_CONTENTS_HTML");
	public static final KeywordConstants NOTIFICATION_FILEREACTIONCREATED_MAIL_CONTENTS_PLAIN = new KeywordConstants("NOTIFICATION_FILEREACTIONCREATED_MAIL_CONTENTS_PLAIN");
	public static final KeywordConstants NOTIFICATION_FILEREACTIONCREATED_MAIL_SUBJECT = new KeywordConstants("NOTIFICATION_FILEREACTIONCREATED_MAIL_SUBJECT");
	public static final KeywordConstants NOTIFICATION_FILEREACTIONCREATED_MAIL_TITLE_HTML = new KeywordConstants("NOTIFICATION_FILEREACTIONCREATED_MAIL_TITLE_HTML");
	public static final KeywordConstants NOTIFICATION_FILEREACTIONCREATED_MAIL_TITLE_PLAIN = new KeywordConstants("NOTIFICATION_FILEREACTIONCREATED_MAIL_TITLE_PLAIN");
	public static final KeywordConstants NOTIFICATION_FILEVERSIONCREATED_MAIL_CONTENTS_HTML = new KeywordConstants("NOTIFICATION_FILEVERSIONCREATED_MAIL_CONTENTS_HTML");
	public static final KeywordConstants NOTIFICATION_FILEVERSIONCREATED_MAIL_CONTENTS_PLAIN = new KeywordConstants("NOTIFICATION_FILEVERSIONCREATED_MAIL_CONTENTS_PLAIN");
	public static final KeywordConstants NOTIFICATION_FILEVERSIONCREATED_MAIL_SUBJECT = new KeywordConstants("NOTIFICATION_FILEVERSIONCREATED_MAIL_SUBJECT");
	public static final KeywordConstants NOTIFICATION_FILEVERSIONCREATED_MAIL_TITLE_HTML = new KeywordConstants("NOTIFICATION_FILEVERSIONCREATED_MAIL_TITLE_HTML");
	public static final KeywordConstants NOTIFICATION_FILEVERSIONCREATED_MAIL_TITLE_PLAIN = new KeywordConstants("NOTIFICATION_FILEVERSIONCREATED_MAIL_TITLE_PLAIN");
	public static final KeywordConstants NOTIFICATION_FILEVERSIONDELETED_MAIL_CONTENTS_HTML = new KeywordConstants("NOTIFICATION_FILEVERSIONDELETED_MAIL_CONTENTS_HTML");
	public static final KeywordConstants NOTIFICATION_FILEVERSIONDELETED_MAIL_CONTENTS_PLAIN = new KeywordConstants("NOTIFICATION_FILEVERSIONDELETED_MAIL_CONTENTS_PLAIN");
	public static final KeywordConstants NOTIFICATION_FILEVERSIONDELETED_MAIL_SUBJECT = new KeywordConstants("NOTIFICATION_FILEVERSIONDELETED_MAIL_SUBJECT");
	public static final KeywordConstants NOTIFICATION_FILEVERSIONDELETED_MAIL_TITLE_HTML = new KeywordConstants("NOTIFICATION_FILEVERSIONDELETED_MAIL_TITLE_HTML");
	public static final KeywordConstants NOTIFICATION_FILEVERSIONDELETED_MAIL_TITLE_PLAIN = new KeywordConstants("NOTIFICATION_FILEVERSIONDELETED_MAIL_TITLE_PLAIN");
	public static final KeywordConstants NOTIFICATION_LINK_FILE = new KeywordConstants("NOTIFICATION_LINK_FILE");
	public static final KeywordConstants NOTIFICATION_LINK_FILE_DOWNLOAD = new KeywordConstants("NOTIFICATION_LINK_FILE_DOWNLOAD");
	public static final KeywordConstants NOTIFICATION_LINK_FOLDER = new KeywordConstants("NOTIFICATION_LINK_FOLDER");
	public static final KeywordConstants NOTIFICATION_LINK_WORKSPACE = new KeywordConstants("NOTIFICATION_LINK_WORKSPACE");
	public static final KeywordConstants NOTIFICATION_MAIL_DIGEST_HEADER_HTML = new KeywordConstants("NOTIFICATION_MAIL_DIGEST_HEADER_HTML");
	public static final KeywordConstants NOTIFICATION_MAIL_DIGEST_HEADER_PLAIN = new KeywordConstants("NOTIFICATION_MAIL_DIGEST_HEADER_PLAIN");
	public static final KeywordConstants NOTIFICATION_MAIL_DIGEST_SUBJECT = new KeywordConstants("NOTIFICATION_MAIL_DIGEST_SUBJECT");
	public static final KeywordConstants NOTIFICATION_MAIL_FOOTER_HTML = new KeywordConstants("NOTIFICATION_MAIL_FOOTER_HTML");
	public static final KeywordConstants NOTIFICATION_MAIL_FOOTER_PLAIN = new KeywordConstants("NOTIFICATION_MAIL_FOOTER_PLAIN");
	public static final KeywordConstants NOTIFICATION_MAIL_HEADER = new KeywordConstants("NOTIFICATION_MAIL_HEADER");
	public static final KeywordConstants NOTIFICATION_MAIL_HTML_UCASE = new KeywordConstants("NOTIFICATION_MAIL_HTML_UCASE");
	public static final KeywordConstants NOTIFICATION_MAIL_PLAIN_UCASE = new KeywordConstants("NOTIFICATION_MAIL_PLAIN_UCASE");
	public static final KeywordConstants NOTIFICATION_MAIL_SEND_AS_UCASE = new KeywordConstants("NOTIFICATION_MAIL_SEND_AS_UCASE");
	public static final KeywordConstants NOTIFICATION_TOPICMESSAGECREATED_MAIL_CONTENTS_HTML = new KeywordConstants("NOTIFICATION_TOPICMESSAGECREATED_MAIL_CONTENTS_HTML");
	public static final KeywordConstants NOTIFICATION_TOPICMESSAGECREATED_MAIL_CONTENTS_PLAIN = new KeywordConstants("NOTIFICATION_TOPICMESSAGECREATED_MAIL_CONTENTS_PLAIN");
	public static final KeywordConstants NOTIFICATION_TOPICMESSAGECREATED_MAIL_SUBJECT = new KeywordConstants("NOTIFICATION_TOPICMESSAGECREATED_MAIL_SUBJECT");
	public static final KeywordConstants NOTIFICATION_TOPICMESSAGECREATED_MAIL_TITLE_HTML = new KeywordConstants("NOTIFICATION_TOPICMESSAGECREATED_MAIL_TITLE_HTML");
	public static final KeywordConstants NOTIFICATION_TOPICMESSAGECREATED_MAIL_TITLE_PLAIN = new KeywordConstants("NOTIFICATION_TOPICMESSAGECREATED_MAIL_TITLE_PLAIN");
	public static final KeywordConstants NOT_PUBLISHED_UCASE = new KeywordConstants("NOT_PUBLISHED_UCASE");
	public static final KeywordConstants NO_DETAILS = new KeywordConstants("NO_DETAILS");
	public static final KeywordConstants NO_FILE_SELECTED_UCASE = new KeywordConstants("NO_FILE_SELECTED_UCASE");
	public static final KeywordConstants NO_INITIAL_PAGE = new KeywordConstants("NO_INITIAL_PAGE");
	public static final KeywordConstants NO_ITEMS_FOUND_UCASE = new KeywordConstants("NO_ITEMS_FOUND_UCASE");
	public static final KeywordConstants NO_ITEMS_IN_PERIOD = new KeywordConstants("NO_ITEMS_IN_PERIOD");
	public static final KeywordConstants NO_ITEM_SELECTED = new KeywordConstants("NO_ITEM_SELECTED");
	public static final KeywordConstants NO_MEMBERS_AVAILABLE_UCASE = new KeywordConstants("NO_MEMBERS_AVAILABLE_UCASE");
	public static final KeywordConstants NO_ROLE = new KeywordConstants("NO_ROLE");
	public static final KeywordConstants NO_SUBPAGES = new KeywordConstants("NO_SUBPAGES");
	public static final KeywordConstants NO_UCASE = new KeywordConstants("NO_UCASE");
	public static final KeywordConstants NO_UNUSED_PORTLETS = new KeywordConstants("NO_UNUSED_PORTLETS");
	public static final KeywordConstants NUMBER_OF_DISCUSSION_MESSAGES = new KeywordConstants("NUMBER_OF_DISCUSSION_MESSAGES");
	public static final KeywordConstants NUMBER_OF_ITEMS = new KeywordConstants("NUMBER_OF_ITEMS");
	public static final KeywordConstants NUMBER_OF_REACTIONS = new KeywordConstants("NUMBER_OF_REACTIONS");
	public static final KeywordConstants OBJECT_ANNOUNCEMENT = new KeywordConstants("OBJECT_ANNOUNCEMENT");
	public static final KeywordConstants OBJECT_CALENDAR = new KeywordConstants("OBJECT_CALENDAR");
	public static final KeywordConstants OBJECT_TEXT = new KeywordConstants("OBJECT_TEXT");
	public static final KeywordConstants OFFLINE = new KeywordConstants("OFFLINE");
	public static final KeywordConstants OK_UCASE = new KeywordConstants("OK_UCASE");
	public static final KeywordConstants OLDUSER_UCASE = new KeywordConstants("OLDUSER_UCASE");
	public static final KeywordConstants ONLINE = new KeywordConstants("ONLINE");
	public static final KeywordConstants ONLY_WITH_LICENSE = new KeywordConstants("ONLY_WITH_LICENSE");
	public static final KeywordConstants ON_FINISH = new KeywordConstants("ON_FINISH");
	public static final KeywordConstants OPEN_CONTAINING_FOLDER_UCASE = new KeywordConstants("OPEN_CONTAINING_FOLDER_UCASE");
	public static final KeywordConstants OPEN_DISCUSSION_UCASE = new KeywordConstants("OPEN_DISCUSSION_UCASE");
	public static final KeywordConstants OPEN_FILES_FROM_STUDIO_DISABLED_MSG = new KeywordConstants("OPEN_FILES_FROM_STUDIO_DISABLED_MSG");
	public static final KeywordConstants OPEN_FILES_UCASE = new KeywordConstants("OPEN_FILES_UCASE");
	public static final KeywordConstants OPEN_FILE_READ_ONLY = new KeywordConstants("OPEN_FILE_READ_ONLY");
	public static final KeywordConstants OPEN_FILE_UCASE = new KeywordConstants("OPEN_FILE_UCASE");
	public static final KeywordConstants OPEN_FOLDER_UCASE = new KeywordConstants("OPEN_FOLDER_UCASE");
	public static final KeywordConstants OPEN_REACTIONS_UCASE = new KeywordConstants("OPEN_REACTIONS_UCASE");
	public static final KeywordConstants OPEN_TOPIC_UCASE = new KeywordConstants("OPEN_TOPIC_UCASE");
	public static final KeywordConstants OPEN_UCASE = new KeywordConstants("OPEN_UCASE");
	public static final KeywordConstants OPEN_WORKSPACE_FOLDER_UCASE = new KeywordConstants("OPEN_WORKSPACE_FOLDER_UCASE");
	public static final KeywordConstants OPEN_WORKSPACE_UCASE = new KeywordConstants("OPEN_WORKSPACE_UCASE");
	public static final KeywordConstants ORDER_UCASE = new KeywordConstants("ORDER_UCASE");
	public static final KeywordConstants OTHER_PERSONAL_DATA = new KeywordConstants("OTHER_PERSONAL_DATA");
	public static final KeywordConstants OTHER_UCASE = new KeywordConstants("OTHER_UCASE");
	public static final KeywordConstants OVERVIEW_DETAILS = new KeywordConstants("OVERVIEW_DETAILS");
	public static final KeywordConstants OVERVIEW_TILES = new KeywordConstants("OVERVIEW_TILES");
	public static final KeywordConstants OVERVIEW_UCASE = new KeywordConstants("OVERVIEW_UCASE");
	public static final KeywordConstants OVERWRITE_ALREADY_EXISTS = new KeywordConstants("OVERWRITE_ALREADY_EXISTS");
	public static final KeywordConstants OVERWRITE_DIRECTORY = new KeywordConstants("OVERWRITE_DIRECTORY");
	public static final KeywordConstants OVERWRITE_DIRECTORY_SUMMARY_QUESTION = new KeywordConstants("OVERWRITE_DIRECTORY_SUMMARY_QUESTION");
	public static final KeywordConstants OVERWRITE_FILE = new KeywordConstants("OVERWRITE_FILE");
	public static final KeywordConstants OVERWRITE_FILE_SIMPLE_QUESTION = new KeywordConstants("OVERWRITE_FILE_SIMPLE_QUESTION");
	public static final KeywordConstants OVERWRITE_FILE_SUMMARY_QUESTION = new KeywordConstants("OVERWRITE_FILE_SUMMARY_QUESTION");
	public static final KeywordConstants OWNER_UCASE = new KeywordConstants("OWNER_UCASE");
	public static final KeywordConstants OWN_UNIT_AND_BELOW_UCASE = new KeywordConstants("OWN_UNIT_AND_BELOW_UCASE");
	public static final KeywordConstants OWN_UNIT_UCASE = new KeywordConstants("OWN_UNIT_UCASE");
	public static final KeywordConstants PAGE_CREATED_BY = new KeywordConstants("PAGE_CREATED_BY");
	public static final KeywordConstants PAGE_DELETE = new KeywordConstants("PAGE_DELETE");
	public static final KeywordConstants PAGE_LAST_MODIFIED_BY = new KeywordConstants("PAGE_LAST_MODIFIED_BY");
	public static final KeywordConstants PAGE_NAME = new KeywordConstants("PAGE_NAME");
	public static final KeywordConstants PAGE_OPTIONS = new KeywordConstants("PAGE_OPTIONS");
	public static final KeywordConstants PAGE_PROPERTIES = new KeywordConstants("PAGE_PROPERTIES");
	public static final KeywordConstants PAGE_UCASE = new KeywordConstants("PAGE_UCASE");
	public static final KeywordConstants PASSWORD_UCASE = new KeywordConstants("PASSWORD_UCASE");
	public static final KeywordConstants PERMISSIONS_UCASE = new KeywordConstants("PERMISSIONS_UCASE");
	public static final KeywordConstants PERM_DIRECTORY_ADD = new KeywordConstants("PERM_DIRECTORY_ADD");
	public static final KeywordConstants PERM_DIRECTORY_CONTENTS_VIEW = new KeywordConstants("PERM_DIRECTORY_CONTENTS_VIEW");
	public static final KeywordConstants PERM_DIRECTORY_DELETE = new KeywordConstants("PERM_DIRECTORY_DELETE");
	public static final KeywordConstants PERM_DISCUSSION_MESSAGE_ADD = new KeywordConstants("PERM_DISCUSSION_MESSAGE_ADD");
	public static final KeywordConstants PERM_DISCUSSION_MESSAGE_DELETE = new KeywordConstants("PERM_DISCUSSION_MESSAGE_DELETE");
	public static final KeywordConstants PERM_DISCUSSION_MESSAGE_EDIT = new KeywordConstants("PERM_DISCUSSION_MESSAGE_EDIT");
	public static final KeywordConstants PERM_DISCUSSION_MESSAGE_OVERVIEW = new KeywordConstants("PERM_DISCUSSION_MESSAGE_OVERVIEW");
	public static final KeywordConstants PERM_DISCUSSION_TOPIC_ADD = new KeywordConstants("PERM_DISCUSSION_TOPIC_ADD");
	public static final KeywordConstants PERM_DISCUSSION_TOPIC_CLOSE = new KeywordConstants("PERM_DISCUSSION_TOPIC_CLOSE");
	public static final KeywordConstants PERM_DISCUSSION_TOPIC_DELETE = new KeywordConstants("PERM_DISCUSSION_TOPIC_DELETE");
	public static final KeywordConstants PERM_DISCUSSION_TOPIC_EDIT = new KeywordConstants("PERM_DISCUSSION_TOPIC_EDIT");
	public static final KeywordConstants PERM_DISCUSSION_TOPIC_OVERVIEW = new KeywordConstants("PERM_DISCUSSION_TOPIC_OVERVIEW");
	public static final KeywordConstants PERM_EDIT = new KeywordConstants("PERM_EDIT");
	public static final KeywordConstants PERM_FILE_ADD = new KeywordConstants("PERM_FILE_ADD");
	public static final KeywordConstants PERM_FILE_CONTENTS_EDIT = new KeywordConstants("PERM_FILE_CONTENTS_EDIT");
	public static final KeywordConstants PERM_FILE_CONTENTS_VIEW = new KeywordConstants("PERM_FILE_CONTENTS_VIEW");
	public static final KeywordConstants PERM_FILE_DELETE = new KeywordConstants("PERM_FILE_DELETE");
	public static final KeywordConstants PERM_FILE_PROPERTIES_EDIT = new KeywordConstants("PERM_FILE_PROPERTIES_EDIT");
	public static final KeywordConstants PERM_FILE_PROPERTIES_READONLY_EDIT = new KeywordConstants("PERM_FILE_PROPERTIES_READONLY_EDIT");
	public static final KeywordConstants PERM_FILE_REACTION_ADD = new KeywordConstants("PERM_FILE_REACTION_ADD");
	public static final KeywordConstants PERM_FILE_REACTION_DELETE = new KeywordConstants("PERM_FILE_REACTION_DELETE");
	public static final KeywordConstants PERM_FILE_REACTION_EDIT = new KeywordConstants("PERM_FILE_REACTION_EDIT");
	public static final KeywordConstants PERM_FILE_REACTION_OVERVIEW = new KeywordConstants("PERM_FILE_REACTION_OVERVIEW");
	public static final KeywordConstants PERM_FILE_UNLOCK_FORCED = new KeywordConstants("PERM_FILE_UNLOCK_FORCED");
	public static final KeywordConstants PERM_GROUP_ADD = new KeywordConstants("PERM_GROUP_ADD");
	public static final KeywordConstants PERM_GROUP_DELETE = new KeywordConstants("PERM_GROUP_DELETE");
	public static final KeywordConstants PERM_GROUP_MEMBERS_ADD = new KeywordConstants("PERM_GROUP_MEMBERS_ADD");
	public static final KeywordConstants PERM_GROUP_MEMBERS_DELETE = new KeywordConstants("PERM_GROUP_MEMBERS_DELETE");
	public static final KeywordConstants PERM_GROUP_MEMBERS_VIEW = new KeywordConstants("PERM_GROUP_MEMBERS_VIEW");
	public static final KeywordConstants PERM_GROUP_OVERVIEW = new KeywordConstants("PERM_GROUP_OVERVIEW");
	public static final KeywordConstants PERM_PAGE_ADD = new KeywordConstants("PERM_PAGE_ADD");
	public static final KeywordConstants PERM_PAGE_DELETE = new KeywordConstants("PERM_PAGE_DELETE");
	public static final KeywordConstants PERM_PAGE_PORTLETS_ADD = new KeywordConstants("PERM_PAGE_PORTLETS_ADD");
	public static final KeywordConstants PERM_PAGE_PORTLETS_REMOVE = new KeywordConstants("PERM_PAGE_PORTLETS_REMOVE");
	public static final KeywordConstants PERM_PAGE_VIEW = new KeywordConstants("PERM_PAGE_VIEW");
	public static final KeywordConstants PERM_PORTLET_ANNOUNCEMENT_ITEM_ADD = new KeywordConstants("PERM_PORTLET_ANNOUNCEMENT_ITEM_ADD");
	public static final KeywordConstants PERM_PORTLET_ANNOUNCEMENT_ITEM_DELETE = new KeywordConstants("PERM_PORTLET_ANNOUNCEMENT_ITEM_DELETE");
	public static final KeywordConstants PERM_PORTLET_ANNOUNCEMENT_ITEM_EDIT = new KeywordConstants("PERM_PORTLET_ANNOUNCEMENT_ITEM_EDIT");
	public static final KeywordConstants PERM_PORTLET_CALENDAR_ITEM_ADD = new KeywordConstants("PERM_PORTLET_CALENDAR_ITEM_ADD");
	public static final KeywordConstants PERM_PORTLET_CALENDAR_ITEM_DELETE = new KeywordConstants("PERM_PORTLET_CALENDAR_ITEM_DELETE");
	public static final KeywordConstants PERM_PORTLET_CALENDAR_ITEM_EDIT = new KeywordConstants("PERM_PORTLET_CALENDAR_ITEM_EDIT");
	public static final KeywordConstants PERM_PORTLET_CHANGE_COLUMNS = new KeywordConstants("PERM_PORTLET_CHANGE_COLUMNS");
	public static final KeywordConstants PERM_PORTLET_CONTENTS_VIEW = new KeywordConstants("PERM_PORTLET_CONTENTS_VIEW");
	public static final KeywordConstants PERM_PORTLET_CONTENT_CONTENTS_EDIT = new KeywordConstants("PERM_PORTLET_CONTENT_CONTENTS_EDIT");
	public static final KeywordConstants PERM_PORTLET_MOVE = new KeywordConstants("PERM_PORTLET_MOVE");
	public static final KeywordConstants PERM_ROLE_ADD = new KeywordConstants("PERM_ROLE_ADD");
	public static final KeywordConstants PERM_ROLE_ASSIGNMENTS_VIEW = new KeywordConstants("PERM_ROLE_ASSIGNMENTS_VIEW");
	public static final KeywordConstants PERM_ROLE_DELETE = new KeywordConstants("PERM_ROLE_DELETE");
	public static final KeywordConstants PERM_ROLE_OVERVIEW = new KeywordConstants("PERM_ROLE_OVERVIEW");
	public static final KeywordConstants PERM_ROLE_PERMISSIONS_EDIT = new KeywordConstants("PERM_ROLE_PERMISSIONS_EDIT");
	public static final KeywordConstants PERM_ROLE_PERMISSIONS_VIEW = new KeywordConstants("PERM_ROLE_PERMISSIONS_VIEW");
	public static final KeywordConstants PERM_STUDIO_LOGIN = new KeywordConstants("PERM_STUDIO_LOGIN");
	public static final KeywordConstants PERM_SYNCHRONIZER_ADD = new KeywordConstants("PERM_SYNCHRONIZER_ADD");
	public static final KeywordConstants PERM_SYNCHRONIZER_DELETE = new KeywordConstants("PERM_SYNCHRONIZER_DELETE");
	public static final KeywordConstants PERM_SYNCHRONIZER_OVERVIEW = new KeywordConstants("PERM_SYNCHRONIZER_OVERVIEW");
	public static final KeywordConstants PERM_UNIT_ADD = new KeywordConstants("PERM_UNIT_ADD");
	public static final KeywordConstants PERM_UNIT_DELETE = new KeywordConstants("PERM_UNIT_DELETE");
	public static final KeywordConstants PERM_USER_ADD = new KeywordConstants("PERM_USER_ADD");
	public static final KeywordConstants PERM_USER_DELETE = new KeywordConstants("PERM_USER_DELETE");
	public static final KeywordConstants PERM_USER_OVERVIEW = new KeywordConstants("PERM_USER_OVERVIEW");
	public static final KeywordConstants PERM_VIEW = new KeywordConstants("PERM_VIEW");
	public static final KeywordConstants PERM_WORKSPACE_ADD = new KeywordConstants("PERM_WORKSPACE_ADD");
	public static final KeywordConstants PERM_WORKSPACE_DELETE = new KeywordConstants("PERM_WORKSPACE_DELETE");
	public static final KeywordConstants PERM_WORKSPACE_MEMBERS_ADD = new KeywordConstants("PERM_WORKSPACE_MEMBERS_ADD");
	public static final KeywordConstants PERM_WORKSPACE_MEMBERS_OVERVIEW = new KeywordConstants("PERM_WORKSPACE_MEMBERS_OVERVIEW");
	public static final KeywordConstants PERM_WORKSPACE_MEMBERS_REMOVE = new KeywordConstants("PERM_WORKSPACE_MEMBERS_REMOVE");
	public static final KeywordConstants PERM_WORKSPACE_MGT_OVERVIEW = new KeywordConstants("PERM_WORKSPACE_MGT_OVERVIEW");
	public static final KeywordConstants PERM_WORKSPACE_OPEN = new KeywordConstants("PERM_WORKSPACE_OPEN");
	public static final KeywordConstants PERM_WORKSPACE_PORTLETS_ADD = new KeywordConstants("PERM_WORKSPACE_PORTLETS_ADD");
	public static final KeywordConstants PERM_WORKSPACE_PORTLETS_REMOVE = new KeywordConstants("PERM_WORKSPACE_PORTLETS_REMOVE");
	public static final KeywordConstants PERM_WORKSPACE_TEMPLATE_ADD = new KeywordConstants("PERM_WORKSPACE_TEMPLATE_ADD");
	public static final KeywordConstants PERM_WORKSPACE_TEMPLATE_DELETE = new KeywordConstants("PERM_WORKSPACE_TEMPLATE_DELETE");
	public static final KeywordConstants PERSONAL_PROFILE_UCASE = new KeywordConstants("PERSONAL_PROFILE_UCASE");
	public static final KeywordConstants PERSONS_UCASE = new KeywordConstants("PERSONS_UCASE");
	public static final KeywordConstants PHONE_UCASE = new KeywordConstants("PHONE_UCASE");
	public static final KeywordConstants PLACED_BY_UCASE = new KeywordConstants("PLACED_BY_UCASE");
	public static final KeywordConstants PLACED_BY_WITH_DATE = new KeywordConstants("PLACED_BY_WITH_DATE");
	public static final KeywordConstants PRESENTATION_UCASE = new KeywordConstants("PRESENTATION_UCASE");
	public static final KeywordConstants PRES_DETAIL = new KeywordConstants("PRES_DETAIL");
	public static final KeywordConstants PRES_ITEM_OVERVIEW = new KeywordConstants("PRES_ITEM_OVERVIEW");
	public static final KeywordConstants PRES_ONE_COLUMN = new KeywordConstants("PRES_ONE_COLUMN");
	public static final KeywordConstants PRES_THREE_COLUMNS = new KeywordConstants("PRES_THREE_COLUMNS");
	public static final KeywordConstants PRES_TWO_COLUMNS = new KeywordConstants("PRES_TWO_COLUMNS");
	public static final KeywordConstants PREVIOUS_UCASE = new KeywordConstants("PREVIOUS_UCASE");
	public static final KeywordConstants PROGRAM_STARTED = new KeywordConstants("PROGRAM_STARTED");
	public static final KeywordConstants PROGRAM_START_AGAIN = new KeywordConstants("PROGRAM_START_AGAIN");
	public static final KeywordConstants PROPERTIES_HYPERLINK = new KeywordConstants("PROPERTIES_HYPERLINK");
	public static final KeywordConstants PROPERTIES_HYPERLINKS = new KeywordConstants("PROPERTIES_HYPERLINKS");
	public static final KeywordConstants PROPERTIES_HYPERLINK_DOWNLOAD_ANONYMOUS = new KeywordConstants("PROPERTIES_HYPERLINK_DOWNLOAD_ANONYMOUS");
	public static final KeywordConstants PROPERTIES_HYPERLINK_DOWNLOAD_ANONYMOUS_DESC_TEXT = new KeywordConstants("PROPERTIES_HYPERLINK_DOWNLOAD_ANONYMOUS_DESC_TEXT");
	public static final KeywordConstants PROPERTIES_HYPERLINK_DOWNLOAD_ANONYMOUS_DESC_TITLE = new KeywordConstants("PROPERTIES_HYPERLINK_DOWNLOAD_ANONYMOUS_DESC_TITLE");
	public static final KeywordConstants PROPERTIES_HYPERLINK_DOWNLOAD_ANONYMOUS_WARNING = new KeywordConstants("PROPERTIES_HYPERLINK_DOWNLOAD_ANONYMOUS_WARNING");
	public static final KeywordConstants PROPERTIES_HYPERLINK_DOWNLOAD_AUTHENTICATED = new KeywordConstants("PROPERTIES_HYPERLINK_DOWNLOAD_AUTHENTICATED");
	public static final KeywordConstants PROPERTIES_HYPERLINK_DOWNLOAD_AUTHENTICATED_DESC_TEXT = new KeywordConstants("PROPERTIES_HYPERLINK_DOWNLOAD_AUTHENTICATED_DESC_TEXT");
	public static final KeywordConstants PROPERTIES_HYPERLINK_DOWNLOAD_AUTHENTICATED_DESC_TITLE = new KeywordConstants("PROPERTIES_HYPERLINK_DOWNLOAD_AUTHENTICATED_DESC_TITLE");
	public static final KeywordConstants PROPERTIES_HYPERLINK_DOWNLOAD_HIDE = new KeywordConstants("PROPERTIES_HYPERLINK_DOWNLOAD_HIDE");
	public static final KeywordConstants PROPERTIES_HYPERLINK_DOWNLOAD_SHOW = new KeywordConstants("PROPERTIES_HYPERLINK_DOWNLOAD_SHOW");
	public static final KeywordConstants PROPERTIES_HYPERLINK_DOWNLOAD_TITLE = new KeywordConstants("PROPERTIES_HYPERLINK_DOWNLOAD_TITLE");
	public static final KeywordConstants PROPERTIES_HYPERLINK_DOWNLOAD_VERSION_CHOOSE = new KeywordConstants("PROPERTIES_HYPERLINK_DOWNLOAD_VERSION_CHOOSE");
	public static final KeywordConstants PROPERTIES_HYPERLINK_DOWNLOAD_VERSION_LABEL = new KeywordConstants("PROPERTIES_HYPERLINK_DOWNLOAD_VERSION_LABEL");
	public static final KeywordConstants PROPERTIES_HYPERLINK_DOWNLOAD_VERSION_LATEST = new KeywordConstants("PROPERTIES_HYPERLINK_DOWNLOAD_VERSION_LATEST");
	public static final KeywordConstants PROPERTIES_HYPERLINK_WORKPLACE_FILE_DESC_TEXT = new KeywordConstants("PROPERTIES_HYPERLINK_WORKPLACE_FILE_DESC_TEXT");
	public static final KeywordConstants PROPERTIES_HYPERLINK_WORKPLACE_FILE_DESC_TITLE = new KeywordConstants("PROPERTIES_HYPERLINK_WORKPLACE_FILE_DESC_TITLE");
	public static final KeywordConstants PROPERTIES_HYPERLINK_WORKPLACE_HIDE = new KeywordConstants("PROPERTIES_HYPERLINK_WORKPLACE_HIDE");
	public static final KeywordConstants PROPERTIES_HYPERLINK_WORKPLACE_SHOW = new KeywordConstants("PROPERTIES_HYPERLINK_WORKPLACE_SHOW");
	public static final KeywordConstants PROPERTIES_HYPERLINK_WORKPLACE_TITLE = new KeywordConstants("PROPERTIES_HYPERLINK_WORKPLACE_TITLE");
	public static final KeywordConstants PROPERTIES_HYPERLINK_WORKPLACE_WORKSPACE_DESC_TEXT = new KeywordConstants("PROPERTIES_HYPERLINK_WORKPLACE_WORKSPACE_DESC_TEXT");
	public static final KeywordConstants PROPERTIES_HYPERLINK_WORKPLACE_WORKSPACE_DESC_TITLE = new KeywordConstants("PROPERTIES_HYPERLINK_WORKPLACE_WORKSPACE_DESC_TITLE");
	public static final KeywordConstants PROPERTIES_LCASE = new KeywordConstants("PROPERTIES_LCASE");
	public static final KeywordConstants PROPERTIES_UCASE = new KeywordConstants("PROPERTIES_UCASE");
	public static final KeywordConstants PUBLISHED_UCASE = new KeywordConstants("PUBLISHED_UCASE");
	public static final KeywordConstants PUBLISH_DATE = new KeywordConstants("PUBLISH_DATE");
	public static final KeywordConstants PUBLISH_DATE_UCASE = new KeywordConstants("PUBLISH_DATE_UCASE");
	public static final KeywordConstants REACTIONS_HIDE = new KeywordConstants("REACTIONS_HIDE");
	public static final KeywordConstants REACTIONS_SHOW = new KeywordConstants("REACTIONS_SHOW");
	public static final KeywordConstants REACTIONS_UCASE = new KeywordConstants("REACTIONS_UCASE");
	public static final KeywordConstants REACTION_PLACED_DETAIL = new KeywordConstants("REACTION_PLACED_DETAIL");
	public static final KeywordConstants REACTION_TEXT_UCASE = new KeywordConstants("REACTION_TEXT_UCASE");
	public static final KeywordConstants REACTION_UCASE = new KeywordConstants("REACTION_UCASE");
	public static final KeywordConstants REF_CODE_UCASE = new KeywordConstants("REF_CODE_UCASE");
	public static final KeywordConstants REMOVE_MEMBER_UCASE = new KeywordConstants("REMOVE_MEMBER_UCASE");
	public static final KeywordConstants REMOVE_OBJECT_IN_USE_QUESTION_PLURAL = new KeywordConstants("REMOVE_OBJECT_IN_USE_QUESTION_PLURAL");
	public static final KeywordConstants REMOVE_OBJECT_IN_USE_QUESTION_SINGLE = new KeywordConstants("REMOVE_OBJECT_IN_USE_QUESTION_SINGLE");
	public static final KeywordConstants REMOVE_OBJECT_QUESTION = new KeywordConstants("REMOVE_OBJECT_QUESTION");
	public static final KeywordConstants REMOVE_OBJECT_UCASE = new KeywordConstants("REMOVE_OBJECT_UCASE");
	public static final KeywordConstants REMOVE_UCASE = new KeywordConstants("REMOVE_UCASE");
	public static final KeywordConstants REMOVE_UNIT_QUESTION = new KeywordConstants("REMOVE_UNIT_QUESTION");
	public static final KeywordConstants REMOVE_WORKPSPACE_LOCK_WARNING = new KeywordConstants("REMOVE_WORKPSPACE_LOCK_WARNING");
	public static final KeywordConstants REMOVE_WORKPSPACE_QUESTION = new KeywordConstants("REMOVE_WORKPSPACE_QUESTION");
	public static final KeywordConstants REMOVE_WORKSPACE_TYPE_IN_USE_QUESTION = new KeywordConstants("REMOVE_WORKSPACE_TYPE_IN_USE_QUESTION");
	public static final KeywordConstants REMOVE_WORKSPACE_TYPE_NOT_IN_USE_QUESTION = new KeywordConstants("REMOVE_WORKSPACE_TYPE_NOT_IN_USE_QUESTION");
	public static final KeywordConstants REOPEN_TOPIC_UCASE = new KeywordConstants("REOPEN_TOPIC_UCASE");
	public static final KeywordConstants REQUIREDFIELD = new KeywordConstants("REQUIREDFIELD");
	public static final KeywordConstants RESTORE_VERSION = new KeywordConstants("RESTORE_VERSION");
	public static final KeywordConstants RESTORE_VERSION_CONFIRMATION_MSG = new KeywordConstants("RESTORE_VERSION_CONFIRMATION_MSG");
	public static final KeywordConstants RESULT_UCASE = new KeywordConstants("RESULT_UCASE");
	public static final KeywordConstants REVIEW_FL = new KeywordConstants("REVIEW_FL");
	public static final KeywordConstants ROLES_FOR_NEW_MEMBERS = new KeywordConstants("ROLES_FOR_NEW_MEMBERS");
	public static final KeywordConstants ROLES_UCASE = new KeywordConstants("ROLES_UCASE");
	// From here to the last constant the order is not alphabetical. Position has no effect on
	// lookup because the map is keyed by name, but these fields still have to stay above lookupMap
	// and the static block.
	public static final KeywordConstants ADD_PORTLET = new KeywordConstants("ADD_PORTLET");
	public static final KeywordConstants CLOSE_PROGRAM = new KeywordConstants("CLOSE_PROGRAM");
	public static final KeywordConstants MANUAL = new KeywordConstants("MANUAL");
	public static final KeywordConstants PASTE_UCASE = new KeywordConstants("PASTE_UCASE");
	public static final KeywordConstants PLACE_ON_PAGE = new KeywordConstants("PLACE_ON_PAGE");
	public static final KeywordConstants PROFILE_UCASE = new KeywordConstants("PROFILE_UCASE");
	public static final KeywordConstants REMOVE_FROM_PAGE = new KeywordConstants("REMOVE_FROM_PAGE");
	public static final KeywordConstants ADD_UNIT_UCASE = new KeywordConstants("ADD_UNIT_UCASE");
	public static final KeywordConstants ADD_USER_UCASE = new KeywordConstants("ADD_USER_UCASE");
	public static final KeywordConstants INHERITANCE_UCASE = new KeywordConstants("INHERITANCE_UCASE");
	public static final KeywordConstants INVITATION = new KeywordConstants("INVITATION");
	public static final KeywordConstants INVITATION_SEND = new KeywordConstants("INVITATION_SEND");
	public static final KeywordConstants INVITATION_SEND_NOW = new KeywordConstants("INVITATION_SEND_NOW");
	public static final KeywordConstants INVITE_STUDIO_ACTIVATED_USER_WINDOW_TITLE = new KeywordConstants("INVITE_STUDIO_ACTIVATED_USER_WINDOW_TITLE");
	public static final KeywordConstants INVITE_STUDIO_CONTAINER_WINDOW_TITLE = new KeywordConstants("INVITE_STUDIO_CONTAINER_WINDOW_TITLE");
	public static final KeywordConstants INVITE_STUDIO_NEW_USER_WINDOW_TITLE = new KeywordConstants("INVITE_STUDIO_NEW_USER_WINDOW_TITLE");
	public static final KeywordConstants INVITE_STUDIO_UNIT_WINDOW_INTRO = new KeywordConstants("INVITE_STUDIO_UNIT_WINDOW_INTRO");
	public static final KeywordConstants INVITE_STUDIO_UNIT_WINDOW_SEARCH_OPTION = new KeywordConstants("INVITE_STUDIO_UNIT_WINDOW_SEARCH_OPTION");
	public static final KeywordConstants LICENSE_ACCOUNTS_EXCEEDED = new KeywordConstants("LICENSE_ACCOUNTS_EXCEEDED");
	// Last constant before the map. Any new constant must go above lookupMap and the static block,
	// because static initializers run in textual order. A field declared later would still be null
	// when the block reads it, so the map would hold null for that name, and valueOf would return
	// null instead of throwing.
	public static final KeywordConstants LICENSE_ACCOUNTS_EXCEEDED_TITLE = new KeywordConstants("LICENSE_ACCOUNTS_EXCEEDED_TITLE");

	// Declared after every constant and before the static block. It is still null while the
	// constants are constructed, which is why registration happens in the block and not in a
	// constructor, and it must exist before the block puts into it. Keys are upper-cased field
	// names and values are the static instances. Only the static block writes to it; valueOf reads
	// it afterwards.
	private static final Map<String,KeywordConstants> lookupMap = new HashMap<String, KeywordConstants>();

    // Runs once, after all constants above are built. getFields returns the public fields of this
    // class, here only the public static final KeywordConstants fields; the private map is not
    // among them. Each value is read with get(null), which works for a static field, and cast to
    // this class. A public field of another type would fail the cast, and a public instance field
    // would fail get(null); either way class initialization would abort.
    static
    {
        // Fills the lookup map used by valueOf from all public constants, keyed in upper case
        try {
            // getFields gives no guaranteed order, so if two field names ever upper-cased to the
            // same key, which one ends up in the map would not be fixed. Example: SEARCH_FOR is
            // stored under SEARCH_FOR, and USE_EMAIl_AND_URL_FROM_PARENT under
            // USE_EMAIL_AND_URL_FROM_PARENT.
            for (Field constant : KeywordConstants.class.getFields())
                lookupMap.put(constant.getName().toUpperCase(), (KeywordConstants) constant.get(null));
        } catch (IllegalAccessException e) {
            // Wrapping the checked exception lets it leave the static initializer. The JVM turns
            // it into ExceptionInInitializerError, the class is then unusable, and later accesses
            // to any constant fail with NoClassDefFoundError.
            throw new RuntimeException(e);
        }
    }

    // The resolved Keyword, or null. It is null for every constant above, since they use the
    // String constructor. It is set by the Keyword constructor or by the first non-null result of
    // getKeyword, and getLocalized reads it directly to choose its path.
    private Keyword keyword;
	// The text passed to the String constructor, or null for instances built from a Keyword.
	// Neither valueOf nor equals uses it; only getName returns it.
	private String name;

	// Builds an instance whose Keyword is known up front, so getLocalized goes straight to that
	// Keyword. name stays null, so getName returns null. Such an instance is not in the lookup map
	// and, with identity equality, never equals any constant above.
	public KeywordConstants(Keyword keyword)
	{
		this.keyword = keyword;
	}

    // Used by every constant above. It leaves keyword null, so localization goes through Language
    // until getKeyword is called on this instance. Building another instance with an existing name
    // gives a separate object that equals nothing else and cannot be reached through valueOf.
    public KeywordConstants(String name)
    {
        this.name = name;
    }

    // Lazily resolves the Keyword by passing this instance to Keyword.getKeyword and caches it in
    // the field; later calls return the cached value. Because getLocalized reads the field and not
    // this method, calling getKeyword once switches later getLocalized calls on this instance from
    // the Language path to the Keyword path. If Keyword.getKeyword returns null, nothing is cached
    // and each call resolves again.
    public Keyword getKeyword()
	{
		// The assignment happens only while the field is null, so a Keyword given to the
		// constructor is never replaced.
		if (keyword == null)
			keyword = Keyword.getKeyword(this);
		return keyword;
	}

	// Returns the constructor string unchanged, with its original case. For the constants above it
	// spells the field name, so valueOf(c.getName()) returns c. It is null for Keyword-built
	// instances, and passing that null to valueOf would throw NullPointerException.
	public String getName()
	{
		return name;
	}

	// The cast to Object[] is needed. Without it, the String[] argument would match this String...
	// overload again, as the more specific one, and recurse without end. With the cast, only the
	// Object... overload applies. A call with no arguments, such as getLocalized() from toString,
	// also lands here, because String... is more specific than Object..., and it forwards an empty
	// array.
	public String getLocalized(String ... replacements)
	{
	    return getLocalized((Object[])replacements);
	}

 	// Chooses where the text comes from by whether keyword is already set. With a Keyword, the
 	// text comes from Keyword.get for the language RequestContext gives for the current request.
 	// Otherwise the instance itself goes to Language.getLocalizedKeyword. Both branches receive
 	// the same replacements array, so argument order and count mean the same on either path.
 	public String getLocalized(Object ... replacements)
	{
		// Reads the field, not getKeyword, so no resolution is triggered here. An instance whose
		// getKeyword was never called keeps using Language on every call.
		if (keyword != null)
			return keyword.get(RequestContext.getLanguage(), replacements);
		else
			return Language.getLocalizedKeyword(this, replacements);
	}

	// Identity comparison: only the same object is equal, even if another instance has the same
	// name or Keyword. hashCode is not overridden, so the inherited identity hash stays consistent
	// with this, and instances act as map or set keys by object identity.
	public boolean equals(Object o)
	{
		return o == this;
	}

	// Case-insensitive lookup by field name. The argument is upper-cased and matched against the
	// keys stored by the static block. Example: valueOf("search_for") and valueOf("Search_For")
	// both return SEARCH_FOR. valueOf("NO_SUCH") throws IllegalArgumentException with the message
	// "NO_SUCH is not a valid keyword name". A null name throws NullPointerException from
	// toUpperCase before the map is consulted. Instances created with new are never found.
	public static KeywordConstants valueOf(String name)
    {
        // containsKey decides between returning and throwing. The name is upper-cased again for
        // get, which produces the same key, so the stored constant is returned.
        if (lookupMap.containsKey(name.toUpperCase()))
            return lookupMap.get(name.toUpperCase());
        // The message uses the argument as the caller passed it, not the upper-cased key, so the
        // caller's spelling shows in the error.
        throw new IllegalArgumentException(name +" is not a valid keyword name");
    }

    // Returns localized text, not the identifier, through getLocalized with no replacements.
    // String concatenation or logging of a constant therefore shows display text and goes through
    // the same Keyword or Language choice. Use getName to get the identifier.
    @Override
    public String toString()
    {
        return getLocalized();
    }

}
