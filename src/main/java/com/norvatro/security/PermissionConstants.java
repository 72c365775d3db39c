/*
 * Defines the fixed catalogue of permissions: each constant pairs a numeric id with a
 * KeywordConstants entry used as its label. The constants are grouped by the kind of object they
 * guard, with blank ids left between some groups. valueOf(int) turns a stored id back into its
 * constant by scanning all values, and toString adds the id to the name. Only the id tells
 * constants apart, because several share the same keyword.
 */
package com.norvatro.security;

import com.norvatro.services.language.KeywordConstants;

public enum PermissionConstants {
	
	// COMPANY
	COMPANY_ADD(1, KeywordConstants.PERM_UNIT_ADD),
	COMPANY_DELETE(2, KeywordConstants.PERM_UNIT_DELETE),
	/**
	 * The keyword is a label, not a key: this entry, every other *_PROPERTIES_VIEW entry and
	 * LICENSE_MANAGEMENT_VIEW all use PERM_VIEW, and most *_EDIT entries use PERM_EDIT, so a
	 * keyword cannot be mapped back to one constant.
	 */
	COMPANY_PROPERTIES_VIEW(3, KeywordConstants.PERM_VIEW),
	COMPANY_PROPERTIES_EDIT(4, KeywordConstants.PERM_EDIT),

	// GROUP
	GROUP_OVERVIEW(5, KeywordConstants.PERM_GROUP_OVERVIEW),
	GROUP_ADD(6, KeywordConstants.PERM_GROUP_ADD),
	GROUP_DELETE(7, KeywordConstants.PERM_GROUP_DELETE),
	GROUP_PROPERTIES_VIEW(8, KeywordConstants.PERM_VIEW),
	GROUP_PROPERTIES_EDIT(9, KeywordConstants.PERM_EDIT),
	GROUP_MEMBERS_VIEW(10, KeywordConstants.PERM_GROUP_MEMBERS_VIEW),
	GROUP_MEMBERS_ADD(11, KeywordConstants.PERM_GROUP_MEMBERS_ADD),
	/**
	 * Ids do not run without gaps: 13–14, 20–21, 34–35, 41–42, 48–49, 73–74 and 81–83 have no
	 * constant, so valueOf with any of them throws IllegalArgumentException. Elsewhere a new group
	 * simply carries on from the last id, as WORKSPACE_MGT_OVERVIEW does at 29 after 28.
	 */
	GROUP_MEMBERS_DELETE(12, KeywordConstants.PERM_GROUP_MEMBERS_DELETE),
	
	// RESERVED
	
	// USER
	USER_OVERVIEW(15, KeywordConstants.PERM_USER_OVERVIEW),
	USER_ADD(16, KeywordConstants.PERM_USER_ADD),
	USER_DELETE(17, KeywordConstants.PERM_USER_DELETE),
	USER_PROPERTIES_VIEW(18, KeywordConstants.PERM_VIEW),
	USER_PROPERTIES_EDIT(19, KeywordConstants.PERM_EDIT),
	
	// RESERVED
	
	// ROLE
	ROLE_OVERVIEW(22, KeywordConstants.PERM_ROLE_OVERVIEW),
	ROLE_ADD(23, KeywordConstants.PERM_ROLE_ADD),
	ROLE_DELETE(24, KeywordConstants.PERM_ROLE_DELETE),
	ROLE_PROPERTIES_VIEW(25, KeywordConstants.PERM_VIEW),
	ROLE_PROPERTIES_EDIT(26, KeywordConstants.PERM_EDIT),
	ROLE_PERMISSIONS_VIEW(27, KeywordConstants.PERM_ROLE_PERMISSIONS_VIEW),
	ROLE_PERMISSIONS_EDIT(28, KeywordConstants.PERM_ROLE_PERMISSIONS_EDIT),
	
	
	// WORKSPACE
	WORKSPACE_MGT_OVERVIEW(29, KeywordConstants.PERM_WORKSPACE_MGT_OVERVIEW),
	WORKSPACE_TEMPLATE_ADD(30, KeywordConstants.PERM_WORKSPACE_TEMPLATE_ADD),
	WORKSPACE_TEMPLATE_DELETE(31, KeywordConstants.PERM_WORKSPACE_TEMPLATE_DELETE),
	WORKSPACE_TEMPLATE_VIEW(32, KeywordConstants.PERM_VIEW),
	WORKSPACE_TEMPLATE_EDIT(33, KeywordConstants.PERM_EDIT),
	
	// RESERVED
	
	WORKSPACE_ADD(36, KeywordConstants.PERM_WORKSPACE_ADD),
	WORKSPACE_DELETE(37, KeywordConstants.PERM_WORKSPACE_DELETE),
	WORKSPACE_OPEN(38, KeywordConstants.PERM_WORKSPACE_OPEN),
	WORKSPACE_PROPERTIES_VIEW(39, KeywordConstants.PERM_VIEW),
	WORKSPACE_PROPERTIES_EDIT(40, KeywordConstants.PERM_EDIT),

