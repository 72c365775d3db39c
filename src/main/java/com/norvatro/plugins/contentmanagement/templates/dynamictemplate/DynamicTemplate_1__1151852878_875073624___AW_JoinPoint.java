package com.norvatro.plugins.contentmanagement.templates.dynamictemplate;

import com.norvatro.WisException;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of DynamicTemplate.cleanTemplate(): runs the advice that matches the
 * method, then its aw$original body.
 */
final class DynamicTemplate_1__1151852878_875073624___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			DynamicTemplate.class, "cleanTemplate",
			"aw$original$_AW_$cleanTemplate$_AW_$com_norvatro_plugins_contentmanagement_templates_dynamictemplate_DynamicTemplate");

	static void invoke(DynamicTemplate callee, Object caller) throws WisException {
		JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
