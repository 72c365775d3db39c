package com.norvatro.util.http;

import javax.servlet.http.Cookie;

/**
 * Finding and creating HTTP cookies.
 */
public class CookieUtil {

    /** How long a persistent cookie is kept by the browser: one year, in seconds. */
    public static final int PERSISTENT_MAX_AGE = 365 * 24 * 60 * 60;

    private CookieUtil() {
    }

    /**
     * @param cookies the cookies of a request; may be null, as HttpServletRequest.getCookies()
     *            gives when the request has none
     * @return the first cookie with the given name, or null if there is none
     */
    public static Cookie getCookie(String name, Cookie[] cookies) {
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (cookie != null && name.equals(cookie.getName())) {
                    return cookie;
                }
            }
        }
        return null;
    }

    /**
     * @return the value of the first cookie with the given name, or null if there is none
     */
    public static String getCookieValue(String name, Cookie[] cookies) {
        Cookie cookie = getCookie(name, cookies);
        return cookie == null ? null : cookie.getValue();
    }

    /**
     * @return a cookie the browser keeps for {@link #PERSISTENT_MAX_AGE} seconds, also across
     *         browser restarts
     */
    public static Cookie createPersistentCookie(String name, String value) {
        Cookie cookie = new Cookie(name, value);
        cookie.setMaxAge(PERSISTENT_MAX_AGE);
        return cookie;
    }

}