	// RESERVED
	
	// PAGE
	PAGE_VIEW(43, KeywordConstants.PERM_PAGE_VIEW),
	PAGE_ADD(44, KeywordConstants.PERM_PAGE_ADD),
	PAGE_DELETE(45, KeywordConstants.PERM_PAGE_DELETE),
	PAGE_PROPERTIES_VIEW(46, KeywordConstants.PERM_VIEW),
	PAGE_PROPERTIES_EDIT(47, KeywordConstants.PERM_EDIT),
	
	// RESERVED
	
	// PORTLET
	PORTLET_MOVE(50, KeywordConstants.PERM_PORTLET_MOVE),
	PORTLET_CHANGE_COLUMNS(51, KeywordConstants.PERM_PORTLET_CHANGE_COLUMNS),
	WORKSPACE_PORTLETS_ADD(52, KeywordConstants.PERM_WORKSPACE_PORTLETS_ADD),
	WORKSPACE_PORTLETS_REMOVE(53, KeywordConstants.PERM_WORKSPACE_PORTLETS_REMOVE),
	PAGE_PORTLETS_ADD(54, KeywordConstants.PERM_PAGE_PORTLETS_ADD),
	PAGE_PORTLETS_REMOVE(55, KeywordConstants.PERM_PAGE_PORTLETS_REMOVE),
	PORTLET_PROPERTIES_VIEW(56, KeywordConstants.PERM_VIEW),
	PORTLET_PROPERTIES_EDIT(57, KeywordConstants.PERM_EDIT),
	PORTLET_PRESENTATION_PROPERTIES_VIEW(58, KeywordConstants.PERM_VIEW),
	PORTLET_PRESENTATION_PROPERTIES_EDIT(59, KeywordConstants.PERM_EDIT),
	PORTLET_CONTENTS_VIEW(60, KeywordConstants.PERM_PORTLET_CONTENTS_VIEW),
	PORTLET_ANNOUNCEMENT_ITEM_ADD(61, KeywordConstants.PERM_PORTLET_ANNOUNCEMENT_ITEM_ADD),
	PORTLET_ANNOUNCEMENT_ITEM_EDIT(62, KeywordConstants.PERM_PORTLET_ANNOUNCEMENT_ITEM_EDIT),
	PORTLET_ANNOUNCEMENT_ITEM_DELETE(63, KeywordConstants.PERM_PORTLET_ANNOUNCEMENT_ITEM_DELETE),
	PORTLET_CALENDAR_ITEM_ADD(64, KeywordConstants.PERM_PORTLET_CALENDAR_ITEM_ADD),
	PORTLET_CALENDAR_ITEM_EDIT(65, KeywordConstants.PERM_PORTLET_CALENDAR_ITEM_EDIT),
	PORTLET_CALENDAR_ITEM_DELETE(66, KeywordConstants.PERM_PORTLET_CALENDAR_ITEM_DELETE),
	PORTLET_CONTENT_CONTENTS_EDIT(67, KeywordConstants.PERM_PORTLET_CONTENT_CONTENTS_EDIT),
	
	// DIRECTORY
	DIRECTORY_CONTENTS_VIEW(68, KeywordConstants.PERM_DIRECTORY_CONTENTS_VIEW),
	DIRECTORY_ADD(69, KeywordConstants.PERM_DIRECTORY_ADD),
	DIRECTORY_DELETE(70, KeywordConstants.PERM_DIRECTORY_DELETE),
	DIRECTORY_PROPERTIES_VIEW(71, KeywordConstants.PERM_VIEW),
	DIRECTORY_PROPERTIES_EDIT(72, KeywordConstants.PERM_EDIT),
	
	// RESERVED
	
	// FILE
	FILE_ADD(75, KeywordConstants.PERM_FILE_ADD),
	FILE_DELETE(76, KeywordConstants.PERM_FILE_DELETE),
	FILE_PROPERTIES_VIEW(77, KeywordConstants.PERM_VIEW),
	/**
	 * Unlike the other *_PROPERTIES_EDIT entries, this one has its own keyword rather than the
	 * shared PERM_EDIT.
	 */
	FILE_PROPERTIES_EDIT(78, KeywordConstants.PERM_FILE_PROPERTIES_EDIT),
	FILE_CONTENTS_VIEW(79, KeywordConstants.PERM_FILE_CONTENTS_VIEW),
	FILE_CONTENTS_EDIT(80, KeywordConstants.PERM_FILE_CONTENTS_EDIT),
	
	// RESERVED
	
	// FILE REACTION
	FILE_REACTION_OVERVIEW(84, KeywordConstants.PERM_FILE_REACTION_OVERVIEW),
	FILE_REACTION_ADD(85, KeywordConstants.PERM_FILE_REACTION_ADD),
	FILE_REACTION_EDIT(86, KeywordConstants.PERM_FILE_REACTION_EDIT),
	FILE_REACTION_DELETE(87, KeywordConstants.PERM_FILE_REACTION_DELETE),
	
