/*
 * Stores and loads dynamic template parts on top of the generic template-part DAO. Each write runs
 * the base class's operation together with a statement of this class, whose id is qualified by
 * NAMESPACE through applyNamespace. Create and update run the base operation first, while delete
 * and deleteAll run their own statement first and the base one last.
 */
package com.norvatro.plugins.contentmanagement.templates.dynamictemplate.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.templates.ITemplate;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplate;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplatePart;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.IDynamicTemplatePartDao;
import com.norvatro.plugins.contentmanagement.templates.impl.sqlmap.ITemplatePartDaoImpl;

import java.util.ArrayList;
import java.util.List;

public class IDynamicTemplatePartDaoImpl extends
		ITemplatePartDaoImpl<DynamicTemplatePart> implements IDynamicTemplatePartDao {
	/**
	 * Package name of DynamicTemplatePart, passed with every statement id below.
	 */
	public static final String NAMESPACE = DynamicTemplatePart.class
			.getPackage().getName();

	public IDynamicTemplatePartDaoImpl(DaoManager daoManager) {
		super(daoManager);
	}

	public DynamicTemplatePart get(int id) {
		return queryForObject(applyNamespace(
				"getDynamicTemplatePart", NAMESPACE), Integer.valueOf(id));
	}

	public List<DynamicTemplatePart> get(DynamicTemplate template) {
		List parts = new ArrayList();
		// Ids come from the base class; each id then costs one more query, and parts keep the
		// order of the id list.
		List partIds = getIds(template);

		for (Integer i : (List<Integer>) partIds) {
			int id = i.intValue();
			parts.add(get(id));
		}

		return parts;
	}

	public void create(DynamicTemplatePart part) {
		super.create(part);
		insert(applyNamespace("insertDynamicTemplatePart", NAMESPACE), part);
	}

	public void update(DynamicTemplatePart part) {
		super.update(part);
		update(applyNamespace("updateDynamicTemplatePart", NAMESPACE), part);
	}

	public void delete(DynamicTemplatePart part) {
		// The dynamic-part row is removed before the base record, the reverse of create.
		delete(
				applyNamespace("deleteDynamicTemplatePart",
						NAMESPACE), part);
		super.delete(part);
	}

	@Override
	public void deleteAll(ITemplate template) {
		delete(applyNamespace("deleteAllDynamicTemplateParts",
				NAMESPACE), template);
		super.deleteAll(template);
	}

	// Lookup by position is not implemented; always returns null.
	public DynamicTemplatePart get(DynamicTemplate template, int x,
			int y) {
		return null;
	}
}
