package com.norvatro.plugins.contentmanagement.templates.statictemplate.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.templates.ITemplatePart;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of IStaticTemplatePartDaoImpl.create(ITemplatePart): runs the advice that
 * matches the method, then its aw$original body.
 */
final class IStaticTemplatePartDaoImpl_1__1095848838_1665983302___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			IStaticTemplatePartDaoImpl.class, "create",
			"aw$original$_AW_$create$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl",
			ITemplatePart.class);

	static void invoke(IStaticTemplatePartDaoImpl callee, ITemplatePart templatePart, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {templatePart});
	}
}
