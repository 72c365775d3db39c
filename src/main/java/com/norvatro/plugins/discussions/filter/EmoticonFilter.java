/*
 * Replaces text smileys with img tags pointing at GIF files under a base URL given to the
 * constructor. Each replaceAll runs on the result of the one before, so the order of lines decides
 * which pattern wins where two could overlap.
 */
package com.norvatro.plugins.discussions.filter;

public class EmoticonFilter implements IFilter {

	// base URL of the emoticon images
	private String basePath;

	/**
	 * Filter Constructor
	 * 
	 * @param path the base URL of the emoticon images
	 */
	public EmoticonFilter (String path) {
		// Each image name is appended after a '/', so the path is expected without a trailing one.
		this.basePath = path;
	}


	public String apply(Object source, String string) {
		// Matching is case-sensitive: ":o)" and ":O" are different smileys, and ":d" is left
		// alone.
		string = string.replaceAll(":\\)", "<img border=\"0\" src=\"" + basePath + "/icon_smile.gif\">");
		string = string.replaceAll(":D", "<img border=\"0\" src=\"" + basePath + "/icon_smile_big.gif\">");
		// Any "8D" in the text is replaced, not just a free-standing one, since the pattern has no
		// word boundaries.
		string = string.replaceAll("8D", "<img border=\"0\" src=\"" + basePath + "/icon_smile_cool.gif\">");
		string = string.replaceAll(":I", "<img border=\"0\" src=\"" + basePath + "/icon_smile_blush.gif\">");
		string = string.replaceAll(":P", "<img border=\"0\" src=\"" + basePath + "/icon_smile_tongue.gif\">");
		string = string.replaceAll(";\\)", "<img border=\"0\" src=\"" + basePath + "/icon_smile_wink.gif\">");
		string = string.replaceAll(":o\\)", "<img border=\"0\" src=\"" + basePath + "/icon_smile_clown.gif\">");
		string = string.replaceAll("B\\)", "<img border=\"0\" src=\"" + basePath + "/icon_smile_blackeye.gif\">");
		// ":'(" cannot be caught by ":(" because the apostrophe sits between ':' and '('.
		string = string.replaceAll(":'\\(", "<img border=\"0\" src=\"" + basePath + "/icon_smile_sad.gif\">");
		string = string.replaceAll("8\\)", "<img border=\"0\" src=\"" + basePath + "/icon_smile_shy.gif\">");
		string = string.replaceAll(":O", "<img border=\"0\" src=\"" + basePath + "/icon_smile_shock.gif\">");
		string = string.replaceAll(":\\(", "<img border=\"0\" src=\"" + basePath + "/icon_smile_angry.gif\">");
		string = string.replaceAll(":z", "<img border=\"0\" src=\"" + basePath + "/icon_smile_sleepy.gif\">");
		string = string.replaceAll(":X", "<img border=\"0\" src=\"" + basePath + "/icon_smile_kisses.gif\">");
		string = string.replaceAll("\\^-", "<img border=\"0\" src=\"" + basePath + "/icon_smile_approve.gif\">");
		string = string.replaceAll("v-", "<img border=\"0\" src=\"" + basePath + "/icon_smile_dissapprove.gif\">");
		string = string.replaceAll(":\\?", "<img border=\"0\" src=\"" + basePath + "/icon_smile_question.gif\">");

		return string;
	}
}
