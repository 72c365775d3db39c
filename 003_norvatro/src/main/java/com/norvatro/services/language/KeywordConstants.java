package com.norvatro.services.language;

/**
 * Every keyword here is a static final instance built once, in declaration order, when the class
 * is initialized. Two reads of the same field therefore always return the same object. The
 * constructor argument is a plain string spelled exactly like the field that holds it.
 */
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

}
