/*
 * Wraps every request method of LocalDAVClient so that the wall-clock time of the superclass call
 * is measured in milliseconds and written to the debug log with the method name and locator. Each
 * override takes a start time, delegates with its arguments unchanged, takes an end time, logs,
 * and returns the superclass response as is. The class adds no state of its own, so it can be used
 * wherever a LocalDAVClient is expected.
 */
package com.norvatro.assistant.filesystem.webdav.client.debug;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.eclipse.webdav.IContext;
import org.eclipse.webdav.ILocator;
import org.eclipse.webdav.IResponse;
import org.eclipse.webdav.IServer;
import org.eclipse.webdav.client.LocalDAVClient;
import org.eclipse.webdav.client.WebDAVFactory;
import org.w3c.dom.Document;

/**
 * Extension of LocalDAVClient which logs the runtime of every request method.
 */
public class PerformanceDebugDAVClient extends LocalDAVClient
{
    /**
     * Static per-class logger, so these timing lines can be switched on or off by this class name
     * alone.
     */
    private static final Logger logger = Logger.getLogger(PerformanceDebugDAVClient.class);

    /**
     * Constructor.
     *
     * @param webDAVFactory the webdav factory
     * @param server        the webdav server
     */
    public PerformanceDebugDAVClient(final WebDAVFactory webDAVFactory, final IServer server)
    {
        // Both arguments go to LocalDAVClient unchanged; no extra setup is needed for timing.
        super(webDAVFactory, server);
    }

