package com.norvatro.plugins.contentmanagement.objects.mail.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of MailObjectDaoImpl.get(int): runs the advice that matches the method,
 * then its aw$original body.
 */
final class MailObjectDaoImpl_1__932360783__295988225___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			MailObjectDaoImpl.class, "get",
			"aw$original$_AW_$get$_AW_$com_norvatro_plugins_contentmanagement_objects_mail_impl_sqlmap_MailObjectDaoImpl",
			int.class);

	static IWisObject invoke(MailObjectDaoImpl callee, int id, Object caller) {
		return (IWisObject) JOIN_POINT.invoke(callee, caller, new Object[] {id});
	}
}
