/*
 * Loads a reader's layout from MailObjectDao and sets its package-private reader field before
 * returning it.
 */
package com.norvatro.plugins.contentmanagement.objects.mail.ui;

import com.norvatro.plugins.contentmanagement.objects.mail.IMailReader;
import com.norvatro.plugins.contentmanagement.objects.mail.MailObjectDao;
import com.norvatro.services.dao.DaoConfigurator;

public class MailReaderLayoutFactory {

	public static MailReaderLayout getMailReaderLayout(IMailReader reader) {
		
		MailReaderLayout layout = 
			 getDao().getLayout(reader);
		
		if(layout != null) {
			layout.reader = reader;
		} else {
			// A reader with no stored layout causes a NullPointerException with a message, not a
			// null return.
			throw new NullPointerException("Specified reader does not have a layout");
		}
		
		return layout;
	}
	
	
	private static MailObjectDao getDao() {
		return DaoConfigurator.getDao(MailObjectDao.class); 
	}
}
