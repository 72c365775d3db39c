/*
 * Maps a content object type to its small icon constant by testing the type's runtime class
 * against a fixed list, and returns the unknown-type icon when nothing matches.
 */
package com.norvatro.ricli.style;

import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementPortletObjectType;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObjectType;
import com.norvatro.plugins.contentmanagement.objects.content.ContentObjectType;
import com.norvatro.plugins.contentmanagement.objects.discussion.DiscussionObjectType;
import com.norvatro.plugins.contentmanagement.objects.filereaction.LastReactionObjectType;
import com.norvatro.plugins.contentmanagement.objects.files.LastModifiedFilesObjectType;
import com.norvatro.plugins.contentmanagement.objects.mail.MailObjectType;
import com.norvatro.plugins.contentmanagement.objects.member.MemberObjectType;
import com.norvatro.plugins.contentmanagement.objects.portlet.PortletObjectType;
import com.norvatro.plugins.contentmanagement.objects.team.TeamObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;

public class ObjectIconFactory {
		
	/**
	 * The first matching instanceof wins. If any listed type extends another listed type, the
	 * subtype has to be tested before its supertype or it gets the supertype's icon. For example,
	 * a check added after PortletObjectType is never reached by a subclass of PortletObjectType.
	 */
	public static RicliImages getIcon(IWisObjectType type) {
		
		if (type instanceof AnnouncementPortletObjectType) {
			return RicliImages.OBJECT_ANNOUNCEMENTS_SMALL;
		} else if (type instanceof CalendarPortletObjectType) {
			return RicliImages.OBJECT_CALENDAR_SMALL;
		} else if (type instanceof ContentObjectType) {
			return RicliImages.OBJECT_TEXT_SMALL;
		} else if (type instanceof MailObjectType) {
			return RicliImages.OBJECT_MAIL_SMALL;
		} else if (type instanceof PortletObjectType) {
			return RicliImages.OBJECT_CUSTOM_SMALL;
		} else if (type instanceof MemberObjectType) {
			return RicliImages.OBJECT_MEMBERS_SMALL;
		} else if (type instanceof TeamObjectType) {
			return RicliImages.OBJECT_TEAMS_SMALL;
		} else if (type instanceof LastModifiedFilesObjectType) {
			// The files, discussions and file-reaction types use the constants with the _TOTAL
			// suffix rather than the plain _SMALL ones.
			return RicliImages.OBJECT_FILES_SMALL_TOTAL;
		} else if (type instanceof DiscussionObjectType) {
			return RicliImages.OBJECT_DISCUSSIONS_SMALL_TOTAL;
		} else if (type instanceof LastReactionObjectType) {
			return RicliImages.OBJECT_FILEREACTIONS_SMALL_TOTAL;
		} else {			
			return RicliImages.ICON_UNKNOWN_SMALL;
		}					
	}
	
}
