/*
 * Maps each template type to its factory, DAO interface and domain class. STATIC and DYNAMIC get
 * their own implementations, and any other type is sent to the generic ones. Factories come from
 * per-type singletons or from the ServiceLocator, and DAOs come from DaoConfigurator, keyed by the
 * chosen interface. Every method switches on the type, so a null type throws a
 * NullPointerException.
 */
package com.norvatro.plugins.contentmanagement.templates;

import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplate;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplateFactory;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplatePart;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.IDynamicTemplateDao;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.IDynamicTemplatePartDao;
import com.norvatro.plugins.contentmanagement.templates.statictemplate.IStaticTemplateDao;
import com.norvatro.plugins.contentmanagement.templates.statictemplate.IStaticTemplatePartDao;
import com.norvatro.plugins.contentmanagement.templates.statictemplate.StaticTemplate;
import com.norvatro.plugins.contentmanagement.templates.statictemplate.StaticTemplateFactory;
import com.norvatro.plugins.contentmanagement.templates.statictemplate.StaticTemplatePart;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;

/**
 * Small static helper class providing factory getter and object mapping for
 * different types.
 */
public class TemplateTypesHandler {
	public static TemplateFactory getFactory(ITemplate.Type type) {
		switch (type) {
		case STATIC:
			return StaticTemplateFactory.getInstance();
		case DYNAMIC:
			return DynamicTemplateFactory.getInstance();
		default:
			// Types other than STATIC and DYNAMIC get the TemplateFactory registered as a service
			// rather than a singleton.
			return ServiceLocator.getService(TemplateFactory.class);
		}
	}

    public static ITemplateDao getTemplateDao(ITemplate.Type type) {
    	Class daoClass = null;
		switch (type) {
		case STATIC:
			daoClass = IStaticTemplateDao.class;
			break;
		case DYNAMIC:
			daoClass = IDynamicTemplateDao.class;
			break;
		default:
			daoClass = ITemplateDao.class;
		}
		// The DAO is looked up by interface class, so the result is whatever DaoConfigurator has
		// bound to that interface, cast back to the base interface.
		return (ITemplateDao) DaoConfigurator.getDao(daoClass);
	}

	public static ITemplatePartDao getTemplatePartDao(ITemplate.Type type) {
    	Class daoClass;
		switch (type) {
		case STATIC:
			daoClass = IStaticTemplatePartDao.class;
			break;
		case DYNAMIC:
			daoClass = IDynamicTemplatePartDao.class;
			break;
		default:
			daoClass = ITemplatePartDao.class;
		}
		return (ITemplatePartDao) DaoConfigurator.getDao(daoClass);
	}

	public static Class getTemplateClass(ITemplate.Type type) {
		switch (type) {
			case STATIC:
				return StaticTemplate.class;
			case DYNAMIC:
				return DynamicTemplate.class;
			default:
				// The fallback is the interface itself, not a class that can be instantiated.
				return ITemplate.class;
		}
	}

	public static Class getTemplatePartClass(ITemplate.Type type) {
		switch (type) {
			case STATIC:
				return StaticTemplatePart.class;
			case DYNAMIC:
				return DynamicTemplatePart.class;
			default:
				return ITemplatePart.class;
		}
	}
}
