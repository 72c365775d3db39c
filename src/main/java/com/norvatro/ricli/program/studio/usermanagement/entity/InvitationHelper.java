package com.norvatro.ricli.program.studio.usermanagement.entity;

import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControlImpl;
import com.norvatro.plugins.usermanagement.unit.UnitWorkplaceProperties;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 * Helper class that may be used to determine which info is needed to send
 * an e-mail invitation.
 */
public class InvitationHelper {
	/**
	 * @param u The user that shall receive an invitation e-mail.
	 * @return All objections why an invitation can currently not be sent, or an
	 * empty array if there is no objection against that.
	 */
	public static String[] canSendInvitationFor(final User u) {
		// Messages are ordered with the user's e-mail objection first, followed by the objections
		// of the user's unit.
		List<String> messages = new ArrayList<String>();

		if (!isValidEmail(u.getEmail())) {
			messages.add(KeywordConstants.INVITE_STUDIO_USER_WARN_EMAIL_INVALID
					.getLocalized(u.getFullName()));
		}
		
		messages.addAll(getUnitObjections(u.getUnit()));

		return toArray(messages);
	}

	/**
	 * @param entityContainer The entity that shall receive an invitation e-mail.
	 * @param searchDeep Set this to true if searching deep in the containers hierarchy
	 * for all users.
	 * @return All objections why an invitation can currently not be sent, or an
	 * empty array if there is no objection against that.
	 */
	public static String[] canSendInvitationFor(final IEntityContainer entityContainer, final boolean searchDeep) {
		EntityFetchControlImpl efc = new EntityFetchControlImpl();
		efc.setSearchDeep(searchDeep);
		efc.setReturnUsers(true);
		// Only users are fetched. searchDeep decides whether nested containers are included.
		User[] allUsers = entityContainer.getEntities(efc).getObjects(User.class);

		// determine all units that are involved
		Set<Unit> unitsInvolved = new HashSet<Unit>();
		for (User user : allUsers) {
			unitsInvolved.add(user.getUnit());
		}

		// now collect problems from all units involved
		List<String> allProblems = new ArrayList<String>();
		for (Unit unit : unitsInvolved) {
			allProblems.addAll(getUnitObjections(unit));
		}

		return toArray(allProblems);
	}

	/**
	 * @param unit The unit the user is part of.
	 * @return All objections why an invitation can currently not be sent, or an
	 * empty array if there is no objection against that.
	 */
	public static String[] canSendInvitationFor(final Unit unit) {
		List<String> messages = getUnitObjections(unit);
		return toArray(messages);
	}

	/**
	 * Quick check to see if an email is valid or not.
	 * 
	 * @param email the address to check
	 * @return true if the address contains an @
	 */
	private static boolean isValidEmail(final String email) {
		// A null address is invalid.
		if (email == null) {
			return false;
		}
		// The pattern accepts any string containing "@" anywhere. For example, "@" and "a@" pass,
		// while "a.b" fails.
		Pattern p = Pattern.compile(".*@.*");
		Matcher m = p.matcher(email);
		if (m.matches()) {
			return true;
		}
		return false;
	}

	/**
	 * @param stringList A list of strings.
	 * @return For the given list of strings the string array.
	 */
	private static String[] toArray(final List<String> stringList) {
		return stringList.toArray(new String[stringList.size()]);
	}

	/**
	 * Checks whether the unit is prepared to send e-mail invitations. All returned
	 * values can already be localized, so they may be directly displayed to the user.
	 * 
	 * @param unit The unit to check.
	 * @return All recognized objections why this unit cannot be used for sending
	 * e-mail invitations.
	 */
	private static List<String> getUnitObjections(final Unit unit) {
		// A new list is returned on each call, and callers append to or convert it directly.
		List<String> messages = new ArrayList<String>();

		UnitWorkplaceProperties properties = unit.getWorkspaceProperties();
		String workplaceUrl = properties.getWorkplaceURL();
		// A null or whitespace-only workplace URL is an objection.
		if (workplaceUrl == null || workplaceUrl.trim().length() == 0) {
			messages.add(KeywordConstants.INVITE_STUDIO_WARN_UNIT_URL_NOT_VALID
					.getLocalized());
		}

		String senderEmail = properties.getSenderEmailAddress();
		// A sender address is accepted once its trimmed length is at least 3. For example, "a@b"
		// passes and "ab" fails. No "@" is required here.
		if (senderEmail == null || senderEmail.trim().length() < 3) {
			messages.add(KeywordConstants.INVITE_STUDIO_WARN_UNIT_EMAIL_NOT_VALID
					.getLocalized());
		}

		return messages;
	}  
}
