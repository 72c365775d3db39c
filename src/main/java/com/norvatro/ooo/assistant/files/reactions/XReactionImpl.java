/*
 * Read-only UNO view of one file reaction: author, text and creation time come from the wrapped
 * FileReaction, and the XVersion is the one resolved by the caller.
 */
package com.norvatro.ooo.assistant.files.reactions;

import com.norvatro.assistant.filesystem.afs.api.FileReaction;
import com.norvatro.ooo.assistant.entities.XEntity;
import com.norvatro.ooo.assistant.entities.XEntityImpl;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.sun.star.lib.uno.helper.WeakBase;

public class XReactionImpl extends WeakBase implements XReaction {

	private final FileReaction delegate;
	private XEntity entity;
	private XVersion version;

	public XReactionImpl(FileReaction reaction, XVersion version) {
		this.delegate = reaction;
		this.version = version;
		// The author wrapper is built once here, so getAuthor returns the same XEntity on every
		// call.
		this.entity = new XEntityImpl(delegate.getCreator());
	}

	@Override
	public XEntity getAuthor() {
		return entity;
	}

	@Override
	public long getCreationDate() {
		// The Date is returned as milliseconds since the epoch.
		return delegate.getCreationDate().getTime();
	}

	@Override
	public String getText() {
		return delegate.getContents();
	}

	@Override
	public XVersion getVersion() {
		return version;
	}

}