	// DISCUSSION TOPIC
	DISCUSSION_TOPIC_OVERVIEW(88, KeywordConstants.PERM_DISCUSSION_TOPIC_OVERVIEW),
	DISCUSSION_TOPIC_ADD(89, KeywordConstants.PERM_DISCUSSION_TOPIC_ADD),
	DISCUSSION_TOPIC_EDIT(90, KeywordConstants.PERM_DISCUSSION_TOPIC_EDIT),
	DISCUSSION_TOPIC_DELETE(91, KeywordConstants.PERM_DISCUSSION_TOPIC_DELETE),
	DISCUSSION_TOPIC_CLOSE(92, KeywordConstants.PERM_DISCUSSION_TOPIC_CLOSE),
	
	// DISCUSSION MESSAGE
	DISCUSSION_MESSAGE_OVERVIEW(93, KeywordConstants.PERM_DISCUSSION_MESSAGE_OVERVIEW),
	DISCUSSION_MESSAGE_ADD(94, KeywordConstants.PERM_DISCUSSION_MESSAGE_ADD),
	DISCUSSION_MESSAGE_EDIT(95, KeywordConstants.PERM_DISCUSSION_MESSAGE_EDIT),
	DISCUSSION_MESSAGE_DELETE(96, KeywordConstants.PERM_DISCUSSION_MESSAGE_DELETE),
	
	//STUDIO
	STUDIO_LOGIN(97, KeywordConstants.PERM_STUDIO_LOGIN),
	
	// WORKSPACE MEMBERS
	WORKSPACE_MEMBERS_OVERVIEW(98, KeywordConstants.PERM_WORKSPACE_MEMBERS_OVERVIEW),
	WORKSPACE_MEMBERS_ADD(99, KeywordConstants.PERM_WORKSPACE_MEMBERS_ADD),
	WORKSPACE_MEMBERS_REMOVE(100, KeywordConstants.PERM_WORKSPACE_MEMBERS_REMOVE),
	
	// ROLE ASSIGNMENTS
	ROLE_ASSIGNMENTS_VIEW(101, KeywordConstants.PERM_ROLE_ASSIGNMENTS_VIEW),
	
	// LICENSE MANAGEMENT
	LICENSE_MANAGEMENT_EDIT(102, KeywordConstants.PERM_EDIT),
	/**
	 * Here the edit permission has the lower id (102) and view the higher (103), the reverse of
	 * the view-then-edit order the other groups use.
	 */
	LICENSE_MANAGEMENT_VIEW(103, KeywordConstants.PERM_VIEW),
	
	//FILE UNLOCK
	FILE_UNLOCK_FORCED(104, KeywordConstants.PERM_FILE_UNLOCK_FORCED),
	
	//SYNCHRONIZER
	SYNCHRONIZER_OVERVIEW(105, KeywordConstants.PERM_SYNCHRONIZER_OVERVIEW),
	SYNCHRONIZER_ADD(106, KeywordConstants.PERM_SYNCHRONIZER_ADD),
	SYNCHRONIZER_DELETE(107, KeywordConstants.PERM_SYNCHRONIZER_DELETE),
	SYNCHRONIZER_PROPERTIES_VIEW(108, KeywordConstants.PERM_VIEW),
	SYNCHRONIZER_PROPERTIES_EDIT(109, KeywordConstants.PERM_EDIT),
	
	//FILE PROPERTY
	FILE_PROPERTIES_READONLY_EDIT(110, KeywordConstants.PERM_FILE_PROPERTIES_READONLY_EDIT);

	
	/**
	 * Set only by the constructor. Every constant has a distinct value, and valueOf(int) relies on
	 * that to find exactly one match.
	 */
	private int id;
	private KeywordConstants keywordConst;
	
	private PermissionConstants(int id, KeywordConstants keywordConst) {
		this.id = id;
		this.keywordConst = keywordConst;
	}
	
	public int getId() {
		return id;
	}
	
	public KeywordConstants getKeywordConst() {
		return keywordConst;
	}
	
	/**
	 * Overloads the built-in valueOf(String), which still looks up by name. This one walks
	 * values() in declaration order and returns the first constant whose id equals the argument.
	 * For example, valueOf(6) returns GROUP_ADD, while valueOf(0) or valueOf(111) ends the loop
	 * without a match.
	 */
	public static PermissionConstants valueOf(int id) {
		for (PermissionConstants permConst : PermissionConstants.values()) {
			if (permConst.getId() == id) {
				return permConst;
			}
		}
		// Unknown ids throw rather than return null, so a caller never gets a missing constant
		// back silently.
		throw new IllegalArgumentException("There is no PermissionConstants with id " + id);
	}
	
	@Override
	public String toString() {
		// For example, GROUP_ADD prints as "GROUP_ADD(6)". name() still returns just "GROUP_ADD",
		// and valueOf(String) needs that bare name, so this text cannot be parsed back.
		return super.toString() + "(" + id + ")";
	}
	
}
