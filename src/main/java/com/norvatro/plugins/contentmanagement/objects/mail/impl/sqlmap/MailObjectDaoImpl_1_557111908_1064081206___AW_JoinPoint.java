package com.norvatro.plugins.contentmanagement.objects.mail.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of MailObjectDaoImpl.create(IWisObject): runs the advice that matches the
 * method, then its aw$original body.
 */
final class MailObjectDaoImpl_1_557111908_1064081206___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			MailObjectDaoImpl.class, "create",
			"aw$original$_AW_$create$_AW_$com_norvatro_plugins_contentmanagement_objects_mail_impl_sqlmap_MailObjectDaoImpl",
			IWisObject.class);

	static void invoke(MailObjectDaoImpl callee, IWisObject wisobject, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {wisobject});
	}
}
