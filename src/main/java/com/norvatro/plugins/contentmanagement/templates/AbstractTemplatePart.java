/*
 * Base for parts that belong to one template and take their type from it. That type picks the
 * factory whose part DAO counts, updates and deletes the part. update and delete run pre hook, DAO
 * call, post hook, with all hooks empty here and any VetoException rethrown as a localized
 * WisException.
 */
package com.norvatro.plugins.contentmanagement.templates;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.security.Unchecked;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.VetoException;

/**
 * This is the abstract class which all instances of {@link ITemplatePart} should derive from.
 */
public abstract class AbstractTemplatePart<TemplateType extends ITemplate> implements ITemplatePart<TemplateType> {
	protected int id;
	/**
	 * Must be set before getType, isInUse, update or delete, since each one dereferences it; the
	 * default constructor leaves it null.
	 */
	protected TemplateType template;

	/**
	 * Default constructor to be used by the Factory only.
	 */
	public AbstractTemplatePart() { }

	public AbstractTemplatePart(TemplateType template) {
		this.template = template;
	}

	@Unchecked
	public int getId() {
		return id;
	}

	@Unchecked
	public TemplateType getTemplate() {
		return template;
	}

	@Unchecked
	public ITemplate.Type getType() {
		return this.template.getType();
	}

	public boolean isInUse() {
		// A part is in use when the DAO reports at least one usage, so a count of 0 means it is
		// free.
		return TemplateTypesHandler.getFactory(this.template.getType()).getTemplatePartDao().countUsage(this) > 0;
	}

	@Transactional
	@Unchecked
	public void delete() throws WisException {
		try {
			doPreDeleteLogic();
			doDelete();
			doPostDeleteLogic();
		} catch (VetoException e) {
			throw new WisException(KeywordConstants.EXCEPTION_TEMPLATE_PART_DELETION_FAILED.getLocalized(), e);
		}
	}

	protected void doPreDeleteLogic() throws VetoException, WisException {
	}

	private void doDelete() {
		ITemplatePartDao templatePartDao = TemplateTypesHandler.getFactory(this.template.getType()).getTemplatePartDao();
		templatePartDao.delete(this);
	}

	protected void doPostDeleteLogic() throws VetoException, WisException {
	}

	@Transactional
	public void update() throws WisException {
		try {
			doPreUpdateLogic();
			doUpdate();
			doPostUpdateLogic();
		} catch (VetoException e) {
			throw new WisException(KeywordConstants.EXCEPTION_TEMPLATE_PART_UPDATING_FAILED.getLocalized(), e);
		}
	}

	protected void doPreUpdateLogic() throws VetoException, WisException {
	}

	private void doUpdate() {
		ITemplatePartDao templatePartDao = TemplateTypesHandler.getFactory(this.template.getType()).getTemplatePartDao();
		templatePartDao.update(this);
	}

	protected void doPostUpdateLogic() throws VetoException, WisException {
	}

	@Override
	@Unchecked
	public int hashCode() {
		// Keeps equal ids on equal hashes: id 10 gives 2.
		return this.id %8;
	}

	@Override
	@Unchecked
	public boolean equals(Object that) {
		// Equality is by id alone, so parts of different templates or types that share an id
		// compare equal.
		return that != null && that instanceof AbstractTemplatePart && ((AbstractTemplatePart) that).id == this.id;
	}

	@Override
	@Unchecked
	public String toString() {
		return "TemplatePart id: " + this.id + " type: " + getType();
	}
}
