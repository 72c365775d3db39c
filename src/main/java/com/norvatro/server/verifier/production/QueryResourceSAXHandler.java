/*
 * SAX handler that collects the text of each query element and passes the finished string to
 * handleQuery, which subclasses implement to process it.
 */
package com.norvatro.server.verifier.production;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public abstract class QueryResourceSAXHandler extends DefaultHandler {
  
  private static final Logger logger = Logger.getLogger(QueryResourceSAXHandler.class);
  
  private static final String ELEMENT_NAME = "query";
  
  private StringBuilder buffer;
  
  public QueryResourceSAXHandler() {
  }
  
  /**
   * Matching is on the qualified name; a fresh buffer for each query element discards text
   * collected for earlier queries.
   */
  public void startElement(String uri, String localName, String qName, Attributes attributes) {
    if (qName.equals(ELEMENT_NAME)) {
      buffer = new StringBuilder();
    }
  }
  
  public void characters(char[] ch, int start, int length) {
    // Text before the first query element has no buffer yet
    if (buffer != null) {
      buffer.append(ch, start, length);
    }
  }
  
  public void endElement(String uri, String localName, String qName) {
    // Elements nested inside a query are ignored as elements, but their text still reaches the
    // buffer and becomes part of the query.
    if (qName.equals(ELEMENT_NAME)) {
      if (logger.isDebugEnabled()) {
        logger.debug("Handling query: " + buffer.toString());
      }
      handleQuery(buffer.toString());
    }
  }
  
  protected abstract void handleQuery(String sql);
}