    /**
     * Logs the runtime for the given method on the given locator with start and end time given.
     *
     * @param method  the method name
     * @param locator the locator
     * @param start   the start time
     * @param end     the end time
     */
    private void log(final String method, final ILocator locator, final long start, final long end)
    {
        // The duration is end minus start in milliseconds, printed without a unit: start 1000 and
        // end 1042 give "get for <locator> took 42". Because System.currentTimeMillis follows the
        // system clock, a clock change during a request can skew the value or even make it
        // negative.
        logger.debug(method + " for " + locator + " took " + (end - start));
    }

    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse baselineControl(final ILocator locator, final IContext context, final Document body) throws IOException
    {
        // The start time is read right before delegating, so the span covers only the superclass
        // request; if that throws IOException, nothing is logged because the exception leaves
        // before log is reached.
        long start = System.currentTimeMillis();
        IResponse response = super.baselineControl(locator, context, body);
        long end = System.currentTimeMillis();
        // The label is a literal string rather than taken from the method, so it must be kept in
        // step by hand if an override is renamed.
        log("baselineControl", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse bind(final ILocator source, final ILocator destination, final IContext context) throws IOException
    {
        long start = System.currentTimeMillis();
        IResponse response = super.bind(source, destination, context);
        long end = System.currentTimeMillis();
        // Only the source locator appears in the log line; the destination is not printed.
        log("bind", source, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse checkin(final ILocator locator, final IContext context, final Document body) throws IOException
    {
        // The body document is passed through untouched; the wrapper never reads it.
        long start = System.currentTimeMillis();
        IResponse response = super.checkin(locator, context, body);
        long end = System.currentTimeMillis();
        log("checkin", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse checkout(final ILocator locator, final IContext context, final Document body) throws IOException
    {
        long start = System.currentTimeMillis();
        IResponse response = super.checkout(locator, context, body);
        long end = System.currentTimeMillis();
        // Logged under "checkout", which keeps these lines apart from the "checkin" timings.
        log("checkout", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse copy(final ILocator source, final ILocator destination, final IContext context, final Document body) throws IOException
    {
        long start = System.currentTimeMillis();
        IResponse response = super.copy(source, destination, context, body);
        long end = System.currentTimeMillis();
        // As with bind, only the source locator is logged for a copy.
        log("copy", source, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse delete(final ILocator locator, final IContext context) throws IOException
    {
        // Delete has no body argument, so the span is just the superclass call for the locator.
        long start = System.currentTimeMillis();
        IResponse response = super.delete(locator, context);
        long end = System.currentTimeMillis();
        log("delete", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse get(final ILocator locator, final IContext context) throws IOException
    {
        long start = System.currentTimeMillis();
        IResponse response = super.get(locator, context);
        long end = System.currentTimeMillis();
        // Timing stops when super.get returns; any reading of the returned response afterwards is
        // not counted.
        log("get", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse head(final ILocator locator, final IContext context) throws IOException
    {
        // The timing calls run on every request even when debug logging is off; only the output is
        // suppressed.
        long start = System.currentTimeMillis();
        IResponse response = super.head(locator, context);
        long end = System.currentTimeMillis();
        log("head", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse label(final ILocator locator, final IContext context, final Document body) throws IOException
    {
        // The label body is forwarded unchanged and the response comes back as the same object the
        // superclass returned.
        long start = System.currentTimeMillis();
        IResponse response = super.label(locator, context, body);
        long end = System.currentTimeMillis();
        log("label", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse lock(final ILocator locator, final IContext context, final Document body) throws IOException
    {
        // Lock timing, like all others, is logged after the call returns, so a request that hangs
        // produces no line until it finishes.
        long start = System.currentTimeMillis();
        IResponse response = super.lock(locator, context, body);
        long end = System.currentTimeMillis();
        log("lock", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse merge(final ILocator locator, final IContext context, final Document body) throws IOException
    {
        // Merge follows the same start, delegate, end, log order as every other override here.
        long start = System.currentTimeMillis();
        IResponse response = super.merge(locator, context, body);
        long end = System.currentTimeMillis();
        log("merge", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse mkactivity(final ILocator locator, final IContext context, final Document element) throws IOException
    {
        // The parameter named element is forwarded as the body document of the request.
        long start = System.currentTimeMillis();
        IResponse response = super.mkactivity(locator, context, element);
        long end = System.currentTimeMillis();
        log("mkactivity", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse mkcol(final ILocator locator, final IContext context, final Document element) throws IOException
    {
        // Same pass-through of the element document as mkactivity, under its own label.
        long start = System.currentTimeMillis();
        IResponse response = super.mkcol(locator, context, element);
        long end = System.currentTimeMillis();
        log("mkcol", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse mkworkspace(final ILocator locator, final IContext context, final Document element) throws IOException
    {
        // Workspace creation is timed and labelled like the other collection-creating calls.
        long start = System.currentTimeMillis();
        IResponse response = super.mkworkspace(locator, context, element);
        long end = System.currentTimeMillis();
        log("mkworkspace", locator, start, end);
        return response;
    }

    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse move(final ILocator source, final ILocator destination, final IContext context, final Document body) throws IOException
    {
        long start = System.currentTimeMillis();
        IResponse response = super.move(source, destination, context, body);
        long end = System.currentTimeMillis();
        // Only the source locator is logged for a move; the destination is left out.
        log("move", source, start, end);
        return response;
    }

    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse options(final ILocator locator, final IContext context) throws IOException
    {
        // Options carries no body, so only the locator and context are forwarded.
        long start = System.currentTimeMillis();
        IResponse response = super.options(locator, context);
        long end = System.currentTimeMillis();
        log("options", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse post(final ILocator locator, final IContext context, final InputStream input) throws IOException
    {
        // The input stream goes to the superclass unread; the span is whatever super.post takes
        // with it.
        long start = System.currentTimeMillis();
        IResponse response = super.post(locator, context, input);
        long end = System.currentTimeMillis();
        log("post", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse propfind(final ILocator locator, final IContext context, final Document body) throws IOException
    {
        // One log line is written per request, however many resources the returned response
        // describes.
        long start = System.currentTimeMillis();
        IResponse response = super.propfind(locator, context, body);
        long end = System.currentTimeMillis();
        log("propfind", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse proppatch(final ILocator locator, final IContext context, final Document body) throws IOException
    {
        // The property update document is forwarded unchanged; the log shows only the locator and
        // time.
        long start = System.currentTimeMillis();
        IResponse response = super.proppatch(locator, context, body);
        long end = System.currentTimeMillis();
        log("proppatch", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse put(final ILocator locator, final IContext context, final InputStream input) throws IOException
    {
        // As with post, the wrapper never touches the input stream and only times the superclass
        // call.
        long start = System.currentTimeMillis();
        IResponse response = super.put(locator, context, input);
        long end = System.currentTimeMillis();
        log("put", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse report(final ILocator locator, final IContext context, final Document body) throws IOException
    {
        long start = System.currentTimeMillis();
        IResponse response = super.report(locator, context, body);
        long end = System.currentTimeMillis();
        // Report timings carry the label "report" and the locator the request was sent to.
        log("report", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse trace(final ILocator locator, final IContext context) throws IOException
    {
        // Trace has no body argument; the response is returned without inspection.
        long start = System.currentTimeMillis();
        IResponse response = super.trace(locator, context);
        long end = System.currentTimeMillis();
        log("trace", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse uncheckout(final ILocator locator, final IContext context) throws IOException
    {
        // Uncheckout is timed under its own label, separate from checkout.
        long start = System.currentTimeMillis();
        IResponse response = super.uncheckout(locator, context);
        long end = System.currentTimeMillis();
        log("uncheckout", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse unlock(final ILocator locator, final IContext context) throws IOException
    {
        // Unlock takes no body; only the locator appears in its log line.
        long start = System.currentTimeMillis();
        IResponse response = super.unlock(locator, context);
        long end = System.currentTimeMillis();
        log("unlock", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse update(final ILocator locator, final IContext context, final Document body) throws IOException
    {
        // The update body is passed through, and the response is returned as the superclass
        // produced it.
        long start = System.currentTimeMillis();
        IResponse response = super.update(locator, context, body);
        long end = System.currentTimeMillis();
        log("update", locator, start, end);
        return response;
    }


    /**
     * Extended to add logging facility.
     * {@inheritDoc}
     */
    @Override
    public IResponse versionControl(final ILocator locator, final IContext context, final Document body) throws IOException
    {
        // Like every other override, this one changes nothing about the request and only adds one
        // debug line with the elapsed milliseconds.
        long start = System.currentTimeMillis();
        IResponse response = super.versionControl(locator, context, body);
        long end = System.currentTimeMillis();
        log("versionControl", locator, start, end);
        return response;
    }
}
