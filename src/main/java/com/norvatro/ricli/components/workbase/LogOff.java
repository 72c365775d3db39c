/*
 * Logs the user out by making the browser redirect to a log-off URL. The URL is built from the
 * servlet context path, the application's URL and the parameters of the session's first request.
 * Callers choose between an immediate redirect and one that waits until the user confirms in a
 * dialog.
 */
package com.norvatro.ricli.components.workbase;

import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.message.impl.ConfirmationMessage;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.language.KeywordConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.webcontainer.WebContainerServlet;
import nextapp.echo.webcontainer.command.BrowserRedirectCommand;

public class LogOff {

    /**
     * Log off the current user by redirecting the browser to the log off URL
     *
     * @param force only log off the user without asking them
     */
    public void logOff(boolean force) {
        // With force false nothing happens until the user answers yes; the redirect is then issued
        // from the dialog's callback.
        if (force) {
            logOff();
        } else {
            new ConfirmationMessage(KeywordConstants.LOGOUT_QUESTION.getLocalized()) {
                @Override
                public boolean yes() {
                    LogOff.this.logOff();
                    return true;
                }
            }.invoke();
        }
    }

    private void logOff() {
        // The redirect is queued on the application instead of being sent at once, and the browser
        // follows it when the queued commands reach the client.
        BrowserRedirectCommand bowc = new BrowserRedirectCommand(constructUrl());
        RicliApp.getInstance().enqueueCommand(bowc);
    }

    private String constructUrl() {
        // Example: context path /app and an application URL of /main give /app/LogOff/main, and
        // the rebuilt query string is appended to that.
        String baseUrl = RequestContext.getRequest().getContextPath() + "/LogOff" + RicliApp.getInstance().getUrl();
        return baseUrl + constructQueryString();
    }

    private String constructQueryString() {
        ApplicationInstance app = ApplicationInstance.getActive();

        // The string stays empty when no application is active or the first request had no
        // parameters, so the URL then has no question mark.
        String queryString = "";
        if (app != null) {
            Map requestParams = WebContainerServlet.getActiveConnection().getUserInstance().getInitialRequestParameterMap();
            if (!requestParams.isEmpty()) {
                for (Iterator<Entry<String, String[]>> iterator = requestParams.entrySet().iterator(); iterator.hasNext();) {
                    Entry<String, String[]> entry = iterator.next();
                    // The first pair opens the string with '?' and each later pair is joined with
                    // '&'. The pairs follow the map's iteration order.
                    if (queryString.length() == 0) {
                        queryString = "?";
                    } else {
                        queryString += "&";
                    }
                    queryString += encodeValue(entry.getKey()) + "=";
                    // Only the first value of a multi-valued parameter is kept, and a null or
                    // empty value array leaves just "key=". Example: {lang=[en, de], x=[a b]}
                    // gives ?lang=en&x=a+b.
                    if (entry.getValue() != null && entry.getValue().length > 0) {
                        queryString += encodeValue(entry.getValue()[0]);
                    }
                }
            }
        }
        return queryString;
    }

    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
