package com.norvatro.plugins.contentmanagement.templates.dynamictemplate;

import com.norvatro.WisException;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of DynamicTemplate.createPart(int, int): runs the advice that matches the
 * method, then its aw$original body.
 */
final class DynamicTemplate_1_647705265_1986394728___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			DynamicTemplate.class, "createPart",
			"aw$original$_AW_$createPart$_AW_$com_norvatro_plugins_contentmanagement_templates_dynamictemplate_DynamicTemplate",
			int.class, int.class);

	static DynamicTemplatePart invoke(DynamicTemplate callee, int row, int column, Object caller)
			throws WisException {
		return (DynamicTemplatePart) JOIN_POINT.invoke(callee, caller, new Object[] {row, column});
	}
}
