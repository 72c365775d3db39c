/*
 * Collects searchable text from parsed HTML through StringBean. Start tags set two flags and the
 * matching end tags clear them. While an exclude-from-search or script tag is open, text is
 * skipped. Text inside a title tag is also kept as the title.
 */
package com.norvatro.plugins.searchengine.parsers;

import org.htmlparser.Tag;
import org.htmlparser.Text;
import org.htmlparser.beans.StringBean;
import org.htmlparser.tags.ScriptTag;
import org.htmlparser.tags.TitleTag;

public class WISTextExtractingVisitor extends StringBean {

	private boolean excludeFromSearch;
	private boolean isTitle;
	private String title = "";
	
	/**
	 * Resets both flags at the start of parsing, but title keeps its last value.
	 */
	public void beginParsing() {
		excludeFromSearch = false;
		isTitle = false;
	}

	@Override
	public void visitStringNode(Text stringNode) {
		if(!excludeFromSearch && ! stringNode.getText().trim().startsWith("<?xml")) {
			super.visitStringNode(stringNode);
			if(isTitle) {
				// Each text node inside the title overwrites the one before, so only the last is
				// kept.
				title = stringNode.getText();
				if(title == null) {
					title = "";
				}
			}
		}
	}
	
	@Override
	public void visitTag(Tag tag) {
		if (tag.getTagName().equals((new WISExcludeFromSearchTag()).getTagName())) {
			excludeFromSearch = true;
		} else if (tag instanceof ScriptTag) {
			excludeFromSearch = true;
		} else if (tag instanceof TitleTag) {
			isTitle = true;
		} else {
			super.visitTag(tag);
		}
	}
	
	@Override
	public void visitEndTag(Tag tag) { 
		if (tag.getTagName().equals((new WISExcludeFromSearchTag()).getTagName())) {
			excludeFromSearch = false;
		} else if (tag instanceof ScriptTag || tag.getTagName().equals((new ScriptTag()).getTagName())) {
			excludeFromSearch = false;
		} else if (tag instanceof TitleTag || tag.getTagName().equals((new TitleTag()).getTagName())) {
			isTitle = false;
		} else {
			super.visitEndTag(tag); 
		}
	}
	

	public String getTitle() {
		return title;
	}

	@Override
	public String getStrings() {
		// Returns an empty string instead of null when no strings are held.
		if(mStrings == null) {
			return "";
		}
		return super.getStrings();
	}
	
}
