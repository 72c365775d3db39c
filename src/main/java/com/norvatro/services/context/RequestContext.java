/*
 * Keeps one context object per thread in a ThreadLocal, holding the servlet request and response
 * plus the user and security contexts for work on that thread. A filter calls init at the start of
 * a request and destroy at the end. getCurrent lazily binds a context with null request and
 * response and default user and security contexts when none is bound, so it never returns null.
 * Static helpers reach the session, cookies and display language through it, with getLanguage
 * routed through an AspectWerkz join point that ends in the method choosing the language.
 */
package com.norvatro.services.context;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.Privileged;
import com.norvatro.security.SecurityContext;
import com.norvatro.services.language.Language;
import com.norvatro.util.http.CookieUtil;

import java.lang.reflect.Modifier;
import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;

/**
 *  Holds user and security context
 *  <p>TODO use JAX-RS RequestScope (or LocalServiceManager again?)
 */
public class RequestContext
{
    /**
     * Name of both the session attribute and the cookie that hold an anonymous visitor's language
     * id.
     */
    public static final String LANGUAGE_STORE_KEY = "ml_id";
    /**
     * Set in the static block; each thread sees only its own value.
     */
    protected static ThreadLocal<RequestContext> currentContext;
    // TODO consider making these final and replacing with decorator (sub)class with 'changeable' behaviour
    private UserContext userContext;
    private SecurityContext securityContext;
    /** Servlet request */
    private HttpServletRequest request;
    private HttpServletResponse response;

    /**
     * Replaces any context already bound to this thread.
     */
    public static RequestContext init(HttpServletRequest request, HttpServletResponse response)
    {
        RequestContext context = new RequestContext(request, response);
        currentContext.set(context);
        return context;
    }

    /**
     * This unbinds the context by setting it to null, so the next getCurrent on this thread builds
     * a fresh empty one.
     */
    public static void destroy()
    {
        currentContext.set(null);
    }


    /**
     * Outside a request, for example on background threads, this binds a context with a null
     * request and response, so getRequest can return null.
     */
    public static RequestContext getCurrent()
    {
        RequestContext requestContext = currentContext.get();
        if (requestContext == null)
        {
            requestContext = RequestContext.init(null, null);
        }
        return requestContext;
    }

    public static HttpServletRequest getRequest()
    {
        return getCurrent().request;
    }

    public static HttpServletResponse getResponse()
    {
        return getCurrent().response;
    }


    /**
     * New contexts start with the anonymous user and a SecurityContext from its no-argument
     * constructor.
     */
    private RequestContext(HttpServletRequest request, HttpServletResponse response)
    {
        this.request = request;
        this.response = response;
        this.userContext = new UserContext();
        this.securityContext = new SecurityContext();
    }


    public UserContext getUserContext()
    {
        return userContext;
    }

    /**
     * Null is rejected so that getUserContext never returns null.
     */
    public void setUserContext(UserContext userContext)
    {
        if (userContext == null)
        {
            throw new NullPointerException("userContext");
        }
        this.userContext = userContext;
    }

    public SecurityContext getSecurityContext()
    {
        return securityContext;
    }

    /**
     * Null is rejected so that getSecurityContext never returns null.
     */
    public void setSecurityContext(SecurityContext securityContext)
    {
        if (securityContext == null)
        {
            throw new NullPointerException("securityContext");
        }
        this.securityContext = securityContext;
    }


    /**
     * Static initializers run in source order, so currentContext exists before the later block
     * loads the join points.
     */
    static
    {
        currentContext = new ThreadLocal<RequestContext>();
    }

    /**
     *  Gets current language.
     *  <p>Used when no language set explicitly
     */
    @Privileged
    public static Language getLanguage()
    {
        // aspectwerkz-hack
        return RequestContext_1__228760694_230343613___AW_JoinPoint.invoke(null);
    }

    // Name is fixed: the AspectWerkz join point class calls this method by name
    @Privileged
    static Language aw$original$_AW_$getLanguage$_AW_$com_norvatro_services_context_RequestContext()
    {
        // A logged-in user's locale decides the language, while session and cookie are checked
        // only for anonymous users.
        User user = UserContext.currentUser();
        if (!UserContext.currentAnonymous())
        {
            // TODO (medium) User has to be flushed + refreshed or language saved to User object impmediately when changed first time (independent of logged in or not)
            return Language.get(user.getLocale());
        }
        else
        {
            // get language from session / cookie
            {
                // Null only when no request is bound to this thread.
                HttpSession session = getSession();
                if (session != null)
                {
                    Object languageId = null;
                    // A session attribute takes priority, and the cookie is read only when the
                    // attribute is absent.
                    if (session.getAttribute(LANGUAGE_STORE_KEY) == null)
                    {
                        Cookie languageCookie = getCookie(LANGUAGE_STORE_KEY);
                        if (languageCookie != null)
                        {
                            languageId = languageCookie.getValue();
                        }
                    }
                    else
                    {
                        languageId = session.getAttribute(LANGUAGE_STORE_KEY);
                    }

                    if (languageId != null)
                    {
                        // The session may hold an Integer, while a cookie value is a String parsed
                        // as a decimal id; for example, "3" gives Language.get(3).
                        if (languageId instanceof Integer)
                        {
                            return Language.get(((Integer) languageId).intValue());
                        }
                        else
                        {
                            try
                            {
                                return Language.get(Integer.parseInt(languageId.toString()));
                            }
                            catch (NumberFormatException e)
                            {
                                // unreadable language id, fall back to default language
                            }
                        }
                    }
                }
            }
            // no language yet, just use default language
            return Language.getDefaultLanguage();
        }
    }


    /**
     * request.getSession() creates a session when none exists yet.
     */
    public static HttpSession getSession()
    {
        HttpServletRequest request = getRequest();
        return (request == null) ? null : request.getSession();
    }

    public static Cookie getCookie(String name)
    {
        // Reads the field directly, which gives the same result as getRequest().
        HttpServletRequest request = getCurrent().request;
        if (request != null)
        {
            return CookieUtil.getCookie(name, request.getCookies());
        }
        return null;
    }


    /**
     *  <!> Use wisely!
     *  <p>Gets current locale.
     *  Used when no locale is set explicitly
     */
    public static Locale getLocale()
    {
        // Goes through getLanguage, so the same user, session and cookie rules choose the locale.
        return getLanguage().getLocale();
    }

    // Generated by AspectWerkz
    private static final Class joinPointClass;

    // Generated by AspectWerkz
    private static final void initJoinPoints() {
        // Registers the getLanguage join point with AspectWerkz. The names, signatures and
        // identifiers here must match the join point class that getLanguage invokes.
        JoinPointManager.loadJoinPoint(
            1,
            joinPointClass,
            "getLanguage",
            "()Lcom/norvatro/services/language/Language;",
            Modifier.PUBLIC | Modifier.STATIC,
            "com/norvatro/services/context/RequestContext",
            "getLanguage",
            "()Lcom/norvatro/services/language/Language;",
            Modifier.PUBLIC | Modifier.STATIC,
            230343613, "com/norvatro/services/context/RequestContext_1__228760694_230343613___AW_JoinPoint");
    }

    // Generated by AspectWerkz
    static {
        try {
            // Any failure while loading the join points makes class initialization fail with
            // ExceptionInInitializerError, so RequestContext becomes unusable.
            joinPointClass = Class.forName("com.norvatro.services.context.RequestContext");
            initJoinPoints();
        }
        catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
