package com.norvatro.plugins.searchengine.parsers;

import com.norvatro.plugins.searchengine.SearchEngineException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.htmlparser.Tag;
import org.htmlparser.tags.FrameTag;
import org.htmlparser.tags.LinkTag;
import org.htmlparser.tags.ScriptTag;
import org.htmlparser.visitors.NodeVisitor;

/**
 * Collects HTTP-like link and frame URLs, skipping any inside script elements or exclusion tags.
 */
public class LinkExctractingVisitor extends NodeVisitor
{

  /**
   * Tag name for resources to ignore.
   */
  private static final String TAG_WIS_EXCLUDE_FROM_SEARCH = new WISExcludeFromSearchTag().getTagName();
  private static final String TAG_SCRIPT = new ScriptTag().getTagName();
  
  /**
   * Tag name for link tags.
   */
  private static final String TAG_LINK = new LinkTag().getTagName();
  
  /**
   * Tag name for frame tags.
   */
  private static final String TAG_FRAME = new FrameTag().getTagName();

  /**
   * The logger to use.
   */
  private final static Logger logger = Logger.getLogger(LinkExctractingVisitor.class);
  
  /**
   * Excluded resources that should not be visited. 
   */
  private boolean excludeFromSearch = false;

  /**
   * Holds all the links found in the page.
   */
  private Set<URL> links;
  
  /**
   * Temp variable for retrieving multilingual ID
   */
  private int mlId = 1;
  
  /**
   * Path segment for the multilingual ID
   */
  private String ml;

  /**
   * Instantiates a new LinkExctractingVisitor object.
   */
  public LinkExctractingVisitor()
  {
	ml = "/ml" + mlId;
  }

  public void beginParsing()
  {
	// A new set per parse, so getLinks returns only the last page's links. It is null before the
	// first parse.
	links = new HashSet<URL>();
  }


  public void visitTag(Tag tag)
  {
	String tagName = tag.getTagName();
	try {
		if(tagName.equals(TAG_WIS_EXCLUDE_FROM_SEARCH)){
			// This is a flag, not a count. The first end tag of either kind clears it, even when
			// one exclusion is nested inside the other.
			excludeFromSearch = true;
		} else if(tagName.equals(TAG_SCRIPT)) {
			excludeFromSearch = true;
		} else if (!excludeFromSearch && tagName.equals(TAG_LINK)) {
			processLink((LinkTag) tag);	
		} else if (!excludeFromSearch && tagName.equals(TAG_FRAME)) {
			processFrame((FrameTag) tag);	
		}
	} catch (SearchEngineException e) {
		// A malformed link is logged and skipped, so traversal continues.
		logger.error("An error occured while parsing the tag: " + tag.toString(), e);
	}
  }

  public void visitEndTag(Tag tag) {
		String tagName = tag.getTagName();
		if (tagName.equals(TAG_WIS_EXCLUDE_FROM_SEARCH)) {
			excludeFromSearch = false;
		} else if (tagName.equals(TAG_SCRIPT)) {
			excludeFromSearch = false;
		}
  }  

  
  /**
   * Processes a link tag
   * @param tag
 * @throws SearchEngineException 
   */
  private void processLink(LinkTag tag) throws SearchEngineException
  {
	  if(tag.isHTTPLikeLink()){
		  processLink(tag.extractLink());
	  }
  }

  /**
   * Processes a link and adds it to the list of found link (if it is not yet in there).
   * @param link
 * @throws SearchEngineException 
   */
  private void processLink(String link) throws SearchEngineException
  {
	  int fragmentIndex = link.indexOf("#");
	  String fragment = null;
	  
	  if(fragmentIndex != -1){
		  fragment = link.substring(fragmentIndex);
	  }
	  
	  try {
			String lCaseLink = link.toLowerCase();
			// javascript:, mailto: and blank links are not collected.
			if (!(lCaseLink.startsWith("javascript:") || lCaseLink.startsWith("mailto:") || lCaseLink.trim().length() == 0)) {
				if(link.indexOf("/ml") == -1){
					int pageIndex = link.indexOf("/Page");
					if(pageIndex != -1){
						link = link.substring(0, pageIndex + 5) + ml + link.substring(pageIndex + 5);
					}
				}
				links.add(new URL(link));
			}
	  } catch (MalformedURLException e) {
		  throw new SearchEngineException("Failed building url from string: " + link, e);
	  }
  }

  /**
   * Processes a frame tag.
   * @param tag
 * @throws SearchEngineException 
   */
  private void processFrame(FrameTag tag) throws SearchEngineException
  {
	  processLink(tag.getFrameLocation());
  }

  /**
   * Gets all found links.
   * @return all links found
   */
  public Set<URL> getLinks()
  {
	  return links;
  }
  
  /**
   * Affects only links processed after this call.
   */
  public void setMlID(int id){
	this.mlId = id;  
	this.ml = "/ml" + id;
  }

}
