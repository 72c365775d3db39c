package com.norvatro.services.language.impl.jdc;

import com.norvatro.services.aop.WovenJoinPoint;
import com.norvatro.services.language.Language;

/**
 * AspectWerkz join point of ILanguageDaoImpl.getVerityName(Language): runs the advice that matches
 * the method, then its aw$original body.
 */
final class ILanguageDaoImpl_1_1307931062__913857404___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ILanguageDaoImpl.class, "getVerityName",
			"aw$original$_AW_$getVerityName$_AW_$com_norvatro_services_language_impl_jdc_ILanguageDaoImpl",
			Language.class);

	static String invoke(ILanguageDaoImpl callee, Language language, Object caller) {
		return (String) JOIN_POINT.invoke(callee, caller, new Object[] {language});
	}
}
