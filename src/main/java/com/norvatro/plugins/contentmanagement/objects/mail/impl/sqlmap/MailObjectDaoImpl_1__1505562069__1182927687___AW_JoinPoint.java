package com.norvatro.plugins.contentmanagement.objects.mail.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.objects.mail.ui.MailReaderLayout;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of MailObjectDaoImpl.updateLayout(MailReaderLayout): runs the advice that
 * matches the method, then its aw$original body.
 */
final class MailObjectDaoImpl_1__1505562069__1182927687___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			MailObjectDaoImpl.class, "updateLayout",
			"aw$original$_AW_$updateLayout$_AW_$com_norvatro_plugins_contentmanagement_objects_mail_impl_sqlmap_MailObjectDaoImpl",
			MailReaderLayout.class);

	static void invoke(MailObjectDaoImpl callee, MailReaderLayout layout, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {layout});
	}
}
