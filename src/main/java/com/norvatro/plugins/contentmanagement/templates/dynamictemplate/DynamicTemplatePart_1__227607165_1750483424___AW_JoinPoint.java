package com.norvatro.plugins.contentmanagement.templates.dynamictemplate;

import com.norvatro.services.aop.WovenJoinPoint;
import com.norvatro.util.propertychange.PropertyChangeListener;

/**
 * AspectWerkz join point of
 * DynamicTemplatePart.removePropertyChangeListener(PropertyChangeListener): runs the advice that
 * matches the method, then its aw$original body.
 */
final class DynamicTemplatePart_1__227607165_1750483424___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			DynamicTemplatePart.class, "removePropertyChangeListener",
			"aw$original$_AW_$removePropertyChangeListener$_AW_$com_norvatro_plugins_contentmanagement_templates_dynamictemplate_DynamicTemplatePart",
			PropertyChangeListener.class);

	static void invoke(DynamicTemplatePart callee, PropertyChangeListener changeListener,
			Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {changeListener});
	}
}
