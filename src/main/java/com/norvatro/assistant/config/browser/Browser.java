package com.norvatro.assistant.config.browser;

import java.io.IOException;
import java.net.URL;

/**
 * Interface to be implemented by Browser implementations.
 * 
 */
public interface Browser {
  /**
   * Opening a URL may fail with IOException, which callers must handle.
   */
  void openURL(URL url) throws IOException;

  String getName();
  
  String getKey();
}
