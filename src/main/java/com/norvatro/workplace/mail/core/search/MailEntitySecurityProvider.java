package com.norvatro.workplace.mail.core.search;

import com.norvatro.kernel.search.api.SpiderEntitySecurityProvider;
import com.norvatro.workplace.mail.api.Message;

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
		/* every message is currently viewable */
		return true;
	}
}
