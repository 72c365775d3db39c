package com.norvatro.plugins.contentmanagement.templates.statictemplate.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.templates.ITemplatePart;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of IStaticTemplatePartDaoImpl.get(int): runs the advice that matches the
 * method, then its aw$original body.
 */
final class IStaticTemplatePartDaoImpl_1__967596077_305913871___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			IStaticTemplatePartDaoImpl.class, "get",
			"aw$original$_AW_$get$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl_2",
			int.class);

	static ITemplatePart invoke(IStaticTemplatePartDaoImpl callee, int i, Object caller) {
		return (ITemplatePart) JOIN_POINT.invoke(callee, caller, new Object[] {i});
	}
}
