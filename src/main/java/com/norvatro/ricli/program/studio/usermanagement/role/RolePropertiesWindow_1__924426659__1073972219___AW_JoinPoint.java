package com.norvatro.ricli.program.studio.usermanagement.role;

import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of RolePropertiesWindow.save(PropertiesWindow.SaveCallback): runs the
 * advice that matches the method, then its aw$original body.
 */
final class RolePropertiesWindow_1__924426659__1073972219___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			RolePropertiesWindow.class, "save",
			"aw$original$_AW_$save$_AW_$com_norvatro_ricli_program_studio_usermanagement_role_RolePropertiesWindow",
			PropertiesWindow.SaveCallback.class);

	static void invoke(RolePropertiesWindow callee, PropertiesWindow.SaveCallback callback,
			Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {callback});
	}
}
