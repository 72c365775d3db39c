/*
 * Implements DownloadService by handing every call to static methods of DownloadServlet. For files
 * and content versions, the behavior int is wrapped in a BitMask, and the flags it carries select
 * which servlet method is called.
 */
package com.norvatro.ricli.services.download.impl;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.ricli.program.studio.filemanagement.filetransfer.download.DownloadServlet;
import com.norvatro.ricli.services.download.DownloadService;
import com.norvatro.util.math.BitMask;

public class DownloadServiceImpl implements DownloadService {
	
	/**
	 * Passes 0, which sets no flag, so the call falls through to the plain servlet download.
	 */
	public void performDownload(IFile file) {
		performDownload(file, 0);
	}
	
	public void performDownload(IFile file, int mode) {
		BitMask maskedBehavior= new BitMask(mode);
		// This flag is tested first, so a mode carrying both flags takes the browser-only path.
		if (maskedBehavior.get(DownloadService.BROWSER_ONLY)) {
			DownloadServlet.performBrowserDownload(file);
		} else if (maskedBehavior.get(DownloadService.READ_ONLY)) {
			DownloadServlet.performDownload(file, true);
		} else {
			DownloadServlet.performDownload(file);
		}
	}
	
	public void performDownload(IFileContentVersion content) {
		performDownload(content, 0);
	}
	
	public void performDownload(IFileContentVersion content, int mode) {
		BitMask maskedBehavior= new BitMask(mode);
		// As with files, BROWSER_ONLY is checked first and takes precedence when both flags are
		// set.
		if (maskedBehavior.get(DownloadService.BROWSER_ONLY)) {
			DownloadServlet.performBrowserDownload(content);
		} else if (maskedBehavior.get(DownloadService.READ_ONLY)) {
			DownloadServlet.performDownload(content);
		} else {
			DownloadServlet.performDownload(content);
		}
	}
	
	public void performProviderDownload(String downloaderClass) {
		DownloadServlet.performProviderDownload(downloaderClass);
	}

    public String getProviderDownloadUrl(String downloaderClass) {
        return DownloadServlet.getProviderDownloadUrl(downloaderClass);
    }

	/**
	 * URLs are handed to the servlet's browser download method.
	 */
	public void performUrlDownload(String url) {
		DownloadServlet.performBrowserDownload(url);
	}
}
