/*
 * Relays each incoming request to another HTTP server through a commons-httpclient client, tagging
 * the path with the current session id as a jsessionid path parameter. handle turns the incoming
 * verb into a client method via createMethod, copies query, headers and any body across, and
 * executes it. It then copies status, headers and body back into the Jetty response. The client is
 * built by the inner listener whenever the proxy configuration changes, so handle works only after
 * at least one such notification. Verbs without a matching method get a 501 and are not forwarded.
 */
package com.norvatro.assistant.remote.redirector;

import com.norvatro.assistant.config.client.proxy.ProxyConfigListener;
import com.norvatro.assistant.config.client.proxy.ProxyHelper;
import com.norvatro.assistant.http.HttpClientCreator;
import com.norvatro.assistant.http.SessionIdRegistry;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.IterableEnumeration;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import org.apache.commons.httpclient.ConnectMethod;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.HeadMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.OptionsMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.mortbay.http.HttpException;
import org.mortbay.http.HttpRequest;
import org.mortbay.http.HttpResponse;
import org.mortbay.http.handler.AbstractHttpHandler;

/**
 * Forwards all incoming requests through the configured HTTP client,
 * appending the session id to the request path.
 */
public class RedirectorProxyHandler extends AbstractHttpHandler {

    private static final Logger logger = Logger.getLogger(RedirectorProxyHandler.class);

    /**
     * Supplies the session id appended to every forwarded path.
     */
    private final SessionIdRegistry sessionIdRegistry;
    /**
     * Stays null until ProxyListener is first notified, and is replaced by a new client on each
     * proxy configuration change.
     */
    private HttpClient httpClient;

    public RedirectorProxyHandler(SessionIdRegistry sessionIdRegistry) {
        this.sessionIdRegistry = sessionIdRegistry;
        ProxyHelper proxyHelper = ServiceLocator.getService(ProxyHelper.class);
        // Registering here lets the handler follow later proxy settings without being rebuilt.
        proxyHelper.addProxyConfigListener(new ProxyListener());
    }

