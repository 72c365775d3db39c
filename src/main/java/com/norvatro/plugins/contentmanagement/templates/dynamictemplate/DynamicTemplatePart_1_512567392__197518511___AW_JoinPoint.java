package com.norvatro.plugins.contentmanagement.templates.dynamictemplate;

import com.norvatro.services.aop.WovenJoinPoint;
import com.norvatro.util.propertychange.PropertyChangeListener;

/**
 * AspectWerkz join point of DynamicTemplatePart.addPropertyChangeListener(PropertyChangeListener):
 * runs the advice that matches the method, then its aw$original body.
 */
final class DynamicTemplatePart_1_512567392__197518511___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			DynamicTemplatePart.class, "addPropertyChangeListener",
			"aw$original$_AW_$addPropertyChangeListener$_AW_$com_norvatro_plugins_contentmanagement_templates_dynamictemplate_DynamicTemplatePart",
			PropertyChangeListener.class);

	static void invoke(DynamicTemplatePart callee, PropertyChangeListener changeListener,
			Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {changeListener});
	}
}
