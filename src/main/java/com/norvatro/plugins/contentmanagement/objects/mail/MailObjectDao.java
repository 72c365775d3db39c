/*
 * Stores the layout settings of each mail reader: fetch, create or update the layout record tied
 * to a reader, on top of the general object storage it extends.
 */
package com.norvatro.plugins.contentmanagement.objects.mail;

import com.norvatro.plugins.contentmanagement.objects.ObjectDao;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.MailReaderLayout;

public interface MailObjectDao
			extends ObjectDao {

	public MailReaderLayout getLayout(IMailReader mailreader);
	
	public MailReaderLayout createLayout(IMailReader mailreader);
	
	public void updateLayout(MailReaderLayout layout);
	
}
