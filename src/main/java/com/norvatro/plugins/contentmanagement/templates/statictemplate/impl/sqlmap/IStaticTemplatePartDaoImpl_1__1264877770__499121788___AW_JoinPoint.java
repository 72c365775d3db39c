package com.norvatro.plugins.contentmanagement.templates.statictemplate.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.templates.statictemplate.StaticTemplate;
import com.norvatro.services.aop.WovenJoinPoint;

import java.util.List;

/**
 * AspectWerkz join point of IStaticTemplatePartDaoImpl.getPlainParts(StaticTemplate): runs the
 * advice that matches the method, then its aw$original body.
 */
final class IStaticTemplatePartDaoImpl_1__1264877770__499121788___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			IStaticTemplatePartDaoImpl.class, "getPlainParts",
			"aw$original$_AW_$getPlainParts$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl",
			StaticTemplate.class);

	static List invoke(IStaticTemplatePartDaoImpl callee, StaticTemplate staticTemplate,
			Object caller) {
		return (List) JOIN_POINT.invoke(callee, caller, new Object[] {staticTemplate});
	}
}
