package com.norvatro.plugins.contentmanagement.templates.dynamictemplate;

import com.norvatro.WisException;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of DynamicTemplate.movePart(DynamicTemplatePart, int, int): runs the
 * advice that matches the method, then its aw$original body.
 */
final class DynamicTemplate_1__932832398__798887471___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			DynamicTemplate.class, "movePart",
			"aw$original$_AW_$movePart$_AW_$com_norvatro_plugins_contentmanagement_templates_dynamictemplate_DynamicTemplate",
			DynamicTemplatePart.class, int.class, int.class);

	static void invoke(DynamicTemplate callee, DynamicTemplatePart part, int row, int column,
			Object caller) throws WisException {
		JOIN_POINT.invoke(callee, caller, new Object[] {part, row, column});
	}
}
