/*
 * Models a stored template that belongs to a workspace, with a permission annotation on each
 * accessor and lifecycle method. Every DAO call goes through
 * TemplateTypesHandler.getFactory(type), so the type field decides which factory, and so which
 * template and part DAOs, serve this object. update and delete each run a fixed three-step
 * sequence: pre hook, DAO write, post hook. Any VetoException from those steps is rethrown as a
 * localized WisException, and subclasses change only the protected hooks. Sharing rules come from
 * the superclass, fed by the unit of the owning site and the units of the spaces whose pages use
 * this template.
 */
package com.norvatro.plugins.contentmanagement.templates;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.domain.IParent;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.OldPermissionConstants;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.shareable.AbstractDuoStateShareable;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTemplate extends AbstractDuoStateShareable implements ITemplate {
	protected int id;
	protected String name;
	protected String description;
	protected AbstractWorkspace site;
	/**
	 * Selects the factory for every DAO lookup below; a null type makes those lookups throw a
	 * NullPointerException in the switch.
	 */
	protected ITemplate.Type type;

	/**
	 * Default constructor to be used by the Factory only.
	 */
	public AbstractTemplate() { }

	protected AbstractTemplate(String name, String description, AbstractWorkspace site, ITemplate.Type type) {
		this.name = name;
		this.description = description;
		this.site = site;
		this.type = type;
		// Goes through the overriding setShared below, so a template built with this constructor
		// starts unshared.
		setShared(false);
	}

	@Unchecked
	public int getId() {
		return this.id;
	}

	@Unchecked
	public ITemplate.Type getType() {
		return type;
	}

	@MethodPermission(oldType = OldPermissionConstants.EDIT_TEMPLATE)
	public void setName(String templateName) {
		this.name = templateName;
	}

	@Unchecked
	public String getName() {
		return name;
	}

	@MethodPermission(oldType = OldPermissionConstants.EDIT_TEMPLATE)
	public void setDescription(String description) {
		this.description = description;
	}

	@MethodPermission(oldType = OldPermissionConstants.READ_TEMPLATE)
	public String getDescription() {
		return description;
	}

	@Unchecked
	public AbstractWorkspace getSite() {
		return site;
	}

	@MethodPermission(oldType = OldPermissionConstants.READ_TEMPLATE)
	public List<IPage> getUsingPages() {
		ITemplateDao dao = TemplateTypesHandler.getFactory(this.type).getTemplateDao();
		return dao.getUsingPages(this);
	}

	/**
	 * Collects the units of all spaces whose pages use this template.
	 */
	@Override
	@MethodPermission(oldType = OldPermissionConstants.READ_TEMPLATE)
	public boolean isShareDisablingAllowed() {
		// Each using page adds its space's unit, so two pages in one space add that unit twice;
		// with no using pages an empty array is passed on.
		List<IPage> usingPages = getUsingPages();
		ArrayList<Entity> entities = new ArrayList<Entity>();
		for (IPage page : usingPages) {
			entities.add(page.getSpace().getUnit());
		}
		return isShareDisablingAllowed(entities.toArray(new Entity[0]));
	}

	@Override
	@MethodPermission(oldType = OldPermissionConstants.READ_TEMPLATE)
	protected Entity getSharingEntity() {
		return getSite().getUnit();
	}

	@Override
	@MethodPermission(oldType = OldPermissionConstants.EDIT_TEMPLATE)
	public void setShared(boolean shared) {
		super.setShared(shared);
	}

	@MethodPermission(oldType = OldPermissionConstants.EDIT_TEMPLATE)
	@Transactional
	public void update() throws WisException {
		// Veto listeners are asked only in doPostUpdateLogic, after dao.update has run, and a veto
		// there comes out as the no-rights WisException.
		try {
			doPreUpdateLogic();
			doUpdate();
			doPostUpdateLogic();
		} catch (VetoException e) {
			throw new WisException(KeywordConstants.EXCEPTION_SITE_PAGE_TEMPLATE_CHANGE_NO_RIGHTS.getLocalized(), e);
		}
	}

	protected void doPreUpdateLogic() throws VetoException, WisException {
	}

	private void doUpdate() {
		ITemplateDao dao = TemplateTypesHandler.getFactory(this.type).getTemplateDao();
		dao.update(this);
	}

	protected void doPostUpdateLogic() throws VetoException, WisException {
		EventNotifier eventNotifier = ServiceLocator.getService(EventNotifier.class);
		// Veto listeners run before non-veto listeners, so a veto stops the second notification.
		eventNotifier.notifyVetoListeners(new ChangeObject(this, ObservableType.MODIFIED));
		eventNotifier.notifyNonVetoListeners(new ChangeObject(this, ObservableType.MODIFIED));
	}

	@MethodPermission(oldType = OldPermissionConstants.READ_TEMPLATE)
	public boolean inUse() {
		// Check if any pages are using this template first.
		List<IPage> usingPages = getUsingPages();
		// Pages are checked first, and a page hit settles the answer without querying the parts.
		if (usingPages.size() > 0) {
			return true;
		} else {
			// Otherwise the template counts as used if any of its parts are used.
			return TemplateTypesHandler.getFactory(this.type).getTemplatePartDao().areTemplatePartsUsed(this);
		}
	}

	@MethodPermission(oldType = OldPermissionConstants.DELETE_TEMPLATE)
	@Transactional
	public void delete() throws WisException {
		try {
			doPreDeleteLogic();
			doDelete();
			doPostDeleteLogic();
		} catch (VetoException e) {
			throw new WisException(KeywordConstants.EXCEPTION_TEMPLATE_DELETION_FAILED.getLocalized(), e);
		}
	}

	protected void doPreDeleteLogic() throws WisException, VetoException {
		// A template that is used by a page, or whose parts are used, is refused with its id in
		// the message before any listener is told.
		if (inUse()) {
			throw new WisException(KeywordConstants.EXCEPTION_TEMPLATE_IN_USE.getLocalized(Integer.valueOf(this.id)));
		}

		EventNotifier eventNotifier = ServiceLocator.getService(EventNotifier.class);
		// Veto listeners are asked before anything is deleted, so a veto leaves both the parts and
		// the template in place.
		eventNotifier.notifyVetoListeners(new ChangeObject(this, ObservableType.DELETE));

		// Mind the order. Parts first, then Template.
		ITemplatePartDao templatePartDao = TemplateTypesHandler.getFactory(this.type).getTemplatePartDao();
		templatePartDao.deleteAll(this);
	}

	private void doDelete() {
		ITemplateDao templateDao = TemplateTypesHandler.getFactory(this.type).getTemplateDao();
		templateDao.delete(this);
	}

	protected void doPostDeleteLogic() throws VetoException, WisException {
		EventNotifier eventNotifier = ServiceLocator.getService(EventNotifier.class);
		// Only non-veto listeners hear about the finished delete, since veto listeners were
		// already asked in doPreDeleteLogic.
		eventNotifier.notifyNonVetoListeners(new ChangeObject(this, ObservableType.DELETE));
	}

	@SystemPermission
	public IParent getIParent() {
		return getSite();
	}

	@Override
	@Unchecked
	public int hashCode() {
		// Matches equals, which compares ids only: id 13 and id 21 both hash to 5, and a negative
		// id gives a negative hash.
		return this.id % 8;
	}

	@Override
	@Unchecked
	public boolean equals(Object that) {
		// Any two AbstractTemplate instances with the same id are equal, whatever their concrete
		// class or type.
		return that != null && that instanceof AbstractTemplate && this.id == ((AbstractTemplate) that).id;
	}

	@Override
	@Unchecked
	public String toString() {
		return "Template id: " + id + ", type: " + type;
	}
}
