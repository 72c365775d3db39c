/*
 * Pairs read-only attachment values with the files the attachment has been published as.
 * Identifier, name and size come straight from the wrapped values.
 */
package com.norvatro.workplace.mail.core.attachment;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.workplace.mail.api.attachment.Attachment;
import com.norvatro.workplace.mail.api.attachment.AttachmentValues;

import java.util.Collection;
import java.util.Collections;

public class AttachmentImpl implements Attachment {

	private final AttachmentValues delegate;
	private final Collection<IFile> publishedAs;
	
	public AttachmentImpl(AttachmentValues attachmentValues) {
		// An unpublished attachment gets an immutable empty list, so getPublishedAs never returns
		// null.
		this(attachmentValues, Collections.<IFile>emptyList());
	}
	
	public AttachmentImpl(AttachmentValues attachmentValues, Collection<IFile> publishedAs) {
		super();
		if (attachmentValues == null) {
			throw new IllegalArgumentException("attachmentValues");
		}
		if (publishedAs == null) {
			throw new IllegalArgumentException("publishedAs");
		}
		this.delegate = attachmentValues;
		// The collection is stored and later returned as the same reference, so any later changes
		// the caller makes to it show through getPublishedAs.
		this.publishedAs = publishedAs;
	}

	public Collection<IFile> getPublishedAs() {
		return publishedAs;
	}

	public String getIdentifier() {
		return delegate.getIdentifier();
	}

	public String getName() {
		return delegate.getName();
	}

	public long getSize() {
		return delegate.getSize();
	}
}
