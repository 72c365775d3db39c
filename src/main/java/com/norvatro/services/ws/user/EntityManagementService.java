/*
 * Service over users, groups and units that turns ids and beans into domain objects and back.
 * Lookups go either through factories obtained from ServiceLocator or directly to the
 * UserFactoryImpl and UnitFactoryImpl singletons. Beans passed in are first rebuilt into User
 * objects with UserBeanFactory.constructUserFromBean. Group membership changes and login lookups
 * log failures and wrap them in RuntimeException. getUser and getUserByLogin report a missing user
 * as null.
 */
package com.norvatro.services.ws.user;

import com.norvatro.entity.beans.EntityBean;
import com.norvatro.entity.beans.GroupBean;
import com.norvatro.entity.beans.UnitBean;
import com.norvatro.entity.beans.UserBean;
import com.norvatro.plugins.usermanagement.entity.NoSuchEntityException;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControlImpl;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.group.api.GroupFactory;
import com.norvatro.plugins.usermanagement.unit.UnitFactoryImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.unit.api.UnitFactory;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.plugins.usermanagement.user.api.UserFactory;
import com.norvatro.security.authentication.AuthFactory;
import com.norvatro.security.authentication.AuthToken;
import com.norvatro.security.authentication.exceptions.AuthenticationException;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.beans.entity.EntityBeanFactory;
import com.norvatro.services.beans.entity.group.GroupBeanFactory;
import com.norvatro.services.beans.entity.unit.UnitBeanFactory;
import com.norvatro.services.beans.entity.user.UserBeanFactory;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.util.CollectionsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class EntityManagementService
{
	private static final Logger logger = 
		Logger.getLogger(EntityManagementService.class);
	
	//Helper method to convert a User domain object into a UserBean service object
	private UserBean convertUser(User user)
	{
		if(user == null)
			return null;

		return new UserBeanFactory().constructBean(user);
	}
	
	public void addUserInGroup(int userId, int groupId)
	{
		// Any exception, including a missing user or group, is logged as an error and rethrown
		// unchecked with the original as cause.
		try {
			UserFactory userFactory = 
				ServiceLocator.getService(UserFactory.class);
			
			User user = userFactory.getUser(userId);
			
			Group group = getGroupInternal(groupId);
		
			group.addMember(user);
		} catch (Exception e) {
			logger.error(e, e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	public void removeUserFromGroup(int userId, int groupId)
	{
		try {
			UserFactory userFactory = 
				ServiceLocator.getService(UserFactory.class);
			
			User user = userFactory.getUser(userId);
			
			Group group = getGroupInternal(groupId);
			
			List members = group.getMembers();
			// Removing a user who is not a member returns early without error; the check relies on
			// the members list's contains.
			if(!members.contains(user)) {
				return;
			}
			group.removeMember(user);
		} catch (Exception e) {
			logger.error(e, e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	
	public UserBean getUserByLogin(String login) 
	{
		try {
			return convertUser(UserFactoryImpl.getInstance().getUser(login));
		} catch (Exception e) {
			// A missing login yields null instead of an exception; every other failure is logged
			// and wrapped.
			if (e instanceof NoSuchEntityException)
				return null;
			logger.error(e, e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	public UserBean getUserByEmail(String email)
	{
		// Nothing is caught here, and a null from getUserByEmail becomes null through convertUser.
		return convertUser(UserFactoryImpl.getInstance().getUserByEmail(email));
	}
	
	public UserBean getUser(int userId)
	{
		try {
			return convertUser(UserFactoryImpl.getInstance().getUser(userId));
		} catch (NoSuchEntityException e) {
			return null;
		}
	}
	
	public UserBean getUserLogin(String login, String password)
		throws AuthenticationException
	{
		// AuthFactory turns the credentials into a token, and any AuthenticationException it
		// throws reaches the caller unchanged.
		AuthToken token = 
			AuthFactory.getAuthToken(login, password);
			
		return convertUser(token.getUser());
	}
	
	public void updateUser(UserBean user) throws Exception
	{
		// This is the only place the flag true is passed, and the rebuilt user is then persisted
		// with update.
		User orig = new UserBeanFactory().constructUserFromBean(user, true);
		orig.update();
	}
	
	public void updatePassword(UserBean user, String newPassword) throws Exception
	{
		User orig = new UserBeanFactory().constructUserFromBean(user, false);
		// The password is set on the rebuilt user before update, so the new value is part of what
		// gets saved.
		orig.setPassword(newPassword);
		orig.update();
	}
	
	public String getPassword(UserBean user)
	{
		User orig = new UserBeanFactory().constructUserFromBean(user, false);
		return orig.getPassword();
	}

	public String getFullname(UserBean user)
	{
		User orig = new UserBeanFactory().constructUserFromBean(user, false);
		return orig.getFullName();
	}
	
	public EntityBean[] getImplicitMemberships(UserBean userBean)
	{
		User user = new UserBeanFactory().constructUserFromBean(userBean, false);
		Entity[] memberships = user.getImplicitMemberships();
		EntityBeanFactory<Entity> factory = new EntityBeanFactory<Entity>();
		// Passing an empty array lets toArray allocate one of the right size.
		return factory.constructBeanList(Arrays.asList(memberships)).toArray(new EntityBean[]{});
	}
	
	public GroupBean[] getDirectGroups(UserBean userBean)
	{
		User user = new UserBeanFactory().constructUserFromBean(userBean, false);
		Group[] groups = user.getMemberships();
		// The array is sized to the memberships so that each group fills one slot in order.
		GroupBean[] result = new GroupBean[groups.length]; 
		
		int i = 0;
		GroupBeanFactory factory = new GroupBeanFactory();
		for(Group group: groups) {
			result[i++] = factory.constructBean(group);
		}
		
		return result;
	}
	
	public UserBean[] getAllUsers(int unitId)
	{
		// Users come from the unit fetched through UnitFactoryImpl, not through the
		// ServiceLocator-based getUnitInternal that getUnit uses.
		List<User> users = UnitFactoryImpl.getInstance().getUnit(unitId).getAllUsers();
		
		UserBean[] result = new UserBean[users.size()];
		int i=0;
		
		UserBeanFactory factory = new UserBeanFactory();
		for(User user: users) {
			result[i++] = factory.constructBean(user);
		}
		return result;
	}
	
	public UserBean[] getUsersByImplicitGroups(int inGroupId, int exclGroupId)
	{
		List result = new ArrayList();
		EntityFetchControlImpl fetchControl = new EntityFetchControlImpl();
		// The fetch control is asked to return users, and only the User objects of the result are
		// read below.
		fetchControl.setReturnUsers(true);
		
		Group inGroup = getGroupInternal(inGroupId);
		FetchResult fetchResult = inGroup.getEntities(fetchControl);
		Group exclGroup = getGroupInternal(exclGroupId);
		// For example, a user of inGroup whose implicit memberships include exclGroup is skipped,
		// while one without it is kept.
		for(User user: (User[])fetchResult.getObjects(User.class)) {
			// Only return users in the inGroup if they're not also in the exclusion group.
			if(!isMember(user, exclGroup))
				result.add(user);
		}
		
		UserBeanFactory factory = new UserBeanFactory();
		List<UserBean> beans = factory.constructBeanList(result);
		return beans.toArray(new UserBean[result.size()]);
	}
	
	private boolean isMember(Entity entity, Group group)
	{
		// Membership is judged from implicit memberships rather than the direct memberships used
		// by getDirectGroups; a position of zero or more counts as found.
		Entity[] implicitGroups = entity.getImplicitMemberships();
		int pos = CollectionsUtil.arraySearch(implicitGroups, group); 
		return pos >= 0; 
	}
	
	public GroupBean getGroup(int groupId)
	{
		return new GroupBeanFactory().constructBean(getGroupInternal(groupId));
	}
	
	public UnitBean getUnit(int unitId)
	{
		return new UnitBeanFactory().constructBean(getUnitInternal(unitId));
	}
	
	private Unit getUnitInternal(int unitId)
	{
		UnitFactory unitFactory = ServiceLocator.getService(UnitFactory.class);
		return unitFactory.getUnit(unitId);
	}
	
	private Group getGroupInternal(int groupId)
	{
		// Shared by the membership changes, getGroup and getUsersByImplicitGroups.
		GroupFactory factory = ServiceLocator.getService(GroupFactory.class);
		return factory.getGroup(groupId);
	}
}
