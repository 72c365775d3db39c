/*
 * Declares the download operations for files, file content versions, provider-built downloads and
 * plain URLs. Behavior flags are passed as an int.
 */
package com.norvatro.ricli.services.download;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;

public interface DownloadService {
	
	/**
	 * Flag values for the behavior argument. The implementation checks BROWSER_ONLY before
	 * READ_ONLY.
	 */
	public static final int READ_ONLY = 1;
	
	public static final int BROWSER_ONLY = 2;
	
	public void performDownload(IFile file);
	
	public void performDownload(IFile file, int behavior);
	
	public void performDownload(IFileContentVersion content);
	
	public void performDownload(IFileContentVersion content, int behavior);
	
	public void performProviderDownload(String downloaderClass);
	
	public String getProviderDownloadUrl(String downloaderClass);
	
	public void performUrlDownload(String url);
}
