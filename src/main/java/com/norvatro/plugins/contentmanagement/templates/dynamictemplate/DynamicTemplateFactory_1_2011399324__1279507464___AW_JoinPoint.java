package com.norvatro.plugins.contentmanagement.templates.dynamictemplate;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of DynamicTemplateFactory.createTemplate(AbstractWorkspace, String,
 * String): runs the advice that matches the method, then its aw$original body.
 */
final class DynamicTemplateFactory_1_2011399324__1279507464___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			DynamicTemplateFactory.class, "createTemplate",
			"aw$original$_AW_$createTemplate$_AW_$com_norvatro_plugins_contentmanagement_templates_dynamictemplate_DynamicTemplateFactory",
			AbstractWorkspace.class, String.class, String.class);

	static DynamicTemplate invoke(DynamicTemplateFactory callee, AbstractWorkspace site,
			String name, String description, Object caller) throws WisException {
		return (DynamicTemplate) JOIN_POINT.invoke(callee, caller,
				new Object[] {site, name, description});
	}
}
