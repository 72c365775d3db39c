package com.norvatro.assistant.http.download;

import com.norvatro.assistant.common.config.ConfigHelper;
import com.norvatro.assistant.http.URLHelper;
import com.norvatro.assistant.http.api.URLConnectionService;
import com.norvatro.services.ServiceLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Downloads the files the server offers the assistant. String URLs are paths relative to the
 * assistant's code base (see {@link URLHelper}); connections come from the URLConnectionService.
 */
public class DownloadHelperImpl implements DownloadHelper {

  public void downloadToFile(String url, File file) throws IOException {
    downloadToFile(URLHelper.getURL(url), file);
  }

  public void download(String url, OutputStream out) throws IOException {
    download(URLHelper.getURL(url), out);
  }

  /**
   * Writes the file anew; on a failure it is deleted, so no partial download is left behind.
   */
  public void downloadToFile(URL url, File file) throws IOException {
    OutputStream out = new FileOutputStream(file);
    boolean done = false;
    try {
      download(url, out);
      done = true;
    } finally {
      out.close();
      if (!done) {
        file.delete();
      }
    }
  }

  public void download(URL url, OutputStream out) throws IOException {
    InputStream in = ServiceLocator.getService(URLConnectionService.class).createConnection(url).getInputStream();
    try {
      IOUtils.copy(in, out);
    } finally {
      in.close();
    }
  }

  /**
   * @return true when the server's code base can be reached.
   */
  public boolean isOnline() {
    return !ConfigHelper.getBasicService().isOffline();
  }
}
