/*
 * Loads, counts, creates, updates and deletes template parts through named SQL map statements, and
 * builds each concrete part through the factory for its template type. Getting a part by id first
 * queries the part's stored type code and turns it into an ITemplate.Type. It then asks the
 * factory registered for that type to build the part. An id with no type yields null. Listing a
 * template's parts fetches their ids and builds each one through the factory of the parent's type.
 */
package com.norvatro.plugins.contentmanagement.templates.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.templates.ITemplate;
import com.norvatro.plugins.contentmanagement.templates.ITemplatePart;
import com.norvatro.plugins.contentmanagement.templates.ITemplatePartDao;
import com.norvatro.plugins.contentmanagement.templates.TemplateFactory;
import com.norvatro.plugins.contentmanagement.templates.TemplateTypesHandler;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle all Persistent information for the ITemplatePart interface.
 * 
 * @see com.norvatro.plugins.contentmanagement.templates.ITemplatePart
 **/
public class ITemplatePartDaoImpl <TemplatePartType extends ITemplatePart> extends SqlMapBaseDaoTemplate<TemplatePartType> implements ITemplatePartDao<TemplatePartType>
{
	
	public ITemplatePartDaoImpl(DaoManager daoManager)
	{
		super(daoManager, ITemplatePart.class.getPackage().getName());
	}
	@SuppressWarnings("unchecked")
	public TemplatePartType get(int id)
	{
		// A null type means the type query found no value, so an unknown id returns null instead
		// of reaching a factory.
		ITemplate.Type type = getType(id);
		if(type == null) return null;
		else
		{
			TemplateFactory factory = TemplateTypesHandler.getFactory(type);
			return (TemplatePartType) factory.getTemplatePart(id);
		}
	}
	@SuppressWarnings("unchecked")
	public Class getClassForId(int id)
	{
		// Uses the same type lookup as get(int), so both agree on which ids exist.
		ITemplate.Type type = getType(id);
		if(type == null) return null;
		else return TemplateTypesHandler.getTemplatePartClass(type);
	}
	@SuppressWarnings("unchecked")
	public List<TemplatePartType> get(ITemplate parent)
	{
		List<TemplatePartType> parts = new ArrayList<TemplatePartType>();
		// The ids come back in the order the query returns them, and the result list keeps that
		// order.
		List<Integer> ids = getIds(parent);
		// Every part is built by the parent template's factory, not by a factory chosen from each
		// part's own stored type.
		TemplateFactory factory = TemplateTypesHandler.getFactory(parent.getType());
		for(int id : ids)
		{
			parts.add((TemplatePartType) factory.getTemplatePart(id));
		}
		return parts;
	}
	/**
	 * Get the list of ids of the parts belonging to the given template.
	 */
	protected List<Integer> getIds(ITemplate parent)
	{
		return queryForList(Integer.class, "getTemplatePartsForTemplate", parent);
	}
	public ITemplate.Type getType(int id)
	{
		// The code is read as an Integer so that a missing row or NULL column comes back as null
		// rather than failing on unboxing.
		Integer type = queryForObject(Integer.class, "getTemplatePartType", id);
		if(type == null) return null;
		// Converts the stored integer code into the matching enum constant.
		return new TemplateTypeTypeHandler().getInstance(type);
	}
	public int countUsage(TemplatePartType part)
	{
		return queryForObject( Integer.class, "countTemplatePartUsage", part );
	}
	public boolean areTemplatePartsUsed(ITemplate part)
	{
		return queryForObject( Boolean.class, "areTemplatePartsUsed", part );
	}
	public void create(TemplatePartType part)
	{
		insert( "insertTemplatePart", part );
	}
	public void update(TemplatePartType part)
	{
		update( "updateTemplatePart", part );
	}
	public void delete(TemplatePartType part)
	{
		delete( "deleteTemplatePart", part );
	}
	public <T extends ITemplate> void deleteAll(T parent)
	{
		// Removes all parts of the parent with one statement, not one delete per part.
		delete( "deleteAllTemplateParts", parent );
	}

	
}
