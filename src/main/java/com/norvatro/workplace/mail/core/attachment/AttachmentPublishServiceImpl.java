/*
 * Copies a message attachment into a directory as a new file and records where it was published.
 * publish streams the attachment from the AttachmentDownloadService into a FileCreator, inside a
 * transaction when a TransactionTemplateFactory is available. A wrapping callback then saves the
 * published file through the AttachmentPersister, notifies the registered listeners, and finally
 * hands the result to the caller's callback.
 */
package com.norvatro.workplace.mail.core.attachment;

import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileCreator;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.services.download.provider.DownloadProvider;
import com.norvatro.services.transaction.TransactionTemplateFactory;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.attachment.Attachment;
import com.norvatro.workplace.mail.api.attachment.AttachmentDownloadService;
import com.norvatro.workplace.mail.api.attachment.AttachmentException;
import com.norvatro.workplace.mail.api.attachment.AttachmentPersister;
import com.norvatro.workplace.mail.api.attachment.AttachmentPublishService;
import com.norvatro.workplace.mail.api.attachment.event.AttachmentPublishEvent;
import com.norvatro.workplace.mail.api.attachment.event.AttachmentPublishListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;

public class AttachmentPublishServiceImpl implements AttachmentPublishService {

    private static final Logger logger = Logger.getLogger(AttachmentPublishServiceImpl.class);
    
    /**
     * Listeners fire in insertion order. Adding the same listener twice makes it fire twice, and
     * removeListener drops only one occurrence.
     */
    private Collection<AttachmentPublishListener> listeners = new ArrayList<AttachmentPublishListener>();
    
	public void publish(final Message message, final Attachment attachment, final String fileName, final IDirectory destination, final FileCreator creator, final FileCreator.Callback callback) throws AttachmentException {
		
		Callable<Void> callable = new Callable<Void>() {

			public Void call() throws Exception {
				
				AttachmentDownloadService attachmentDownloadService = OsgiServiceLocator.getService(AttachmentDownloadService.class);
				DownloadProvider provider = attachmentDownloadService.getDownloadProvider(message, attachment);
				
				CallbackImpl callbackWrapper = new CallbackImpl(message, attachment, provider, callback);
				
				// The id returned by initFileCreation ties createFile and the later callback calls
				// to this one creation.
				long id = creator.initFileCreation(fileName, destination, callbackWrapper);
				try {
					creator.createFile(id, provider.getInputStream());
				} catch (IOException e) {
					// Only an IOException is turned into an AttachmentException here. Other
					// exceptions leave call() and are wrapped by the outer catch.
					throw new AttachmentException(e);
				} finally {
					// Cleanup runs here and again in whichever callback fires, so a provider's
					// cleanup must tolerate being called more than once.
					provider.cleanup();
				}
				return null;
			}
		};
		
		try {
			
			TransactionTemplateFactory transactionTemplateFactory = OsgiServiceLocator.getService(TransactionTemplateFactory.class);
			// With no transaction factory, the same callable runs directly, outside any
			// transaction.
			if (transactionTemplateFactory == null) {
				callable.call();
			} else {
				transactionTemplateFactory.createTransactionTemplate().execute(callable);
			}

		} catch (Exception e) {
			throw new AttachmentException(e);
		}
	}
	
	private class CallbackImpl implements FileCreator.Callback {

		private final Message message;
		private final Attachment attachment;
		private final DownloadProvider provider;
		private final FileCreator.Callback callback;
		
		private CallbackImpl(Message message, Attachment attachment, DownloadProvider provider, FileCreator.Callback callback) {
			super();
			this.message = message;
			this.attachment = attachment;
			this.provider = provider;
			this.callback = callback;
		}
		
		public void canceled(long id) {
			provider.cleanup();
			callback.canceled(id);
		}

		/**
		 * The order matters: the published file is persisted before listeners hear of it, and the
		 * caller's callback runs last, after both.
		 */
		public void done(long id, IFileContentVersion fileContentVersion) {
			provider.cleanup();
			
			IFile file = fileContentVersion.getFile();
			addPublishedFile(message, attachment, file);
			fireAttachmentPublished(message, attachment, file);
			callback.done(id, fileContentVersion);
		}

		public void failed(long id, Throwable cause) {
			provider.cleanup();
			callback.failed(id, cause);
		}
	}
	
	private void fireAttachmentPublished(Message message, Attachment attachment, IFile file) {
		AttachmentPublishEvent event = new AttachmentPublishEvent(message, attachment, file);
		for (AttachmentPublishListener listener : listeners) {
			// A failing listener is only logged, so the remaining listeners and the caller's done
			// callback still run.
			try {
				listener.attachmentPublished(event);
			} catch (Exception e) {
				logger.error("Error while notifying listener", e);
			}
		}
	}
	
	public void addListener(AttachmentPublishListener listener) {
		listeners.add(listener);
	}

	public void removeListener(AttachmentPublishListener listener) {
		listeners.remove(listener);
	}
	
	private void addPublishedFile(Message message, Attachment attachment, IFile file) {
		getPersister().addPublishedFile(message, attachment, file);
	}
	
	/**
	 * The persister is looked up on every call instead of being cached, so the one loaded into the
	 * locator at bundle start is used.
	 */
	private AttachmentPersister getPersister() {
		return OsgiServiceLocator.getService(AttachmentPersister.class);
	}
}
