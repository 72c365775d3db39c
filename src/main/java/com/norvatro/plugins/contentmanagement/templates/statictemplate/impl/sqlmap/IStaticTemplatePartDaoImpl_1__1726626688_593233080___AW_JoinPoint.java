package com.norvatro.plugins.contentmanagement.templates.statictemplate.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.templates.statictemplate.StaticTemplate;
import com.norvatro.plugins.contentmanagement.templates.statictemplate.StaticTemplatePart;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of IStaticTemplatePartDaoImpl.getTopPart(StaticTemplate): runs the advice
 * that matches the method, then its aw$original body.
 */
final class IStaticTemplatePartDaoImpl_1__1726626688_593233080___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			IStaticTemplatePartDaoImpl.class, "getTopPart",
			"aw$original$_AW_$getTopPart$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl",
			StaticTemplate.class);

	static StaticTemplatePart invoke(IStaticTemplatePartDaoImpl callee,
			StaticTemplate staticTemplate, Object caller) {
		return (StaticTemplatePart) JOIN_POINT.invoke(callee, caller,
				new Object[] {staticTemplate});
	}
}
