/*
 * Creates, looks up and lists workspace templates through one shared instance built when the class
 * loads. Creation runs pre-create logic, the inherited create, then post-create logic. The
 * post-create step asks the shared build service to make the template's build settings. Lookups
 * and counts go straight to the template DAO, and the same build service is handed out for later
 * settings work.
 */
package com.norvatro.plugins.contentmanagement.site.workspacetype;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.site.SpaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplateFactory;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.vetoable.VetoException;

import java.util.List;

@Secured
public class WorkspaceTemplateFactoryImpl extends SpaceFactoryImpl<WorkspaceTemplate> implements WorkspaceTemplateFactory {

	/////////////
	//SINGLETON//
	/////////////
	private static WorkspaceTemplateFactoryImpl instance;
	static { instance = new WorkspaceTemplateFactoryImpl(); }
	/**
	 * Returns the one instance made in the static block, which also owns the single build service
	 * used for every template.
	 */
	@Unchecked public static WorkspaceTemplateFactoryImpl getInstance(){ return instance; }

	//////////
	//FIELDS//
	//////////
	private WorkspaceTemplateBuildService buildService = new WorkspaceTemplateBuildService();
	
	//////////
	//QUERY//
	//////////
	@MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_ADD, target = "args[0]")
	@Privileged
	public WorkspaceTemplate createWorkspaceTemplate(Unit unit, Entity owner, String name, String description) throws VetoException, WisException {
		// The permission check targets the first argument, so the caller needs add rights on the
		// given unit.
		WorkspaceTemplateImpl site = new WorkspaceTemplateImpl(unit, owner, name, description);
		this.doPreCreateLogic(site);
		super.create(site);
		// Runs after super.create, so the build settings are made only for a template that has
		// already gone through the inherited create step.
		this.doPostCreateLogic(site);
		return site;
	}
	
	@Unchecked
	public WorkspaceTemplateImpl getWorkspaceTemplate(int id) {
		return getDao().get(id);
	}
	
	@Unchecked
	public WorkspaceTemplate get(Object id) {
		// The id must be an Integer; any other type throws ClassCastException, and null throws
		// NullPointerException when unboxed to int.
		return this.getWorkspaceTemplate((Integer) id);
	}

	private ISiteWorkspaceTemplateDao getDao() {
		return DaoConfigurator.getDao(ISiteWorkspaceTemplateDao.class);
	}

	//////////
	//LOGIC//
	//////////
	@Override
	protected void doPreCreateLogic(WorkspaceTemplate object) throws VetoException, WisException {
		// Adds no steps of its own; it only delegates to the parent's checks.
		super.doPreCreateLogic(object);
	}

	@Override
	protected void doPostCreateLogic(WorkspaceTemplate template) throws VetoException, WisException {
		super.doPostCreateLogic(template);
		// Settings come after the parent's post-create work, so a veto or error there stops them
		// from being created.
		this.buildService.createSettings(template);
	}
	
	////////////////
	//INTERROGATE//
	////////////////
	@Unchecked
	public List<WorkspaceTemplate> getWorkspaceTemplates(Unit unit) {
		// Leaves out shared templates; pass true to the two-argument form to include them.
		return this.getWorkspaceTemplates(unit, false);
	}
	
	@Unchecked
	public List<WorkspaceTemplate> getWorkspaceTemplates(Unit unit, boolean includeShared) {
		return this.getDao().getWorkspaceTemplatesForUnit(unit, includeShared);
	}
	
	@Unchecked 
	public int countTemplates(){
		return this.getDao().countTemplates();
	}
	
	//////////
	//Access//
	//////////
	@Unchecked
	public WorkspaceTemplateBuildService getBuildService() {
		return buildService;
	}
}
