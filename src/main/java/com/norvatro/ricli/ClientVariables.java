/*
 * Reads and writes persistent client cookies for the last used login name and the language id.
 * Values are URL-encoded as UTF-8 on write and decoded on read, so names with spaces or non-ASCII
 * characters survive the round trip. Writes go onto the response of the active servlet connection.
 */
package com.norvatro.ricli;

import com.norvatro.ricli.servlet.ricli.RicliServlet;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.language.Language;
import com.norvatro.util.http.CookieUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;

public class ClientVariables {

	private static final String COOKIE_ENCODING = "UTF-8";
	
	private static String COOKIE_USERNAME = "username";
	
	public static String getUsedLoginName() {
		Cookie cookie = RequestContext.getCookie(COOKIE_USERNAME);
		if (cookie != null) {
			if (cookie.getValue() != null) {
				try {
					return URLDecoder.decode(cookie.getValue(), COOKIE_ENCODING);
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException("Encoding " + COOKIE_ENCODING + " not supported.", e);
				}
			}
		}
		// No cookie, or a cookie without a value, gives an empty string rather than null.
		return "";
	}
	
	public static void setUsedLoginName(String username) {
		setCookie(COOKIE_USERNAME, username);
	}

	public static void setLanguage(Language language) {
		// The cookie is stored under the fixed name "ml_id" and holds the language's numeric id in
		// decimal.
		setCookie("ml_id", Integer.toString(language.getId()));
	}
	
	private static void setCookie(String cookieName, String value) {
		try {
			value = URLEncoder.encode(value, COOKIE_ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Encoding " + COOKIE_ENCODING + " not supported.", e);
		}
		Cookie cookie = CookieUtil.createPersistentCookie(cookieName, value);
		RicliServlet.getActiveConnection().getResponse().addCookie(cookie);	
	}
	
}
