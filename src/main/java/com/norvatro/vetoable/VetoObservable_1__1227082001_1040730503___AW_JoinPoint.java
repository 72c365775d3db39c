package com.norvatro.vetoable;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of VetoObservable.getParent(IChild): runs the advice that matches the
 * method, then its aw$original body.
 */
final class VetoObservable_1__1227082001_1040730503___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			VetoObservable.class, "getParent",
			"aw$original$_AW_$getParent$_AW_$com_norvatro_vetoable_VetoObservable",
			IChild.class);

	static IParent invoke(VetoObservable callee, IChild child, Object caller) {
		return (IParent) JOIN_POINT.invoke(callee, caller, new Object[] {child});
	}
}
