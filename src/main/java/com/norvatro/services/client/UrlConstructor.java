/*
 * Builds page URLs from the current servlet request, with a bit mask of UrlModes flags choosing
 * which parts appear. Scheme and server name come from the request bound in RequestContext. They
 * are followed by a fixed /Page path, optional flag segments, an sp_id segment, /Index.html and a
 * query string built from the name/value variables.
 */
package com.norvatro.services.client;

import com.norvatro.services.context.RequestContext;

import javax.servlet.http.HttpServletRequest;

@Deprecated
public class UrlConstructor
{

    public static String constructUrl(int mode, UrlVariable[] variables)
    {
        StringBuffer sb = new StringBuffer();

        HttpServletRequest request = null;

        // RequestContext.getRequest() may return null, e.g. when the user enters o³ via its login page.
        // In that case only UrlModes.EMPTY should be passed, so that no part accesses the request.
        // !!ATTENTION!! Don't pass in the CC or the SP Flag if you only use the UrlModes.EMPTY flag!!!!
        request = RequestContext.getRequest();

        if ((mode & UrlModes.PROTOCOL) > 0)
        {
            sb.append("http");
            if (request.isSecure())
            {
                sb.append("s");
            }
            sb.append("://");
        }
        if ((mode & UrlModes.URL) > 0)
        {
            String sname = request.getServerName();
            if (sname != null)
            {
                sb.append(sname);
            }
        }

        // /Page and /Index.html are always present, so EMPTY with no variables gives
        // "/Page/Index.html".
        sb.append("/Page");

        if ((mode & UrlModes.OBJECT) > 0)
        {
            sb.append("/ViewObject");
        }
        if ((mode & UrlModes.NC) > 0)
        {
            sb.append("/nctrue");
        }
        if ((mode & UrlModes.CC) > 0)
        {
            sb.append("/cctrue");
        }
        boolean spSet = false;
        int spIndex = -1;
        if (variables != null)
            for (int i = 0; i < variables.length; i++)
            {
                // An sp_id variable goes into the path rather than the query. If several are
                // given, each is appended and spIndex keeps the last one.
                if (variables[i].getName().equals("sp_id"))
                {
                    sb.append("/").append(variables[i].getName()).append("=").append(variables[i].getValue());
                    spSet = true;
                    spIndex = i;
                }
            }
        // The request's sp_id parameter is used only when no variable supplied one and the SP flag
        // is set.
        if (!spSet && (mode & UrlModes.SP) > 0)
        {
            String sp = request.getParameter("sp_id");
            if (sp != null)
            {
                sb.append("/sp").append(sp);
            }
        }
        sb.append("/Index.html");
        // A non-null array always adds '?', even when it is empty or holds only sp_id.
        if (variables != null)
        {
            sb.append("?");
            for (int i = 0; i < variables.length; i++)
            {

                if (i != spIndex)
                {
                    // The first pair written gets no '&': that is index 0, or index 1 when index 0
                    // was sp_id. For example, [sp_id=7, a=1, b=2] gives "/sp_id=7" in the path and
                    // "?a=1&b=2".
                    if (i == 0 || (i == 1 && spIndex == 0))
                    {
                        sb.append(variables[i].getName()).append("=").append(variables[i].getValue());
                    }
                    else
                    {
                        sb.append("&").append(variables[i].getName()).append("=").append(variables[i].getValue());
                    }
                }
            }
        }
        return sb.toString();
    }

    public String constructServerPath(int mode)
    {

        HttpServletRequest request = RequestContext.getRequest();
        StringBuffer sb = new StringBuffer();

        if ((mode & UrlModes.PROTOCOL) > 0)
        {
            sb.append("HTTP");
            if (request.isSecure())
                sb.append("S");
            sb.append("://");
        }

        if ((mode & UrlModes.URL) > 0)
        {
            // append documentServer
            String sname = RequestContext.getRequest().getServerName();
            if (sname != null)
                sb.append(sname);
        }

        return sb.toString();
    }
}
