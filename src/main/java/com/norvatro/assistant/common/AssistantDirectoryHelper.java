/*
 * Resolves per-user storage folders: a base folder under the user's home, created on every lookup,
 * and inside it a subfolder named by the workplace identifier.
 */
package com.norvatro.assistant.common;

import java.io.File;

public class AssistantDirectoryHelper {

	public static File getAssistantDir() {
		return getAssistantDir(true);
	}
	/**
	 * With create set to false the folder is only resolved, so callers must check exists()
	 * themselves.
	 */
	public static File getAssistantDir(boolean create) {
		File result = new File(getAssistantBaseDir(), WorkplaceContext.getWorkplaceIdentifier());
		if (create && !result.exists()) {
			result.mkdirs();
		}
		return result;
	}
	
	public static File getAssistantBaseDir()
	{
		File result = new File(System.getProperty("user.home"), ".workplaceassistant");
		if (!result.exists()) {
			result.mkdirs();
		}
		return result;
	}
	
	
}
