package com.norvatro.services.language.impl.jdc;

import com.norvatro.services.aop.WovenJoinPoint;
import com.norvatro.services.language.Language;

/**
 * AspectWerkz join point of ILanguageDaoImpl.getByVerityName(String): runs the advice that matches
 * the method, then its aw$original body.
 */
final class ILanguageDaoImpl_1__1530640641__1400089377___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ILanguageDaoImpl.class, "getByVerityName",
			"aw$original$_AW_$getByVerityName$_AW_$com_norvatro_services_language_impl_jdc_ILanguageDaoImpl",
			String.class);

	static Language invoke(ILanguageDaoImpl callee, String verityName, Object caller) {
		return (Language) JOIN_POINT.invoke(callee, caller, new Object[] {verityName});
	}
}
