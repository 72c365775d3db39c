package com.norvatro.plugins.contentmanagement.templates;

import com.norvatro.WisException;
import com.norvatro.domain.DomainObjectFactory;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.security.Unchecked;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.fetchcontrol.FetchResultImpl;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.List;

/**
 * The TemplateFactory serves as the more generic factory class for any {@link ITemplate}s.
 */
public class TemplateFactory implements DomainObjectFactory<ITemplate> {

	/**
	 * Return an instance of <code>ITemplate</code> based on the given <code>id</code>.
	 * 
	 * @param id identifying the Template, which is to be retrieved.
	 * @return the template with the given id.
	 */
	@Unchecked
	public ITemplate getTemplate(int id) {
		return getTemplateDao().get(id);
	}
	
	@Unchecked
	public ITemplate get(Object id) {
		// The id is cast to Integer and unboxed, so a null id throws NullPointerException and a
		// non-Integer id throws ClassCastException.
		return getTemplate((Integer)id);
	}

	@Unchecked
	public List<? extends ITemplate> getAllTemplates(AbstractWorkspace site, boolean includeShared) {
		// Passes a null fetch control and returns only the object list of the resulting
		// FetchResultImpl.
		return getAllTemplates(site, includeShared, null).getObjects();
	}
	
	/**
	 * Returns all templates for the given site.
	 * @param site the site for which all templates should be retrieved.
	 * @param includeShared if this is set to true shared/public templates will be added.
	 * @return all templates for the given site.
	 */
	@Unchecked
	public FetchResultImpl getAllTemplates(AbstractWorkspace site, boolean includeShared, IFetchControl fc) {
		return getTemplateDao().getTemplatesForSite(site, includeShared, fc);
	}

	@Unchecked
	public boolean isExistingTemplate(AbstractWorkspace site, String templateName) {
		// A name counts as existing when at least one template of the given site carries it.
		return getTemplateDao().countByName(templateName, site) > 0;
	}
	
	/**
	 * Get the most concrete implementation of the ITemplatePart interface for a TemplatePart
	 * referenced by the given <code>id</code>.
	 * 
	 * @param id the of the TemplatePart to retrieve.
	 * 
	 * @see ITemplatePart#getType()
	 */
	@Unchecked
	public ITemplatePart getTemplatePart(int id) {
		return getTemplatePartDao().get(id);
	}

	@Unchecked
	public List<ITemplatePart> getTemplateParts(ITemplate template) {
		return getTemplatePartDao().get(template);
	}

	protected void doPreCreateLogic(ITemplate template) throws VetoException, WisException {
		// Nothing to do here yet.
	}

	protected void doPostCreateLogic(ITemplate template) throws VetoException, WisException {
		EventNotifier eventNotifier = ServiceLocator.getService(EventNotifier.class);
		// Veto listeners run first. A VetoException thrown by one propagates to the caller, and
		// the non-veto listeners are then not notified.
		eventNotifier.notifyVetoListeners(new ChangeObject(template, ObservableType.CREATED));
		eventNotifier.notifyNonVetoListeners(new ChangeObject(template, ObservableType.CREATED));
	}

	protected void doPreCreateLogic(ITemplatePart part) throws VetoException, WisException {
		// Nothing to do here yet.
	}

	protected void doPostCreateLogic(ITemplatePart part) throws VetoException, WisException {
		
	}


	protected ITemplateDao getTemplateDao() {
		// This always looks up the generic template DAO; TemplateTypesHandler is where types are
		// mapped to type-specific DAOs.
		return DaoConfigurator.getDao(ITemplateDao.class);
	}

	protected ITemplatePartDao getTemplatePartDao() {
		return DaoConfigurator.getDao(ITemplatePartDao.class);
	}
}
