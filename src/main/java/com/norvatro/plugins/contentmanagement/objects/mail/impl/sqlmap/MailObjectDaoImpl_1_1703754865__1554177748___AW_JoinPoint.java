package com.norvatro.plugins.contentmanagement.objects.mail.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.objects.mail.IMailReader;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.MailReaderLayout;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of MailObjectDaoImpl.getLayout(IMailReader): runs the advice that matches
 * the method, then its aw$original body.
 */
final class MailObjectDaoImpl_1_1703754865__1554177748___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			MailObjectDaoImpl.class, "getLayout",
			"aw$original$_AW_$getLayout$_AW_$com_norvatro_plugins_contentmanagement_objects_mail_impl_sqlmap_MailObjectDaoImpl",
			IMailReader.class);

	static MailReaderLayout invoke(MailObjectDaoImpl callee, IMailReader reader, Object caller) {
		return (MailReaderLayout) JOIN_POINT.invoke(callee, caller, new Object[] {reader});
	}
}
