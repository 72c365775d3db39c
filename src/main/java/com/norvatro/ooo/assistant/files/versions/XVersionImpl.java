/*
 * Wraps a FileContentVersion as a UNO XVersion, forwarding the date and publish state and building
 * new entity and version-number wrappers on each call.
 */
package com.norvatro.ooo.assistant.files.versions;

import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.ooo.assistant.entities.XEntity;
import com.norvatro.ooo.assistant.entities.XEntityImpl;
import com.sun.star.lib.uno.helper.WeakBase;

public class XVersionImpl extends WeakBase implements XVersion {

	private final FileContentVersion version;

	public XVersionImpl(FileContentVersion version) {
		this.version = version;
	}

	@Override
	public long getCreationDate() {
		return version.getCreationDate().getTime();
	}

	@Override
	public XEntity getCreator() {
		// A new XEntityImpl is created per call, so two calls return distinct objects for the same
		// creator.
		return new XEntityImpl(version.getCreator());
	}

	@Override
	public XVersionNumber getVersionNumber() {
		return new XVersionNumberImpl(version.getNumber());
	}

	@Override
	public boolean isPublished() {
		return version.isPublished();
	}
	
	@Override
	public String toString() {
		return this.getVersionNumber().toString();
	}
	
	@Override
	public boolean isEqualTo(XVersion that) {
		// Two versions count as equal when their version numbers match, for example 2.1 and 2.1,
		// whatever their creator, date or publish state.
		return this.getVersionNumber().isEqualTo(that.getVersionNumber());
	}
}
