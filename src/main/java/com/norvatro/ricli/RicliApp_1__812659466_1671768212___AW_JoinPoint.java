package com.norvatro.ricli;

import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of RicliApp.dispose(): runs the advice that matches the method, then its
 * aw$original body.
 */
final class RicliApp_1__812659466_1671768212___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			RicliApp.class, "dispose",
			"aw$original$_AW_$dispose$_AW_$com_norvatro_ricli_RicliApp");

	static void invoke(RicliApp callee, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
