package com.norvatro.plugins.contentmanagement.templates.statictemplate.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.templates.ITemplate;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of IStaticTemplatePartDaoImpl.deleteAll(ITemplate): runs the advice that
 * matches the method, then its aw$original body.
 */
final class IStaticTemplatePartDaoImpl_1__2093707853_2058148949___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			IStaticTemplatePartDaoImpl.class, "deleteAll",
			"aw$original$_AW_$deleteAll$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl",
			ITemplate.class);

	static void invoke(IStaticTemplatePartDaoImpl callee, ITemplate template, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {template});
	}
}
