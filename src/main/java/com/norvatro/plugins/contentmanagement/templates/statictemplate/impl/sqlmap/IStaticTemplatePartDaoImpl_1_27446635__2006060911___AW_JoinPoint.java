package com.norvatro.plugins.contentmanagement.templates.statictemplate.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.templates.ITemplatePart;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of IStaticTemplatePartDaoImpl.delete(ITemplatePart): runs the advice that
 * matches the method, then its aw$original body.
 */
final class IStaticTemplatePartDaoImpl_1_27446635__2006060911___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			IStaticTemplatePartDaoImpl.class, "delete",
			"aw$original$_AW_$delete$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl",
			ITemplatePart.class);

	static void invoke(IStaticTemplatePartDaoImpl callee, ITemplatePart templatePart, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {templatePart});
	}
}
