package com.norvatro.plugins.contentmanagement.objects.mail.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of MailObjectDaoImpl.update(IWisObject): runs the advice that matches the
 * method, then its aw$original body.
 */
final class MailObjectDaoImpl_1__12707471__1413183529___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			MailObjectDaoImpl.class, "update",
			"aw$original$_AW_$update$_AW_$com_norvatro_plugins_contentmanagement_objects_mail_impl_sqlmap_MailObjectDaoImpl",
			IWisObject.class);

	static void invoke(MailObjectDaoImpl callee, IWisObject wisobject, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {wisobject});
	}
}
