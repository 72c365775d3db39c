package com.norvatro.plugins.contentmanagement.templates.statictemplate.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.templates.statictemplate.StaticTemplatePart;
import com.norvatro.services.aop.WovenJoinPoint;

import java.util.List;

/**
 * AspectWerkz join point of IStaticTemplatePartDaoImpl.getChildParts(StaticTemplatePart): runs the
 * advice that matches the method, then its aw$original body.
 */
final class IStaticTemplatePartDaoImpl_1_2030353015__1856346751___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			IStaticTemplatePartDaoImpl.class, "getChildParts",
			"aw$original$_AW_$getChildParts$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl",
			StaticTemplatePart.class);

	static List invoke(IStaticTemplatePartDaoImpl callee, StaticTemplatePart staticTemplatePart,
			Object caller) {
		return (List) JOIN_POINT.invoke(callee, caller, new Object[] {staticTemplatePart});
	}
}
