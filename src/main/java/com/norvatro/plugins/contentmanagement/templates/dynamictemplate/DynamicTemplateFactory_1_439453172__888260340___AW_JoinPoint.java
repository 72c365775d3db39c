package com.norvatro.plugins.contentmanagement.templates.dynamictemplate;

import com.norvatro.WisException;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of DynamicTemplateFactory.createTemplatePart(DynamicTemplate, int, int,
 * int): runs the advice that matches the method, then its aw$original body.
 */
final class DynamicTemplateFactory_1_439453172__888260340___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			DynamicTemplateFactory.class, "createTemplatePart",
			"aw$original$_AW_$createTemplatePart$_AW_$com_norvatro_plugins_contentmanagement_templates_dynamictemplate_DynamicTemplateFactory",
			DynamicTemplate.class, int.class, int.class, int.class);

	static DynamicTemplatePart invoke(DynamicTemplateFactory callee, DynamicTemplate template,
			int x, int y, int collapse, Object caller) throws WisException {
		return (DynamicTemplatePart) JOIN_POINT.invoke(callee, caller,
				new Object[] {template, x, y, collapse});
	}
}
