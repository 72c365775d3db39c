package com.norvatro.workplace.mail.core.search;

import com.norvatro.kernel.search.api.SpiderEntitySecurityProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.security.MailSecurity;

/**
 * Mail plugin - counterpart of SpiderEntitySecurityProvider for object of type Message
 */
public class MailEntitySecurityProvider implements SpiderEntitySecurityProvider
{
	/**
	 * Checks permissions to view the specified object
	 *
	 * @param object
	 *            the object the permissions are checked for
	 * @return a boolean indicating whether the current user has view permissions for the object
	 */
	public boolean hasViewPermission(Object object)
	{
		if (!Message.class.isAssignableFrom(object.getClass()))
		{
			throw new IllegalArgumentException("object is not an instance of Message");
		}
		/* a message is viewable when the contents of its representing file are */
		return OsgiServiceLocator.getService(MailSecurity.class).mayViewFileContents(((Message) object).getRepresentingFile());
	}
}
