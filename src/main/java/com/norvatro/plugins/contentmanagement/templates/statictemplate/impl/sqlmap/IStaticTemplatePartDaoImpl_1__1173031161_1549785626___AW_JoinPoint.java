package com.norvatro.plugins.contentmanagement.templates.statictemplate.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.templates.statictemplate.StaticTemplatePart;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of IStaticTemplatePartDaoImpl.get_2(int): runs the advice that matches
 * the method, then its aw$original body.
 */
final class IStaticTemplatePartDaoImpl_1__1173031161_1549785626___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			IStaticTemplatePartDaoImpl.class, "get_2",
			"aw$original$_AW_$get$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl",
			int.class);

	static StaticTemplatePart invoke(IStaticTemplatePartDaoImpl callee, int id, Object caller) {
		return (StaticTemplatePart) JOIN_POINT.invoke(callee, caller, new Object[] {id});
	}
}
