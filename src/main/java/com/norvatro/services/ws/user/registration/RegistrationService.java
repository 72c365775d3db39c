/*
 * Registers a user under a company unit from a UserBean, and stores or reads per-user registration
 * data as user settings under one fixed key. The short registerSingleUser delegates with no groups
 * and no info. The full version validates the bean, builds a User with an invalidated password,
 * attaches it to the unit, marks it active and creates it. It then optionally adds the user to
 * groups and saves the info map, and finally copies the new id back into the caller's bean. Any
 * failure after validation is logged and rethrown as RegistrationException carrying the original
 * message.
 */
package com.norvatro.services.ws.user.registration;

import com.norvatro.Transactional;
import com.norvatro.entity.beans.UserBean;
import com.norvatro.plugins.usermanagement.group.GroupFactoryImpl;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.unit.api.UnitFactory;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.beans.entity.user.UserBeanFactory;
import com.norvatro.services.invitation.InvitationService;
import com.norvatro.util.settings.IUserSettings;
import com.norvatro.util.settings.UserSettings;

import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class RegistrationService {
	private static final Logger logger = Logger.getLogger(RegistrationService.class);
	private UserBeanFactory userBeanFactory = new UserBeanFactory();
	
	/**
	 * Settings category under which every registration-info entry is written and from which
	 * getUserRegistrationInfo reads them all back.
	 */
	private static final String SETTINGS_KEY = "registration-info"; 

	public void setInvitationService(InvitationService invitationService) {
		// Not used at the moment...
	}
	
	public boolean isEmailUnique(String email) {
		return UserHelper.isUserEmailAddressUnique(email);
	}
	
	public boolean isLoginUnique(String login) {
		return UserHelper.isLoginNameUnique(login, null);
	}

	public void registerSingleUser(UserBean user, int companyId) throws RegistrationException {
		registerSingleUser(user, companyId, null, null);
	}

	@Transactional
	public void registerSingleUser(UserBean user, int companyId, int[] groupIds, Map<String, Object> info) throws RegistrationException {
		// Validation runs outside the try, so its RegistrationException reaches the caller
		// directly instead of being logged and wrapped again.
		validateUserBean(user);
		try {
			if (logger.isDebugEnabled())
				logger.debug("Constructing user");
			User newUser = this.userBeanFactory.constructNewUserFromBean(user);
			newUser.invalidatePassword();
			UnitFactory factory = ServiceLocator.getService(UnitFactory.class);
			Unit company = factory.getUnit(companyId);
			if (logger.isDebugEnabled())
				logger.debug("Adding user " + newUser.getLoginName());
			newUser.setUnit(company);
			newUser.setActive(true);
			// Groups and registration info are handled only after this call, so they act on the
			// created user.
			UserFactoryImpl.getInstance().createUser(newUser);
			
			if (groupIds != null) {
				addUserToGroups(newUser, groupIds);
			}
			
			if (info != null) {
				saveUserRegistrationInfo(info, newUser);
			}

			// Writes the new id back into the caller's bean; this happens only when every earlier
			// step succeeded.
			user.setId(newUser.getId());

		} catch (Exception e) {
			logger.error(e, e);
			throw new RegistrationException(e.getMessage(), e);
		}
	}

	/**
	 * Looks up each group id in array order and adds the user to it; an empty array leaves
	 * membership unchanged.
	 */
	private void addUserToGroups(User newUser, int[] groupIds) {
		for (int i : groupIds) {
			Group group = GroupFactoryImpl.getInstance().getGroup(i);
			group.addMember(newUser);
		}
	}

	/**
	 * Rejects a bean whose name, email, first name or last name is null, checked in that order.
	 * The exception has no message, so callers cannot tell which field failed, and empty strings
	 * pass.
	 */
	protected void validateUserBean(UserBean userBean) throws RegistrationException {
		if (logger.isDebugEnabled())
			logger.debug("Validating userBean " + userBean);
		if (userBean.getName() == null) {
			throw new RegistrationException();
		}
		if (userBean.getEmail() == null) {
			throw new RegistrationException();
		}
		if (userBean.getFirstName() == null) {
			throw new RegistrationException();
		}
		if (userBean.getLastName() == null) {
			throw new RegistrationException();
		}
	}
	
	/**
	 * Entry for callers holding only a bean: converts it with constructUserFromBean(user, false)
	 * and delegates to the private overload.
	 */
	public void saveUserRegistrationInfo(Map<String, Object> info, UserBean user) {
		saveUserRegistrationInfo(info, new UserBeanFactory().constructUserFromBean(user, false));
	}
	
	/**
	 * Stores each map entry as a never-expiring setting under SETTINGS_KEY, named by the entry's
	 * key; an empty map writes nothing.
	 */
	private void saveUserRegistrationInfo(Map<String, Object> info, User user) {
		UserSettings userSetting = new UserSettings(user);
		Set<Map.Entry<String, Object>> set = info.entrySet();
		for (Map.Entry<String, Object> entry : set) {
			userSetting.setUserSetting(SETTINGS_KEY, entry.getKey(), entry.getValue(), IUserSettings.ExpireType.NEVER);
		}
	}
	
	/**
	 * Returns every setting under SETTINGS_KEY for the user, which includes the entries saved by
	 * saveUserRegistrationInfo.
	 */
	public Map<String, Object> getUserRegistrationInfo(UserBean userBean) {
		User user = new UserBeanFactory().constructUserFromBean(userBean, false);
		UserSettings userSettings = new UserSettings(user);
		
		return userSettings.getAllUserSettings(SETTINGS_KEY);
	}
	
}
