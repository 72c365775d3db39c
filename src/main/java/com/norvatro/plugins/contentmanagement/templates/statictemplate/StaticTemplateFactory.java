package com.norvatro.plugins.contentmanagement.templates.statictemplate;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.templates.TemplateFactory;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.OldPermissionConstants;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.VetoException;

import java.util.List;

public class StaticTemplateFactory extends TemplateFactory {

	/**
	 * Created lazily by getInstance.
	 */
	private static StaticTemplateFactory instance = null;

	/**
	 * Returns a StaticTemplate by its Id. Overwritten to return a StaticTemplate object.
	 * @param id the id of the Template
	 * @return the Template object with the given id
	 */
	@Unchecked
	public StaticTemplate getTemplate(int id) {
		return this.getTemplateDao().get(id);
	}

	/**
	 * Returns a StaticTemplatePart by its Id. Overwritten to return a
	 * StaticTemplatePart object.
	 * @param partId the id of the StaticTemplatePart
	 * @return the TemplatePart object with the given id
	 */
	@Unchecked
	public StaticTemplatePart getTemplatePart(int partId){
		return this.getTemplatePartDao().get(partId);
	}

	@Unchecked
	public StaticTemplatePart getTopTemplatePart(StaticTemplate aTemplate){
		return getTemplatePartDao().getTopPart(aTemplate);
	}

	@Unchecked
	public List<StaticTemplatePart> getTemplatePartChildParts(StaticTemplatePart aTemplatePart){
		return getTemplatePartDao().getChildParts(aTemplatePart);
	}


	/**
	 * @param site        The site that the Template belongs to.
	 * @param name        The Template's name.
	 * @param description The Template's description.
	 * @return An instance of class StaticTemplate.
	 * @throws WisException In case a template with this name already exists
	 *                      or the creation was vetoed.
	 */
	@MethodPermission(oldType = OldPermissionConstants.ADD_TEMPLATE, target = "args[0]")
	@Transactional
	public StaticTemplate createTemplate(AbstractWorkspace site, String name,
			String description) throws VetoException, WisException {
		// Template names are unique per site. Checking first turns a clash into a localized error
		// instead of a second template with the same name.
		if(super.isExistingTemplate(site, name))
		{
		 throw new WisException(KeywordConstants.EXCEPTION_TEMPLATE_ALREADY_EXISTS.getLocalized());
		}
		try {
			// Order matters here. Pre-create hooks can veto before anything is stored. Post-create
			// logic, which adds the top part, runs only after the DAO has created the template.
			StaticTemplate aStaticTemplate = new StaticTemplate(site, name, description);
			doPreCreateLogic(aStaticTemplate);
			this.getTemplateDao().create(aStaticTemplate);
			doPostCreateLogic(aStaticTemplate);

			return aStaticTemplate;
		}
		catch (VetoException e) {
			// Only a veto is rewrapped as a creation failure; other WisExceptions propagate
			// unchanged.
			throw new WisException(KeywordConstants.EXCEPTION_TEMPLATE_CREATION_FAILED.getLocalized(), e);
		}
	}

	/**
	 * Creates a new TemplatePart for a specific Template.
	 * @param aTemplate the Template to append its new Part into
	 * @param aTemplateParent the parent part of the new Part
	 * @param aPartOrder the position in the list of Parts, where the new Part
	 *                   should be inserted, starting with position 0
	 * @return the newly created StaticTemplatePart
	 * @throws WisException in case the creation of the Part is vetoed
	 */
	@Transactional
	@MethodPermission(oldType=OldPermissionConstants.EDIT_TEMPLATE, target = "args[0]")
	public StaticTemplatePart createTemplatePart(StaticTemplate aTemplate, StaticTemplatePart aTemplateParent, int aPartOrder, StaticTemplatePart.Dividemode aDividemode,
												 String aWidth, String aHeight,
												 boolean isLocked) throws WisException {
		try {
			// A null parent makes this a top part. aPartOrder counts from 0.
			StaticTemplatePart aPart = new StaticTemplatePart(aTemplate, aTemplateParent, aPartOrder, aDividemode, aWidth, aHeight, isLocked);
			doPreCreateLogic(aPart);
			// perform the creation
			this.getTemplatePartDao().create(aPart);
			doPostCreateLogic(aPart);
			return aPart;
		} catch (VetoException e) {
			throw new WisException(KeywordConstants.EXCEPTION_TEMPLATE_PART_CREATION_FAILED.getLocalized(), e);
		}
	}


	/**
	 * Creates the default top part for a new
	 * StaticTemplate.
	 * @param aTemplate the new StaticTemplate
	 */
	protected void doPostCreateLogic(StaticTemplate aTemplate) throws VetoException, WisException {
		super.doPostCreateLogic(aTemplate);
		// Every new template gets exactly one top part: no parent, order 0, no division, 100%
		// width and height, and unlocked.
		this.createTemplatePart(aTemplate, null, 0, StaticTemplatePart.Dividemode.NONE, "100%", "100%", false);
	}

	/**
	 * Returns the templates of the given site, optionally including shared ones.
	 */
	@Unchecked
    @Override
	public List<StaticTemplate> getAllTemplates(AbstractWorkspace site, boolean includeShared)
	{
		// Delegates to the paged variant with null as the third argument and unwraps its object
		// list.
		return this.getAllTemplates(site, includeShared, null).getObjects();
	}

	/**
	 * Returns a temporary, unsaved template part that can be used to edit the preview part.
	 */
	@Unchecked
	public StaticTemplatePart getPreviewPart() {
		// Nothing is stored here: the template and parent are null, and no create hooks or DAO
		// calls run.
		return new StaticTemplatePart(null, null, 1, StaticTemplatePart.Dividemode.NONE, "100%", "100%", false);
	}


	/**
	 * @return the dao for static templates
	 */
	@Unchecked
	public IStaticTemplateDao getTemplateDao() {
		// The DAO is looked up again on every call rather than held in a field.
		return DaoConfigurator.getDao(IStaticTemplateDao.class);
	}

	/**
	 * @return the dao for static template parts
	 */
	@Unchecked
	public IStaticTemplatePartDao getTemplatePartDao() {
		return DaoConfigurator.getDao(IStaticTemplatePartDao.class);		
	}

	/**
	 * protected constructor
	 */
	protected StaticTemplateFactory() {
	}

	/**
	 * static getInstance() method
	 * @return instance of singleton StaticTemplateFactory
	 */
	@Unchecked
	public static StaticTemplateFactory getInstance() {
		// The outer test skips the lock once the instance exists. The inner test stops two threads
		// that both saw null from creating two factories.
		if (instance == null) {
			synchronized (StaticTemplateFactory.class) {
				if(instance == null) {
					instance = new StaticTemplateFactory();
				}
			}
		}
		return instance;
	}

}
