package com.norvatro.services.context;

import com.norvatro.services.aop.WovenJoinPoint;
import com.norvatro.services.language.Language;

/**
 * AspectWerkz join point of RequestContext.getLanguage(): runs the advice that matches the method,
 * then its aw$original body.
 */
final class RequestContext_1__228760694_230343613___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			RequestContext.class, "getLanguage",
			"aw$original$_AW_$getLanguage$_AW_$com_norvatro_services_context_RequestContext");

	static Language invoke(Object caller) {
		return (Language) JOIN_POINT.invoke(null, caller, new Object[0]);
	}
}
