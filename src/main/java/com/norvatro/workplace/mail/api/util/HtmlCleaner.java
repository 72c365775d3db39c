package com.norvatro.workplace.mail.api.util;

/**
 * Sanitises HTML in an email
 * 
 */
public interface HtmlCleaner 
{
	/**
	 * Sanitises external HTML content
	 * @param html potentially unsafe or malicious HTML
	 * @return Cleansed HTML
	 */
	public String clean(String html);
}
