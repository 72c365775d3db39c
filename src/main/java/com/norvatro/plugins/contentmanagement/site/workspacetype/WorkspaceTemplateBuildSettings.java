/*
 * Holds the per-template switches that say which kinds of entity (units, groups, users) a
 * workspace template is built for, kept as flags in one mask. Each switch has a getter that needs
 * view permission and a setter that needs edit permission, both checked against the owning
 * template. Setters only change the in-memory mask; update writes the whole object through the
 * DAO. isBuildForEntity maps an entity to its switch by its runtime type.
 */
package com.norvatro.plugins.contentmanagement.site.workspacetype;

import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.util.math.BitMask;

@Secured
public class WorkspaceTemplateBuildSettings {

	/**
	 * Leaves template and entityTypes null, so entityTypes must be filled in before any flag
	 * accessor is called, since they all dereference it.
	 */
	public WorkspaceTemplateBuildSettings() {}
	
	public WorkspaceTemplateBuildSettings(WorkspaceTemplate template) {
		this.template = template;
		
		// Passes the user flag as the mask's starting value, so new settings begin with users as
		// the build target.
		entityTypes = new BitMask(ENTITY_TYPE_USER);
	}
	
	//////////
	//FIELDS//
	//////////
	private WorkspaceTemplate template;
	/**
	 * Holds all three switches, each under its own distinct key.
	 */
	private BitMask entityTypes;

	/////////////
	//CONSTANTS//
	/////////////
	private static final int ENTITY_TYPE_UNIT = 1;
	/**
	 * The values 1, 2 and 4 are distinct powers of two, so no two entity types share a key.
	 */
	private static final int ENTITY_TYPE_GROUP = 2;
	private static final int ENTITY_TYPE_USER = 4;

	///////
	//DAO//
	///////
	protected static WorkspaceTemplateBuildDao getDao() {
		return DaoConfigurator.getDao(WorkspaceTemplateBuildDao.class);
	}

	//////////
	//ACCESS//
	//////////
	@Unchecked
	public WorkspaceTemplate getTemplate() {
		return template;
	}
	
	//////////
	//CRUD//
	//////////
	@MethodPermission(type=PermissionConstants.WORKSPACE_TEMPLATE_EDIT, target="this.template")
	public void update() {
		// Saves the current flags as a whole, so changes made through the setters last only once
		// this is called.
		getDao().updateSettings(this);
	}

	//////////
	//QUERY//
	//////////
	@MethodPermission(type=PermissionConstants.WORKSPACE_TEMPLATE_VIEW, target="this.template")
	public boolean isBuildEnabled() {
		// True as soon as any one type is enabled; with only the user flag set it returns true.
		return this.isBuildForUnits() || this.isBuildForGroups() || this.isBuildForUsers();
	}
	
	@MethodPermission(type=PermissionConstants.WORKSPACE_TEMPLATE_VIEW, target="this.template")
	public boolean isBuildForUnits() {
		return this.entityTypes.get(ENTITY_TYPE_UNIT);
	}

	@MethodPermission(type=PermissionConstants.WORKSPACE_TEMPLATE_EDIT, target="this.template")
	public void setBuildForUnits(boolean enabled) {
		this.entityTypes.set(ENTITY_TYPE_UNIT, enabled);
	}

	@MethodPermission(type=PermissionConstants.WORKSPACE_TEMPLATE_VIEW, target="this.template")
	public boolean isBuildForGroups() {
		return this.entityTypes.get(ENTITY_TYPE_GROUP);
	}

	@MethodPermission(type=PermissionConstants.WORKSPACE_TEMPLATE_EDIT, target="this.template")
	public void setBuildForGroups(boolean enabled) {
		this.entityTypes.set(ENTITY_TYPE_GROUP, enabled);
	}

	@MethodPermission(type=PermissionConstants.WORKSPACE_TEMPLATE_VIEW, target="this.template")
	public boolean isBuildForUsers() {
		return this.entityTypes.get(ENTITY_TYPE_USER);
	}

	@MethodPermission(type=PermissionConstants.WORKSPACE_TEMPLATE_EDIT, target="this.template")
	public void setBuildForUsers(boolean enabled) {
		this.entityTypes.set(ENTITY_TYPE_USER, enabled);
	}

	/**
	 * Checks run in order unit, group, user, so an entity matching more than one type takes the
	 * first; null or any other type yields false.
	 */
	@MethodPermission(type=PermissionConstants.WORKSPACE_TEMPLATE_VIEW, target="this.template")
	public boolean isBuildForEntity(Entity entity) {
		if(entity instanceof Unit) return this.isBuildForUnits();
		if(entity instanceof Group) return this.isBuildForGroups();
		if(entity instanceof User) return this.isBuildForUsers();
		return false;
	}
}
