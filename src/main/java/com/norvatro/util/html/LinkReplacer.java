/*
 * Rewrites the values of src= and href= attributes in an HTML string, substituting oldValue with
 * newValue either only at a value's start or at its first match anywhere. All src values are
 * handled in one pass, then all href values.
 */
package com.norvatro.util.html;

import java.util.regex.Pattern;

public class LinkReplacer {

	private LinkReplacer(){
	}

	/**
	 * "&lt;a href='picture.jpg'"
	 * <pre>
	 *  LinkReplacer.replaceLinks("&lt;a href='picture.jpg'","picture.","weirdpicture.",false);
	 *  will return
	 *  "&lt;a href='weirdpicture.jpg'"
	 * </pre>
	 *
	 * @param document full document
	 * @param oldValue value to look for
	 * @param newValue replace it with this value
	 * @param matchFromStart matches string from start or anywhere in string
	 * @return the document with the src and href links replaced
	 */
	public static String replaceLinks(String document, String oldValue, String newValue, boolean matchFromStart){
		int srcIndex = 0;

		StringBuffer buff = new StringBuffer(document);
		StringBuffer url = new StringBuffer("");
		String startStr = "";
		while((srcIndex = buff.indexOf("src=",srcIndex)) > 0){
			srcIndex += 4;
			int endSpace = buff.indexOf(" ",srcIndex);
			// A value ends at the nearest space, single quote or double quote, else at the
			// document end; quotes are searched from one past the start so an opening quote is not
			// taken as the end, and quote skips it. For <img src='pic.jpg'> the value is pic.jpg.
			int endSingleQuote = buff.indexOf("'",srcIndex + 1);
			int endDoubleQuote = buff.indexOf("\"",srcIndex + 1);
			int end = buff.length();
			int quote = 0;
			if(endSpace > 0 && endSpace < end){
				end = endSpace;
				startStr = "src=";
			}
			if(endSingleQuote > 0 && endSingleQuote < end){
				end = endSingleQuote;
				startStr = "src='";
				quote = 1;
			}
			if(endDoubleQuote > 0 && endDoubleQuote < end){
				end = endDoubleQuote;
				startStr = "src=\"";
				quote = 1;
			}
			url.replace(0,url.length(),buff.substring(srcIndex + quote,end));
			if(matchFromStart){
				buff.replace(srcIndex + quote,end,replaceStart(url,oldValue,newValue));
			}else{
				buff.replace(srcIndex + quote,end,replace(url,oldValue,newValue));
			}
		}
		// The src loop leaves srcIndex at -1, which indexOf treats as 0, so this scan starts from
		// the beginning.
		while((srcIndex = buff.indexOf("href=",srcIndex)) > 0){
			srcIndex += 5;
			int endSpace = buff.indexOf(" ",srcIndex);
			int endSingleQuote = buff.indexOf("'",srcIndex + 1);
			int endDoubleQuote = buff.indexOf("\"",srcIndex + 1);
			int end = buff.length();
			int quote = 0;
			if(endSpace > 0 && endSpace < end){
				end = endSpace;
				startStr = "href=";
			}
			if(endSingleQuote > 0 && endSingleQuote < end){
				end = endSingleQuote;
				quote = 1;
				startStr = "href='";
			}
			if(endDoubleQuote > 0 && endDoubleQuote < end){
				end = endDoubleQuote;
				quote = 1;
				startStr = "href=\"";
			}
			url.replace(0,url.length(),buff.substring(srcIndex + quote,end));
			if(matchFromStart){
				buff.replace(srcIndex + quote,end,replaceStart(url,oldValue,newValue));
			}else{
				buff.replace(srcIndex + quote,end,replace(url,oldValue,newValue));
			}
		}

		return buff.toString();
	}

	/**
	 * Looks for torep literally at position 0 but substitutes it as a regular expression on the
	 * lowercased URL, so a replaced URL comes back in lower case while an unmatched one keeps its
	 * case.
	 */
	private static String replaceStart(StringBuffer org, String torep, String newText){
		if(org.toString().toLowerCase().indexOf(torep)==0){
			return org.toString().toLowerCase().replaceFirst(torep,newText);
		}
		return org.toString();
	}

	/**
	 * Like replaceStart, but the regular expression may match anywhere in the lowercased URL.
	 */
	private static String replace(StringBuffer org, String torep, String newText){
		String lower = org.toString().toLowerCase();
		if(!Pattern.compile(torep).matcher(lower).find()){
			return org.toString();
		}
		return lower.replaceFirst(torep,newText);
	}
}
