/*
 * Turns a message attachment into a download whose bytes are fetched only when the stream is
 * requested. getDownloadProvider just captures the message and attachment, and getInputStream asks
 * each registered MailParser in turn for the attachment's content.
 */
package com.norvatro.workplace.mail.core.attachment;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.services.download.provider.DownloadProvider;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.attachment.AttachmentDownloadService;
import com.norvatro.workplace.mail.api.attachment.AttachmentValues;
import com.norvatro.workplace.mail.api.parser.MailParser;
import com.norvatro.workplace.mail.core.impl.InputStreamProviderImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public class AttachmentDownloadServiceImpl implements AttachmentDownloadService {

	public DownloadProvider getDownloadProvider(Message message, AttachmentValues attachment) {
		return new AttachmentDownloadProvider(message, attachment);
	}
	
	private final class AttachmentDownloadProvider implements DownloadProvider {

		private final Message message;
		private final AttachmentValues attachment;
		
		private AttachmentDownloadProvider(Message message, AttachmentValues attachment) {
			super();
			this.message = message;
			this.attachment = attachment;
		}

		@Override
		public String getFileName() {
			return attachment.getName();
		}

		@Override
		public long getFileSize() {
			return attachment.getSize();
		}
		
		/**
		 * Nothing needs releasing, because no state is held between calls. Streams returned by
		 * getInputStream are the caller's to close.
		 */
		@Override
		public void cleanup() {
			// Do nothing
		}

		/**
		 * Reads from the message's representing file and returns the first non-null stream any
		 * parser gives for the attachment identifier; a null result moves on to the next parser.
		 * If no parsers are found, or every one returns null, the loop ends and the final
		 * IOException is thrown.
		 */
		@Override
		public InputStream getInputStream() throws IOException {
			try {
				IFile file = message.getRepresentingFile();
				Collection<MailParser> parsers = OsgiServiceLocator.getServices(MailParser.class).values();
				
				for (MailParser parser : parsers) {
					InputStream is = parser.getAttachmentStream(file.getName(), new InputStreamProviderImpl(file), attachment.getIdentifier());
					
					if (is != null) {
						return is;
					}
				}
				
			} catch (Exception e) {
				// Any failure is rewrapped as a new IOException with the original as its cause.
				// This includes an IOException from a parser or a NullPointerException from a null
				// representing file.
				throw (IOException) new IOException().initCause(e);
			}
			
			throw new IOException("Attachment could not be retrieved");
		}
	}
}
