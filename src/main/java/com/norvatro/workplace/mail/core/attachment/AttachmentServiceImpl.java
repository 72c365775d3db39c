/*
 * Answers attachment count and list queries by passing each call to the AttachmentPersister from
 * the OsgiServiceLocator. The activator loads a PreferencesAttachmentPersister there at bundle
 * start.
 */
package com.norvatro.workplace.mail.core.attachment;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.attachment.Attachment;
import com.norvatro.workplace.mail.api.attachment.AttachmentPersister;
import com.norvatro.workplace.mail.api.attachment.AttachmentService;

import java.util.Collection;

public class AttachmentServiceImpl implements AttachmentService {

	public int getAttachmentCount(Message message) {
		return getPersister().getAttachmentCount(message);
	}

	public Collection<Attachment> getAttachments(Message message) {
		return getPersister().getAttachments(message);
	}
	
	private AttachmentPersister getPersister() {
		return OsgiServiceLocator.getService(AttachmentPersister.class);
	}
}
