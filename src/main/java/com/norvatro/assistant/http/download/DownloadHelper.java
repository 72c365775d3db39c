/*
 * Declares downloads of a URL, given as text or as a URL object, either into a file or onto a
 * caller-supplied stream, plus an online check.
 */
package com.norvatro.assistant.http.download;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

public interface DownloadHelper {
    void downloadToFile(String url, File file) throws IOException;
    void download(String url, OutputStream out) throws IOException;
    void downloadToFile(URL url, File file) throws IOException;
    void download(URL url, OutputStream out) throws IOException;
    boolean isOnline();
}
