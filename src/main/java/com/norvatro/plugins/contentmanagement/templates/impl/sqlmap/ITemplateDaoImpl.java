/*
 * Loads, lists and stores templates through iBatis SQL map statements under the ITemplate package
 * namespace. A template's numeric type id is read first and mapped to an ITemplate.Type by
 * TemplateTypeTypeHandler; TemplateTypesHandler then supplies the class or the factory that builds
 * the object. Site listing runs two statements, chosen by includeShared and by whether the site's
 * unit has units above it. One statement maps template ids to type ids. The other counts the
 * templates, and that count goes into the FetchResultImpl.
 */
package com.norvatro.plugins.contentmanagement.templates.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.PageFactory;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.templates.ITemplate;
import com.norvatro.plugins.contentmanagement.templates.ITemplateDao;
import com.norvatro.plugins.contentmanagement.templates.TemplateTypesHandler;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResultImpl;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.dao.fetchcontrol.helper.sqlmap.SqlMapFetchControlWrapper;
import com.norvatro.services.dao.impl.sqlmap.DaoArgHashMap;
import com.norvatro.services.dao.impl.sqlmap.DaoArgMap;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ITemplateDaoImpl<TemplateType extends ITemplate> extends SqlMapBaseDaoTemplate<TemplateType> implements ITemplateDao<TemplateType>
{
    /**
     * Statement names such as "getTemplateType" are resolved within this namespace, which is the
     * package name of ITemplate.
     */
    public static final String NAMESPACE = ITemplate.class.getPackage().getName();

    public ITemplateDaoImpl(DaoManager daoManager)
    {
        super(daoManager, NAMESPACE);
    }

    public TemplateType get(int id)
    {
        // A null type means no row exists for the id, so get returns null instead of calling any
        // factory.
        ITemplate.Type type = getType(id);
        if (type == null)
        {
            return null;
        }
        return getTemplate(id, type);
    }

    private TemplateType getTemplate(int id, ITemplate.Type type)
    {
        // The cast is unchecked, so a template built by the type's factory reaches the caller as
        // TemplateType without any check.
        return (TemplateType) TemplateTypesHandler.getFactory(type).getTemplate(id);
    }

    public Class getClassForId(int id)
    {
        ITemplate.Type type = getType(id);
        if (type == null)
        {
            return null;
        }
        return TemplateTypesHandler.getTemplateClass(type);
    }

    public ITemplate.Type getType(int id)
    {
        // The statement returns only the type column; null here means there is no template with
        // this id.
        Integer typeId = queryForObject(Integer.class, "getTemplateType", id);
        if (typeId == null)
        {
            return null;
        }
        ITemplate.Type type = 
                new TemplateTypeTypeHandler().getInstance(typeId);
        return type;
    }

    public int countByName(String name, AbstractWorkspace site)
    {
        DaoArgMap args = new DaoArgHashMap();
        args.put("name", name);
        args.put("site", site);

        // The count is read as Number so that any numeric column type works, then narrowed to int.
        return queryForObject(Number.class, "countByName", args).intValue();
    }

    public List<IPage> getUsingPages(ITemplate template)
    {
        // The whole template is the statement parameter, and the result is a list of page ids.
        // Each page is loaded through PageFactory, one at a time, keeping the query's order.
        List pageIds = queryForList(Integer.class, "getUsingPages", template);
        PageFactory factory = PageFactory.getInstance();
        List<IPage> resultList = new ArrayList<IPage>();
        for (Iterator iterator = pageIds.iterator(); iterator.hasNext();)
        {
            int id = ((Integer)iterator.next()).intValue();
            resultList.add(factory.getPage(id));
        }
        return resultList;
    }

    public void create(ITemplate template)
    {
        insert("insertTemplate", template);
    }

    public void update(ITemplate template)
    {
        update("updateTemplate", template);
    }

    public void delete(ITemplate template)
    {
        delete("deleteTemplate", template);
    }

    public FetchResultImpl<ITemplate> getTemplatesForSite(AbstractWorkspace site, boolean includeShared, IFetchControl control)
    {
        // A default control is made when none is given. Only a search string the caller supplied
        // gets wrapped for LIKE matching, e.g. "news" becomes "%news%", and this changes the
        // caller's own control object.
        if (control == null)
        {
            control = new FetchControl();
        }
        else
        {
            if (control.getSearch() != null)
            {
                control.setSearch("%" + control.getSearch() + "%");
            }
        }
        // The site is a parameter of every statement below, so it must be set before the wrapper
        // is built and used.
        control.setDaoParam("site", site);

        SqlMapFetchControlWrapper controlWrapper = new SqlMapFetchControlWrapper(control);

        Map resultMap;
        int templateCount;
        if (includeShared)
        {
            List companies = site.getUnit().getUnitsAbove();
            control.setDaoParam("unitList", companies);

            // With no units above the site's unit, the shared query is skipped and the result is
            // the same as with includeShared false.
            if (companies.size() > 0)
            {
                // Each row becomes one map entry with st_id as key and st_type as value. The count
                // comes from a separate statement run with the same wrapper.
                resultMap = queryForMap("getAllTemplates", controlWrapper, "st_id", "st_type");
                templateCount = queryForObject(Integer.class, "countAllTemplates", controlWrapper).intValue();
            }
            else
            {
                resultMap = queryForMap("getOwnTemplates", controlWrapper, "st_id", "st_type");
                templateCount = queryForObject(Integer.class, "countOwnTemplates", controlWrapper).intValue();
            }
        }
        else
        {
            resultMap = queryForMap("getOwnTemplates", controlWrapper, "st_id", "st_type");
            templateCount = queryForObject(Integer.class, "countOwnTemplates", controlWrapper).intValue();
        }

        // the map holds template id -> template type id
        List<ITemplate> templates = new ArrayList<ITemplate>();
        TemplateTypeTypeHandler typeHandler = new TemplateTypeTypeHandler();
        // The map holds Integer keys and values, converted here. Each entry is built through its
        // type's factory, in the map's iteration order.
        for (Map.Entry<Integer, Integer> entry : (Set<Map.Entry<Integer, Integer>>) resultMap.entrySet())
        {
            templates.add(getTemplate(entry.getKey().intValue(), typeHandler.getInstance(entry.getValue().intValue())));
        }
        return new FetchResultImpl<ITemplate>(templates, control.getStartResult(), templateCount);
    }
}
