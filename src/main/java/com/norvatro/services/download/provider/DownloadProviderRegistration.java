/*
 * Declares a token-keyed registry of download providers: register, look up and unregister by
 * token.
 */
package com.norvatro.services.download.provider;

public interface DownloadProviderRegistration {

	String registerDownload(String token, DownloadProvider provider);

	DownloadProvider getDownload(String token);

	void unregisterDownload(String token);

	void unregisterDownloads(String token);

}
