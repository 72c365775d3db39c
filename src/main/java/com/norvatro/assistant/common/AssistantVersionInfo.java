/*
 * Tracks installed update ids as one comma-separated entry in the version properties. Ids are read
 * back as integers and appended one at a time.
 */
package com.norvatro.assistant.common;

import com.norvatro.update.UpdateIdentifier;
import com.norvatro.version.VersionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class AssistantVersionInfo extends VersionInfo {

	public static final String INSTALLED_UPDATES_PROPERTY = "updates.installed";

	public AssistantVersionInfo(Properties info) {
		super(info);
	}
	
	public AssistantVersionInfo(String buildNumber, int major, int minor, int milestone, int patch, int tag) {
		super(buildNumber, major, minor, milestone, patch, tag);
	}

	public List<Integer> getInstalledUpdates() {
		String installedUpdates =getProperties().getProperty(INSTALLED_UPDATES_PROPERTY);
		// Missing or blank entry yields an immutable empty list, so callers must not add to it.
		if (installedUpdates == null || installedUpdates.trim().length() == 0) {
			return Collections.emptyList();
		}
		List<Integer> result = new ArrayList<Integer>();
		for (String updateId : installedUpdates.split(",")) {
			// Each piece is parsed as is, so an entry such as "3, 4" throws NumberFormatException
			// on the space.
			result.add(Integer.parseInt(updateId));
		}
		return result;
	}
	
	public void addInstalledUpdate(UpdateIdentifier updateIdentifier) {
		String installedUpdates = getProperties().getProperty(INSTALLED_UPDATES_PROPERTY, "");
		// The comma goes in only when ids already exist, so "3" plus id 4 gives "3,4". Duplicates
		// are not checked.
		if(installedUpdates.trim().length() > 0) {
			installedUpdates +=  ",";
		}
		installedUpdates += updateIdentifier.getId();
		getProperties().setProperty(INSTALLED_UPDATES_PROPERTY, installedUpdates);
	}
	
	

}
