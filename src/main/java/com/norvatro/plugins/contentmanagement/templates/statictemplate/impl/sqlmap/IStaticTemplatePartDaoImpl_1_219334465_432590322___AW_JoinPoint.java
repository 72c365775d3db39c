package com.norvatro.plugins.contentmanagement.templates.statictemplate.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.templates.statictemplate.StaticTemplatePart;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of IStaticTemplatePartDaoImpl.update(StaticTemplatePart): runs the advice
 * that matches the method, then its aw$original body.
 */
final class IStaticTemplatePartDaoImpl_1_219334465_432590322___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			IStaticTemplatePartDaoImpl.class, "update",
			"aw$original$_AW_$update$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl",
			StaticTemplatePart.class);

	static void invoke(IStaticTemplatePartDaoImpl callee, StaticTemplatePart staticTemplatePart,
			Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {staticTemplatePart});
	}
}