    public void handle(String pathInContext, String pathParams, HttpRequest request, HttpResponse response) throws HttpException, IOException {
        // Rejects the request outright when no client exists yet, that is, before any proxy
        // configuration change has been seen.
        if (httpClient == null) {
            throw new IllegalStateException("httpClient not set");
        }
        // The header dump is built only at debug level because it walks every header value.
        if (logger.isDebugEnabled()) {
            StringBuilder builder = new StringBuilder();
            Enumeration headerNames = request.getFieldNames();
            while (headerNames.hasMoreElements()) {
                String headerName = (String)headerNames.nextElement();
                Enumeration headers = request.getFieldValues(headerName);
                while (headers.hasMoreElements()) {
                    builder.append(headerName + ": " + headers.nextElement() + "\n");
                }
            }
            logger.debug("Handling " + request.getMethod() + " " + pathInContext + "\nHeaders:\n" + builder.toString());
        }

        HttpMethodBase method = createMethod(request);

        // createMethod returns null for any verb it does not know, such as TRACE; the caller gets
        // 501 Not Implemented.
        if (method == null) {
            logger.warn(request.getMethod() + " not implemented");
            response.setStatus(501);
            return;
        }
        // Example: pathInContext "/docs/a.html" with session id "ABC" gives
        // "/docs/a.html;jsessionid=ABC". The false flag marks the string as not yet escaped, so
        // the client escapes it.
        String uri = pathInContext + ";" + "jsessionid" + "=" + sessionIdRegistry.getSessionId();
        method.setURI(new org.apache.commons.httpclient.URI(uri, false));

        // The query string is passed through unchanged, apart from the path parameter.
        method.setQueryString(request.getQuery());

        // Each value of a repeated header is added on its own, so multi-valued headers survive the
        // copy.
        for (String currField : new IterableEnumeration<String>(request.getFieldNames())) {
            for (String currValue : new IterableEnumeration<String>(request.getFieldValues(currField))) {
                method.addRequestHeader(currField, currValue);
            }
        }
        // POST, PUT, LOCK, UNLOCK and PROPFIND stream the incoming body straight from the request
        // input stream.
        if (method instanceof EntityEnclosingMethod) {
            ((EntityEnclosingMethod)method).setRequestEntity(
                    new InputStreamRequestEntity(request.getInputStream()));
        }

        // Blocks until the remote response arrives; an IOException here propagates to the caller.
        httpClient.executeMethod(method);

        if (logger.isDebugEnabled()) {
            logger.debug("Response " + method.getStatusCode() + " " + method.getStatusText());
        }
        // Status code, reason text and every response header are copied verbatim.
        response.setStatus(method.getStatusCode(), method.getStatusText());
        Header[] headers = method.getResponseHeaders();
        for (int i = 0; i < headers.length; i++) {
            Header header = headers[i];
            response.addField(header.getName(), header.getValue());
        }

        OutputStream out = response.getOutputStream();
        // At debug level each body byte goes both to the response and to standard output, one byte
        // per write call.
        if (logger.isDebugEnabled()) {
            out = new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    response.getOutputStream().write(b);
                    System.out.write(b);
                }
            };
        }
        InputStream in = method.getResponseBodyAsStream();
        // When the response has no body stream, nothing is copied and only the flush runs.
        if (in != null) {
            IOUtils.copy(in, out);
        }
        out.flush();
        // Marking the request handled and committing the response ends processing for this
        // request.
        request.setHandled(true);
        response.completing();
        response.commit();
    }


    /**
     * Maps the request verb to a fresh client method. Standard verbs are matched case-sensitively
     * against Jetty's constants, while LOCK, UNLOCK and PROPFIND match in any case, so "lock" is
     * forwarded but "get" returns null.
     */
    private static HttpMethodBase createMethod(HttpRequest request) {
        String method = request.getMethod();
        HttpMethodBase m = null;
        if (HttpRequest.__GET.equals(method))
        {
            m = new GetMethod();
        }
        else if (HttpRequest.__OPTIONS.equals(method))
        {
            m = new OptionsMethod();
        }
        else if (HttpRequest.__CONNECT.equals(method))
        {
            m = new ConnectMethod();
        }
        else if (HttpRequest.__DELETE.equals(method))
        {
            m = new DeleteMethod();
        }
        else if (HttpRequest.__HEAD.equals(method))
        {
            m = new HeadMethod();
        }
        else if (HttpRequest.__POST.equals(method))
        {
            m = new PostMethod();
        }
        else if (HttpRequest.__PUT.equals(method))
        {
            m = new PutMethod();
        }
        else if ("LOCK".equalsIgnoreCase(method)) {
            m = new LockMethod();
        }
        else if ("UNLOCK".equalsIgnoreCase(method)) {
            m = new UnlockMethod();
        }
        else if ("PROPFIND".equalsIgnoreCase(method)) {
            m = new PropfindMethod();
        }

        return m;
    }

    /**
     * Body-carrying method whose getName supplies the verb sent on the request line.
     */
    public static class LockMethod extends EntityEnclosingMethod {
        private static final String METHOD_NAME = "LOCK";

        public String getName() {
            return "LOCK";
        }
    }

    /**
     * Same pattern as LockMethod, for the UNLOCK verb.
     */
    public static class UnlockMethod extends EntityEnclosingMethod {
        private static final String METHOD_NAME = "UNLOCK";

        public String getName() {
            return "UNLOCK";
        }
    }

    /**
     * Same pattern as LockMethod, for the PROPFIND verb.
     */
    public static class PropfindMethod extends EntityEnclosingMethod {
        private static final String METHOD_NAME = "PROPFIND";

        public String getName() {
            return "PROPFIND";
        }
    }

    /**
     * Builds a new client from the current proxy settings on every change; handle uses it from its
     * next call on.
     */
    private class ProxyListener implements ProxyConfigListener {
        public void proxyConfigChanged() {
            httpClient = HttpClientCreator.createClient();
        }
    }

}
