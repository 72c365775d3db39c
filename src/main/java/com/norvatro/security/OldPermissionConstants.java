/*
 * Maps each legacy permission to a fixed integer id and a KeywordConstants value, so that stored
 * numbers can be turned back into constants. valueOf(int) does the reverse lookup by scanning
 * every constant and comparing ids. toString adds the id to the constant name. The ids rise
 * through the declarations but have gaps, so a constant's ordinal() is not its id and the two must
 * never be swapped. Every constant except DUMMY carries KeywordConstants.A_FIRST_UCASE.
 */
package com.norvatro.security;

import com.norvatro.services.language.KeywordConstants;

/**
 * The compiler raises a deprecation warning at each use of this enum outside it, so callers that
 * still depend on these ids will show up in build warnings.
 */
@Deprecated
public enum OldPermissionConstants {
    
    /**
     * Id 0 belongs to DUMMY, which is the only constant paired with EXPIRED_UCASE, so valueOf(0)
     * succeeds and returns it rather than throwing.
     */
    DUMMY(0, KeywordConstants.EXPIRED_UCASE),
    ADD_COMPANY(1, KeywordConstants.A_FIRST_UCASE),
    REMOVE_COMPANY(2, KeywordConstants.A_FIRST_UCASE),
    READ_COMPANY_PROFILE(3, KeywordConstants.A_FIRST_UCASE),
    EDIT_COMPANY_PROFILE(4, KeywordConstants.A_FIRST_UCASE),
    READ_GROUP_OVERVIEW(5, KeywordConstants.A_FIRST_UCASE),
    ADD_GROUP(6, KeywordConstants.A_FIRST_UCASE),
    REMOVE_GROUP(7, KeywordConstants.A_FIRST_UCASE),
    EDIT_GROUP_ACTIVE(8, KeywordConstants.A_FIRST_UCASE),
    READ_GROUP_PROFILE(9, KeywordConstants.A_FIRST_UCASE),
    EDIT_GROUP_NAME(10, KeywordConstants.A_FIRST_UCASE),
    EDIT_GROUP_DESCRIPTION(11, KeywordConstants.A_FIRST_UCASE),
    EDIT_GROUP_SHARING(12, KeywordConstants.A_FIRST_UCASE),
    READ_GROUP_MEMBERS(13, KeywordConstants.A_FIRST_UCASE),
    ADD_GROUP_MEMBER(14, KeywordConstants.A_FIRST_UCASE),
    REMOVE_GROUP_MEMBER(15, KeywordConstants.A_FIRST_UCASE),
    READ_STYLE(16, KeywordConstants.A_FIRST_UCASE),
    EDIT_STYLE(17, KeywordConstants.A_FIRST_UCASE),
    ADD_STYLE(18, KeywordConstants.A_FIRST_UCASE),
    DELETE_STYLE(19, KeywordConstants.A_FIRST_UCASE),
    READ_COLOR(20, KeywordConstants.A_FIRST_UCASE),
    EDIT_COLOR(21, KeywordConstants.A_FIRST_UCASE),
    ADD_COLOR(22, KeywordConstants.A_FIRST_UCASE),
    DELETE_COLOR(23, KeywordConstants.A_FIRST_UCASE),
    READ_TEMPLATE(24, KeywordConstants.A_FIRST_UCASE),
    EDIT_TEMPLATE(25, KeywordConstants.A_FIRST_UCASE),
    ADD_TEMPLATE(26, KeywordConstants.A_FIRST_UCASE),
    DELETE_TEMPLATE(27, KeywordConstants.A_FIRST_UCASE),
    READ_STATISTICS(28, KeywordConstants.A_FIRST_UCASE),
    READ_STATS_EXCLUSION(29, KeywordConstants.A_FIRST_UCASE),
    EDIT_STATS_EXCLUSION(30, KeywordConstants.A_FIRST_UCASE),
    ADD_STATS_EXCLUSION(31, KeywordConstants.A_FIRST_UCASE),
    DELETE_STATS_EXCLUSION(32, KeywordConstants.A_FIRST_UCASE),
    READ_STATS_CLEAR(33, KeywordConstants.A_FIRST_UCASE),
    CLEAR_STATS(34, KeywordConstants.A_FIRST_UCASE),
    CHANGE_PAGE_TEMPLATE(35, KeywordConstants.A_FIRST_UCASE),
    MOVE_PAGE_OBJECTS(36, KeywordConstants.A_FIRST_UCASE),
    ADD_OBJECT_CONTENT(37, KeywordConstants.A_FIRST_UCASE),
    ADD_OBJECT_LIST(38, KeywordConstants.A_FIRST_UCASE),
    ADD_OBJECT_FORUM(39, KeywordConstants.A_FIRST_UCASE),
    ADD_OBJECT_FORM(40, KeywordConstants.A_FIRST_UCASE),
    ADD_OBJECT_POLL(41, KeywordConstants.A_FIRST_UCASE),
    ADD_OBJECT_MAIL(42, KeywordConstants.A_FIRST_UCASE),
    ADD_OBJECT_EXTERNAL(43, KeywordConstants.A_FIRST_UCASE),
    ADD_OBJECT_STATISTICS(44, KeywordConstants.A_FIRST_UCASE),
    ADD_OBJECT_REGISTRATION(45, KeywordConstants.A_FIRST_UCASE),
    ADD_OBJECT_PICTURE_BOOK(46, KeywordConstants.A_FIRST_UCASE),
    ADD_OBJECT_MODIFIED_PAGES(47, KeywordConstants.A_FIRST_UCASE),
    /**
     * The ids jump from 47 to 49 here. No constant has id 48, so valueOf(48) runs through every
     * constant, finds no match and throws IllegalArgumentException.
     */
    DELETE_OBJECT_CONTENT(49, KeywordConstants.A_FIRST_UCASE),
    DELETE_OBJECT_LIST(50, KeywordConstants.A_FIRST_UCASE),
    DELETE_OBJECT_FORUM(51, KeywordConstants.A_FIRST_UCASE),
    DELETE_OBJECT_FORM(52, KeywordConstants.A_FIRST_UCASE),
    DELETE_OBJECT_POLL(53, KeywordConstants.A_FIRST_UCASE),
    DELETE_OBJECT_MAIL(54, KeywordConstants.A_FIRST_UCASE),
    DELETE_OBJECT_EXTERNAL(55, KeywordConstants.A_FIRST_UCASE),
    DELETE_OBJECT_STATISTICS(56, KeywordConstants.A_FIRST_UCASE),
    DELETE_OBJECT_REGISTRATION(57, KeywordConstants.A_FIRST_UCASE),
    DELETE_OBJECT_PICTURE_BOOK(58, KeywordConstants.A_FIRST_UCASE),
    DELETE_OBJECT_MODIFIED_PAGES(59, KeywordConstants.A_FIRST_UCASE),
    /**
     * Id 60 is skipped between DELETE_OBJECT_MODIFIED_PAGES (59) and this constant (61), so a
     * lookup of 60 fails.
     */
    OBJECT_EDIT_NAME(61, KeywordConstants.A_FIRST_UCASE),
    OBJECT_EDIT_SHARING(62, KeywordConstants.A_FIRST_UCASE),
    ADD_SUBPAGE(63, KeywordConstants.A_FIRST_UCASE),
    DELETE_PAGE(64, KeywordConstants.A_FIRST_UCASE),
    EDIT_PAGE_NAME(65, KeywordConstants.A_FIRST_UCASE),
    CHANGE_PAGE_OWNER(66, KeywordConstants.A_FIRST_UCASE),
    EDIT_PAGE_TITLE(67, KeywordConstants.A_FIRST_UCASE),
    EDIT_DEFAULT_PAGE_TITLE(68, KeywordConstants.A_FIRST_UCASE),
    EDIT_OTHER_META_DATA(69, KeywordConstants.A_FIRST_UCASE),
    READ_PAGE_SETTINGS(70, KeywordConstants.A_FIRST_UCASE),
    REDIRECT_PAGE(71, KeywordConstants.A_FIRST_UCASE),
    CHANGE_PAGE_STYLESHEET(72, KeywordConstants.A_FIRST_UCASE),
    ACTIVATE_PAGE_LANGUAGE(73, KeywordConstants.A_FIRST_UCASE),
    EDIT_PAGE_SEARCHABLE(74, KeywordConstants.A_FIRST_UCASE),
    READ_PAGE_SCHEDULING(75, KeywordConstants.A_FIRST_UCASE),
    EDIT_PAGE_SCHEDULING(76, KeywordConstants.A_FIRST_UCASE),
    ADD_PAGE_SCHEDULING(77, KeywordConstants.A_FIRST_UCASE),
    DELETE_PAGE_SCHEDULING(78, KeywordConstants.A_FIRST_UCASE),
    READ_PAGE_ROLES(79, KeywordConstants.A_FIRST_UCASE),
    EDIT_PAGE_ROLES(80, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_PROPERTIES(81, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_MANAGE_FIELDS(82, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_ITEM_SAVE(83, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_ITEM_SAVE_PUBLISH(84, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_ITEM_SCHEDULING(85, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_ITEM_ROLES_READ(86, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_ITEM_ROLES_EDIT(87, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_ITEM_ADD(88, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_ITEM_DELETE(89, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_ITEM_HIDE(90, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_LIST_EDIT(91, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_LIST_ADD(92, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_LIST_DELETE(93, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_DISPLAY_EDIT(94, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_DISPLAY_ADD(95, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_DISPLAY_DELETE(96, KeywordConstants.A_FIRST_UCASE),
    CONTENT_OBJECT_EDIT_CONTENTS(97, KeywordConstants.A_FIRST_UCASE),
    /**
     * Ids 98 to 102 are skipped before this constant, and 104 is skipped after it, so lookups of
     * those numbers throw.
     */
    FORUM_OBJECT_EDIT_CONTENTS(103, KeywordConstants.A_FIRST_UCASE),
    FORM_OBJECT_EDIT_CONTENTS(105, KeywordConstants.A_FIRST_UCASE),
    /**
     * Ids 106 to 113 have no constant. The run of *_OBJECT_EDIT_CONTENTS entries is therefore not
     * a dense block that code could walk by adding one to an id.
     */
    EXTERNAL_OBJECT_EDIT_CONTENTS(114, KeywordConstants.A_FIRST_UCASE),
    STATISTICS_OBJECT_EDIT_CONTENTS(115, KeywordConstants.A_FIRST_UCASE),
    REGISTRATION_OBJECT_EDIT_CONTENTS(116, KeywordConstants.A_FIRST_UCASE),
    PICTURE_BOOK_OBJECT_EDIT_CONTENTS(117, KeywordConstants.A_FIRST_UCASE),
    MODIFIED_PAGES_OBJECT_EDIT_CONTENTS(118, KeywordConstants.A_FIRST_UCASE),
    /**
     * Id 119 is skipped between MODIFIED_PAGES_OBJECT_EDIT_CONTENTS (118) and this constant (120).
     */
    EDIT_OTHER_PAGE_SETTINGS(120, KeywordConstants.A_FIRST_UCASE),
    STUDIO_LOGIN(121, KeywordConstants.A_FIRST_UCASE),
    VIEW_PAGE(122, KeywordConstants.A_FIRST_UCASE),
    PREVIEW_PAGE(123, KeywordConstants.A_FIRST_UCASE),
    GATEWAY_ACTION_VIEW_PROPERTIES(124, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_IMPORT(125, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_ADD(126, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_DELETE(127, KeywordConstants.A_FIRST_UCASE),
    GATEWAY_ACTION_EDIT_PROPERTIES(128, KeywordConstants.A_FIRST_UCASE),
    GATEWAY_ACTION_QUERY_READ_EXECUTE(129, KeywordConstants.A_FIRST_UCASE),
    GATEWAY_ACTION_QUERY_READ_EDIT(130, KeywordConstants.A_FIRST_UCASE),
    GATEWAY_ACTION_QUERY_ADD_EXECUTE(131, KeywordConstants.A_FIRST_UCASE),
    GATEWAY_ACTION_QUERY_ADD_EDIT(132, KeywordConstants.A_FIRST_UCASE),
    GATEWAY_ACTION_QUERY_ADD_PUBLISH(133, KeywordConstants.A_FIRST_UCASE),
    GATEWAY_ACTION_QUERY_CHANGE_EXECUTE(134, KeywordConstants.A_FIRST_UCASE),
    GATEWAY_ACTION_QUERY_CHANGE_EDIT(135, KeywordConstants.A_FIRST_UCASE),
    GATEWAY_ACTION_QUERY_CHANGE_PUBLISH(136, KeywordConstants.A_FIRST_UCASE),
    GATEWAY_ACTION_QUERY_REMOVE_EXECUTE(137, KeywordConstants.A_FIRST_UCASE),
    GATEWAY_ACTION_QUERY_REMOVE_EDIT(138, KeywordConstants.A_FIRST_UCASE),
    GATEWAY_ACTION_ITEMS_PUBLISH(139, KeywordConstants.A_FIRST_UCASE),
    GATEWAY_ACTION_ITEMS_HIDE(140, KeywordConstants.A_FIRST_UCASE),
    GATEWAY_ACTION_ITEMS_SCHEDULE(141, KeywordConstants.A_FIRST_UCASE),
    READ_COMPANY_MODULES(142, KeywordConstants.A_FIRST_UCASE),
    EDIT_COMPANY_MODULES(143, KeywordConstants.A_FIRST_UCASE),
    READ_COMPANY_MEMBERSHIPS(144, KeywordConstants.A_FIRST_UCASE),
    READ_USER_OVERVIEW(145, KeywordConstants.A_FIRST_UCASE),
    ADD_USER(146, KeywordConstants.A_FIRST_UCASE),
    REMOVE_USER(147, KeywordConstants.A_FIRST_UCASE),
    READ_USER_PROFILE(148, KeywordConstants.A_FIRST_UCASE),
    EDIT_USER_PROFILE(149, KeywordConstants.A_FIRST_UCASE),
    READ_USER_MEMBERSHIPS(150, KeywordConstants.A_FIRST_UCASE),
    READ_GROUP_MEMBERSHIPS(151, KeywordConstants.A_FIRST_UCASE),
    READ_ROLE_OVERVIEW(152, KeywordConstants.A_FIRST_UCASE),
    ADD_ROLE(153, KeywordConstants.A_FIRST_UCASE),
    REMOVE_ROLE(154, KeywordConstants.A_FIRST_UCASE),
    /**
     * Ids 155 to 160 come before this constant and 162 to 169 come after it, and none of them are
     * used. Both gaps are inside the role and directory permissions.
     */
    CHANGE_DIRECTORY_PROCESS_ACTIVITY(161, KeywordConstants.A_FIRST_UCASE),
    READ_ROLE_PROPERTIES(170, KeywordConstants.A_FIRST_UCASE),
    READ_ROLE_PERMISSIONS(171, KeywordConstants.A_FIRST_UCASE),
    EDIT_ROLE_PROPERTIES(172, KeywordConstants.A_FIRST_UCASE),
    EDIT_ROLE_PERMISSIONS(173, KeywordConstants.A_FIRST_UCASE),
    LIST_DIRECTORY_FILES(174, KeywordConstants.A_FIRST_UCASE),
    LIST_DIRECTORY_PROCESSES(175, KeywordConstants.A_FIRST_UCASE),
    ADD_SUBDIRECTORY(176, KeywordConstants.A_FIRST_UCASE),
    ADD_FILE(177, KeywordConstants.A_FIRST_UCASE),
    REMOVE_DIRECTORY(178, KeywordConstants.A_FIRST_UCASE),
    REMOVE_FILE(179, KeywordConstants.A_FIRST_UCASE),
    /**
     * Id 180 is skipped between REMOVE_FILE (179) and EDIT_FILE_NAME (181).
     */
    EDIT_FILE_NAME(181, KeywordConstants.A_FIRST_UCASE),
    EDIT_FILE_DESCRIPTION(182, KeywordConstants.A_FIRST_UCASE),
    CHANGE_FILE_OWNER(183, KeywordConstants.A_FIRST_UCASE),
    CHANGE_DIRECTORY_OWNER(184, KeywordConstants.A_FIRST_UCASE),
    MOVE_DIRECTORY(185, KeywordConstants.A_FIRST_UCASE),
    MOVE_FILE(186, KeywordConstants.A_FIRST_UCASE),
    READ_FILE_CONTENTS(187, KeywordConstants.A_FIRST_UCASE),
    EDIT_DIRECTORY_SEARCHINDEX(188, KeywordConstants.A_FIRST_UCASE),
    READ_DIRECTORY_SEARCHINDEX(189, KeywordConstants.A_FIRST_UCASE),
    ADD_DIRECTORY_PROCESS(190, KeywordConstants.A_FIRST_UCASE),
    REMOVE_DIRECTORY_PROCESS(191, KeywordConstants.A_FIRST_UCASE),
    EDIT_DIRECTORY_PROCESS_NAME(192, KeywordConstants.A_FIRST_UCASE),
    EDIT_DIRECTORY_PROCESS_DEFINITION(193, KeywordConstants.A_FIRST_UCASE),
    EDIT_FILE_CONTENTS(194, KeywordConstants.A_FIRST_UCASE),

    OBJECT_VIEW_CONTENTS(195, KeywordConstants.A_FIRST_UCASE),

    //site ctrl
    START_SITECTRL_MODULE(196, KeywordConstants.A_FIRST_UCASE),
    LIST_WEBSITE(197, KeywordConstants.A_FIRST_UCASE),
    ADD_WEBSITE(198, KeywordConstants.A_FIRST_UCASE),
    REMOVE_WEBSITE(199, KeywordConstants.A_FIRST_UCASE),
    EDIT_SITE_PROPERTIES(200, KeywordConstants.A_FIRST_UCASE),
    READ_SITE_PROPERTIES(201, KeywordConstants.A_FIRST_UCASE),
    READ_LICENSE_PROPERTIES(202, KeywordConstants.A_FIRST_UCASE),
    EDIT_LICENSE_PROPERTIES(203, KeywordConstants.A_FIRST_UCASE),
    READ_SITE_SEARCHINDEX(204, KeywordConstants.A_FIRST_UCASE),
    UPDATE_SITE_SEARCHINDEX(205, KeywordConstants.A_FIRST_UCASE),
    /**
     * Id 206 is skipped, so the subdomain permissions begin at 207, straight after
     * UPDATE_SITE_SEARCHINDEX (205).
     */
    ADD_SUBDOMAIN(207, KeywordConstants.A_FIRST_UCASE),
    REMOVE_SUBDOMAIN(208, KeywordConstants.A_FIRST_UCASE),
    READ_SUBDOMAIN_PROPERTIES(209, KeywordConstants.A_FIRST_UCASE),
    EDIT_SUBDOMAIN_PROPERTIES(210, KeywordConstants.A_FIRST_UCASE),
    LIST_SUBDOMAIN(211, KeywordConstants.A_FIRST_UCASE),
    LIST_DOMAIN_EXTENSION(212, KeywordConstants.A_FIRST_UCASE),
    ADD_DOMAIN_EXTENSION(213, KeywordConstants.A_FIRST_UCASE),
    REMOVE_DOMAIN_EXTENSION(214, KeywordConstants.A_FIRST_UCASE),
    EDIT_DOMAIN_EXTENSION(215, KeywordConstants.A_FIRST_UCASE),
    LIST_DOMAIN(216, KeywordConstants.A_FIRST_UCASE),
    ADD_DOMAIN(217, KeywordConstants.A_FIRST_UCASE),
    REMOVE_DOMAIN(218, KeywordConstants.A_FIRST_UCASE),
    READ_DOMAIN_PROPERTIES(219, KeywordConstants.A_FIRST_UCASE),
    EDIT_DOMAIN_PROPERTIES(220, KeywordConstants.A_FIRST_UCASE),

    START_FORUM_MODULE(221, KeywordConstants.A_FIRST_UCASE),
    LIST_FORUMSYSTEM(222, KeywordConstants.A_FIRST_UCASE),
    ADD_FORUMSYSTEM(223, KeywordConstants.A_FIRST_UCASE),
    REMOVE_FORUMSYSTEM(224, KeywordConstants.A_FIRST_UCASE),
    READ_FORUMSYSTEM_PROPERTIES(225, KeywordConstants.A_FIRST_UCASE),
    EDIT_FORUMSYSTEM_PROPERTIES(226, KeywordConstants.A_FIRST_UCASE),

    //files continued ID 228
    READ_DIRECTORY_PROPERTIES(228, KeywordConstants.A_FIRST_UCASE),
    EDIT_DIRECTORY_NAME(229, KeywordConstants.A_FIRST_UCASE),
    /**
     * Despite its position among the directory constants, this entry continues the forum-system
     * list at 230, one past EDIT_DIRECTORY_NAME.
     */
    LIST_FORUMSYSTEM_USAGE(230, KeywordConstants.A_FIRST_UCASE),

    //forum
    LIST_CATEGORY(231, KeywordConstants.A_FIRST_UCASE),
    ADD_CATEGORY(232, KeywordConstants.A_FIRST_UCASE),
    REMOVE_CATEGORY(233, KeywordConstants.A_FIRST_UCASE),
    READ_CATEGORY_PROPERTIES(234, KeywordConstants.A_FIRST_UCASE),
    EDIT_CATEGORY_PROPERTIES(235, KeywordConstants.A_FIRST_UCASE),
    LIST_FORUM(236, KeywordConstants.A_FIRST_UCASE),
    ADD_FORUM(237, KeywordConstants.A_FIRST_UCASE),
    REMOVE_FORUM(238, KeywordConstants.A_FIRST_UCASE),
    READ_FORUM_PROPERTIES(239, KeywordConstants.A_FIRST_UCASE),
    EDIT_FORUM_PROPERTIES(240, KeywordConstants.A_FIRST_UCASE),

    LIST_TOPIC(241, KeywordConstants.A_FIRST_UCASE),
    ADD_TOPIC(242, KeywordConstants.A_FIRST_UCASE),
    REMOVE_TOPIC(243, KeywordConstants.A_FIRST_UCASE),
    READ_TOPIC_PROPERTIES(244, KeywordConstants.A_FIRST_UCASE),
    EDIT_TOPIC_PROPERTIES(245, KeywordConstants.A_FIRST_UCASE),

    LIST_MESSAGE(246, KeywordConstants.A_FIRST_UCASE),
    ADD_MESSAGE(247, KeywordConstants.A_FIRST_UCASE),
    REMOVE_MESSAGE(248, KeywordConstants.A_FIRST_UCASE),
    EDIT_MESSAGE_PROPERTIES(249, KeywordConstants.A_FIRST_UCASE),
    READ_MESSAGE_PROPERTIES(250, KeywordConstants.A_FIRST_UCASE),
    CONTENT_DEF_LIST_SORTORDER(251, KeywordConstants.A_FIRST_UCASE),
    OTHER_PORTLETS_EDIT_CONTENTS(252, KeywordConstants.A_FIRST_UCASE),
    ADD_OTHER_PORTLETS(253, KeywordConstants.A_FIRST_UCASE),
    DELETE_OTHER_PORTLETS(254, KeywordConstants.A_FIRST_UCASE),
    SUBPAGE_ORDER_CHANGE(255, KeywordConstants.A_FIRST_UCASE),
    OBJECT_SHORTCUT(256, KeywordConstants.A_FIRST_UCASE),
    POLL_OBJECT_EDIT_CONTENTS(257, KeywordConstants.A_FIRST_UCASE),
    LIST_OBJECT_EDIT_CONTENTS(258, KeywordConstants.A_FIRST_UCASE),

    MAIL_OBJECT_EDIT_CONTENTS(259, KeywordConstants.A_FIRST_UCASE),
    
    START_MESSENGER_MODULE(260, KeywordConstants.A_FIRST_UCASE),
    ADD_SESSION(261, KeywordConstants.A_FIRST_UCASE),
    REMOVE_SESSION(262, KeywordConstants.A_FIRST_UCASE),
    INVITE_TO_SESSION(263, KeywordConstants.A_FIRST_UCASE),
    REMOVE_OTHERS_FROM_SESSION(264, KeywordConstants.A_FIRST_UCASE),
    REMOVE_SELF_FROM_SESSION(265, KeywordConstants.A_FIRST_UCASE),
    ADD_CHATMESSAGE(266, KeywordConstants.A_FIRST_UCASE),
    
    /**
     * Id 267 is skipped after ADD_CHATMESSAGE (266), so the directory listing permission resumes
     * at 268.
     */
    LIST_DIRECTORY_SUBDIRECTORIES(268, KeywordConstants.A_FIRST_UCASE),
    READ_FILE_PROPERTIES(269, KeywordConstants.A_FIRST_UCASE),

    CALENDAR_OBJECT_EDIT_CONTENTS(270, KeywordConstants.A_FIRST_UCASE),
    ANNOUNCEMENT_OBJECT_EDIT_CONTENTS(271, KeywordConstants.A_FIRST_UCASE),
    ANNOUNCEMENT_OBJECT_ADD_ITEM(272, KeywordConstants.A_FIRST_UCASE),
    CALENDAR_OBJECT_ADD_ITEM(273, KeywordConstants.A_FIRST_UCASE),
    ADD_OBJECT_ANNOUNCEMENT(274, KeywordConstants.A_FIRST_UCASE),
    ADD_OBJECT_CALENDAR(275, KeywordConstants.A_FIRST_UCASE),
    DELETE_OBJECT_ANNOUNCEMENT(276, KeywordConstants.A_FIRST_UCASE),
    DELETE_OBJECT_CALENDAR(277, KeywordConstants.A_FIRST_UCASE),
    CALENDAR_OBJECT_DELETE_ITEM(278, KeywordConstants.A_FIRST_UCASE),
    ANNOUNCEMENT_OBJECT_DELETE_ITEM(279, KeywordConstants.A_FIRST_UCASE),

    REMOVE_FILESYSTEM_LOCKS(280, KeywordConstants.A_FIRST_UCASE),
    
    READ_COMPANY_OVERVIEW(281, KeywordConstants.A_FIRST_UCASE),

    EDIT_ROLE_ASSIGNMENT(282, KeywordConstants.A_FIRST_UCASE),
    /**
     * This is the last constant and holds the highest id, 283. Because ids rise strictly from
     * DUMMY to here, no two constants share an id and valueOf(int) can match at most one. A new
     * constant appended below should take an id above 283 to keep that true.
     */
    VIEW_ROLE_ASSIGNMENT(283, KeywordConstants.A_FIRST_UCASE)
    ;
    /**
     * The persistent number of the permission, set once by the constructor. It is independent of
     * ordinal(), which would shift if constants were inserted or reordered.
     */
    private int id;
    /**
     * The keyword linked to the permission. In the declarations above it is A_FIRST_UCASE for
     * every constant except DUMMY.
     */
    private KeywordConstants keywordConst;
    
    /**
     * Enum constructors are implicitly private. This one runs once for each constant while the
     * enum class initialises, and it only copies its two arguments. Because this code assigns the
     * fields nowhere else, both values stay fixed after initialisation.
     */
    OldPermissionConstants(int id, KeywordConstants keywordConst) {

        this.id = id;
        this.keywordConst = keywordConst;
    }
    
    /**
     * Returns the stable numeric id that valueOf(int) uses for lookup, for example 6 for
     * ADD_GROUP.
     */
    public int getId() {
        return id;
    }

	/**
	 * Returns the keyword constant stored at construction; this code never returns null from it,
	 * since every declaration passes a KeywordConstants value.
	 */
	public KeywordConstants getKeywordConst() {
		return keywordConst;
	}
	
	/**
	 * Overloads the compiler-generated valueOf(String) with a lookup by id. It walks values() in
	 * declaration order and returns the first constant whose id matches. For example, valueOf(173)
	 * reaches EDIT_ROLE_PERMISSIONS, while any gap id or any number outside 0 to 283 reaches the
	 * end of the loop and throws. Each call clones the values array and may scan every constant,
	 * so the cost grows with the size of the enum.
	 */
	public static OldPermissionConstants valueOf(int id) throws IllegalArgumentException {
		// values() returns a new array on each call, so the loop cannot change the enum's own
		// constant list.
		for (OldPermissionConstants permConst : values()) {
			if (permConst.getId() == id) {
				return permConst;
			}
		}
		// Reached only when no constant matched, for example for a negative id or for 48. The
		// message includes the requested id so that a failed lookup can be traced to the stored
		// value that caused it.
		throw new IllegalArgumentException("There is no OldPermissionConstants with id " + id);
	}
	
	/**
	 * Adds the numeric id after the name, so that logs show both the name and the number that is
	 * stored.
	 */
	@Override
	public String toString() {
		// Enum's own toString() returns the constant name, so this yields text such as
		// ADD_GROUP(6) or DUMMY(0). Because of the added suffix, passing this output to
		// valueOf(String) would fail; name() must be used for name-based lookups.
		return super.toString() + "(" + id + ")";
	}
}
