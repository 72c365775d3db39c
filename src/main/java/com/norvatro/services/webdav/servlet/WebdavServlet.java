/*
 * Serves the file system over HTTP as WebDAV. GET, HEAD and POST stream a stored file version or
 * build an HTML listing, PUT writes content through check-out and check-in, and PROPFIND,
 * PROPPATCH, MKCOL, DELETE, COPY, MOVE, LOCK and UNLOCK act on directories, files, mounts and
 * lock-null resources. Every request first passes service, which parses one RequestPathInfo and
 * caches it on the request, answers 405 for methods missing from determineMethodsAllowed, and then
 * dispatches. Paths turn into objects through a shared WebdavPathCache, which an event listener
 * evicts on modification or deletion, after transaction completion when a transaction is running.
 * Write methods check the readonly flag and isLocked with the client's own tokens, and several
 * wrap their change in auto-locks that are released in finally blocks.
 */
package com.norvatro.services.webdav.servlet;

import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.jndi.transaction.synchronization.Synchronization;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.api.MovableFileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.impl.DirectoryLockImpl;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.impl.FileLockImpl;
import com.norvatro.plugins.filesystem.files.statistics.FileDownloadRegistrar;
import com.norvatro.plugins.filesystem.files.statistics.FileDownloadStatistic;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.locking.FileSystemObjectLockImpl;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.plugins.filesystem.locking.api.AlreadyLockedException;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.filesystem.locking.api.LockConflictException;
import com.norvatro.plugins.filesystem.locking.api.NoSuchLockException;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.plugins.filesystem.services.impl.MoveCopyService;
import com.norvatro.security.Privileged;
import com.norvatro.server.verifier.InstallationVersionInfo;
import com.norvatro.server.version.WorkplaceServerVersion;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Locations;
import com.norvatro.services.api.Vendor;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.transaction.TransactionTemplateFactory;
import com.norvatro.services.webdav.org.apache.naming.resources.ResourceAttributes;
import com.norvatro.services.webdav.servlet.lock.WebdavLockInfo;
import com.norvatro.services.webdav.servlet.lock.WebdavLockUtil;
import com.norvatro.services.webdav.servlet.resolve.FileSystemPathResolverImpl;
import com.norvatro.services.webdav.servlet.resolve.RequestPathInfo;
import com.norvatro.services.webdav.servlet.resolve.WebdavPathCache;
import com.norvatro.services.webdav.servlet.resource.WebdavDirectoryResourceAttributes;
import com.norvatro.services.webdav.servlet.resource.WebdavFileResourceAttributes;
import com.norvatro.services.webdav.servlet.resource.WebdavMountResourceAttributes;
import com.norvatro.services.webdav.servlet.resource.WebdavReactionInfo;
import com.norvatro.services.webdav.servlet.resource.WebdavSecurityInfo;
import com.norvatro.services.webdav.servlet.resource.WebdavVersionInfo;
import com.norvatro.services.webdav.servlet.util.ETagUtil;
import com.norvatro.services.webdav.servlet.util.FastHttpDateFormat;
import com.norvatro.services.webdav.servlet.util.IfHeaderUtil;
import com.norvatro.services.webdav.servlet.util.MD5Encoder;
import com.norvatro.services.webdav.servlet.util.XMLWriter;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.NonVetoListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Per-instance settings are filled in by init: read-only flag, output buffer size, lock secret,
 * listing stylesheet and footer, path cache and download registrar. Static helpers are shared by
 * every instance: the MD5 digest, the creation-date format and the null-resource locker. Unchecked
 * warnings are suppressed because the PROPFIND, lock and error-report code uses raw Vector, Stack,
 * Hashtable, Enumeration and Iterator types.
 */
@SuppressWarnings("unchecked")
public class WebdavServlet extends HttpServlet {

    // ----------------------------------------------------- Instance Variables

    private static final Logger logger = Logger.getLogger(WebdavServlet.class);

    /**
     * These names are compared by exact, case-sensitive equality in service. Any other method
     * name, such as GET, PUT or DELETE, goes to HttpServlet.service and from there to the
     * overridden do methods.
     */
    private static final String METHOD_PROPFIND = "PROPFIND";
    private static final String METHOD_PROPPATCH = "PROPPATCH";
    private static final String METHOD_MKCOL = "MKCOL";
    private static final String METHOD_COPY = "COPY";
    private static final String METHOD_MOVE = "MOVE";
    private static final String METHOD_LOCK = "LOCK";
    private static final String METHOD_UNLOCK = "UNLOCK";

    /**
     * Same text as the literal "Depth" header name that doPropfind reads. Its values are matched
     * against DEPTH_ZERO_TEXT, DEPTH_ONE_TEXT and DEPTH_INFINITY_TEXT.
     */
    public static final String DEPTH_HEADER = "Depth";

    /**
     * Element names in this group are written without a prefix, so they fall in the default DAV:
     * namespace that generateNamespaceDeclarations declares on each root element.
     */
    public static final String HREF_ELEMENT = "href";

    public static final String MULTISTATUS_ELEMENT = "multistatus";

    public static final String PROPSTAT_ELEMENT = "propstat";

    public static final String PROP_ELEMENT = "prop";

    public static final String STATUS_ELEMENT = "status";

    public static final String RESPONSE_ELEMENT = "response";

    public static final String COLLECTION_ELEMENT = "collection";

    // Proprietary properties
    public static final String PROPERTY_ID_ELEMENT = "id";

    /**
     * Custom properties are written with the W prefix, which is bound to WIS:. doPropfind strips
     * request prefixes before comparing, so a request for any prefix plus one of these local names
     * selects them.
     */
    public static final String PROPERTY_DESCRIPTION_ELEMENT = "description";

    public static final String PROPERTY_READ_ONLY_ELEMENT = "read-only";

    public static final String PROPERTY_READ_ONLY_DATE_ELEMENT = "read-only-date";

    /**
     * Header names, and fallback query or form parameter names, that select a stored version in
     * serveResource. Both values must be non-empty and numeric. For example, major 2 and minor 1
     * request FileVersionNumber(2, 1).
     */
    public static final String VERSION_MINOR = "Version-minor";

    public static final String VERSION_MAJOR = "Version-major";

    // For remembering the resource path
    private static final String PATH_INFO_ATTRIBUTE_NAME = WebdavServlet.class.getPackage().getName() + ".RequestPathInfo";

    /**
     * Read only flag. By default, it's set to true, but it can be turned off
     * with the "readonly" init parameter.
     */
    protected boolean readOnly = true;

    /**
     * Size of file transfer output buffer.
     */
    protected int output = 2048;

    /**
     * Depth value for infinity.
     */
    public static final int DEPTH_INFINITY = 3;

    /**
     * Depth header text for depth zero.
     */
    public static final String DEPTH_ZERO_TEXT = "0";

    /**
     * Depth header text for depth one.
     */
    public static final String DEPTH_ONE_TEXT = "1";

    /**
     * Depth header text for infinite depth.
     */
    public static final String DEPTH_INFINITY_TEXT = "infinity";

    /**
     * Timeout for lock infinity.
     */
    public static final String TIMEOUT_INFINITY_TEXT = "Infinite";

    /**
     * Secret used when generating lock tokens.
     */
    private String secret = "catalina";

    // --------------------------------------------------------- Public Methods

    /**
     * Initialize this servlet.
     */
    @Override
    public void init() throws ServletException {

        super.init();

        String value = null;

        try {
            // Boolean.parseBoolean returns true only for "true" in any letter case. A readonly
            // value of "yes" or "1" therefore switches the servlet to read/write, while an absent
            // parameter keeps the default of true.
            value = getServletConfig().getInitParameter("readonly");
            if (value != null) {
                readOnly = Boolean.parseBoolean(value);
            }
        } catch (Throwable t) {
            // Ignore
        }

        try {
            // Without an output parameter, Integer.parseInt(null) throws NumberFormatException,
            // which is caught below, so the 2048-byte default stays. A value such as "8192" sets
            // the response buffer size that serveResource requests before streaming.
            value = getServletConfig().getInitParameter("output");
            output = Integer.parseInt(value);
        } catch (Throwable t) {
            // Ignore
        }

        try {
            // This value is appended to the text hashed for every new lock token in doLock. When
            // the parameter is absent, the built-in default remains.
            value = getServletConfig().getInitParameter("secret");
            if (value != null) {
                secret = value;
            }
        } catch (Throwable t) {
            // Ignore
        }

        // Load the MD5 helper used to calculate lock tokens.
        try {
            // The digest is static and shared by every instance and request thread. A
            // MessageDigest keeps state between calls, so doLock hashes under a lock on this
            // object.
            md5Helper = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 no lock tokens can be produced. init therefore fails with
            // UnavailableException, and the container does not put the servlet into service.
            throw new UnavailableException("No MD5");
        }

        try {
            // A webdavlisting.css file in the data location takes precedence over the copy bundled
            // on the classpath next to this class.
            File listingCssFile = new File(ServiceLocator.getService(Locations.class).getDataLocation(),
                    LISTING_CSS_RESOURCE_NAME);
            InputStream listingCssStream = null;
            if (listingCssFile.exists()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Using " + LISTING_CSS_RESOURCE_NAME + " from data location");
                }
                listingCssStream = new FileInputStream(listingCssFile);
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Using built-in " + LISTING_CSS_RESOURCE_NAME);
                }
                listingCssStream = WebdavServlet.class.getResourceAsStream(LISTING_CSS_RESOURCE_NAME);
            }
            // Any failure while opening or reading either source is logged as a warning and leaves
            // listingCssText null, and the listing is then rendered without its STYLE block. The
            // finally block closes the stream in every case.
            try {
                listingCssText = IOUtils.toString(listingCssStream);
            } finally {
                IOUtils.closeQuietly(listingCssStream);
            }
        } catch (Exception e) {
            logger.warn("Failed to load " + LISTING_CSS_RESOURCE_NAME, e);
        }

        // Footer shown under each listing: vendor name and the localized product keyword, then " -
        // ", then the localized version keyword with the identifier and build joined by a dot. For
        // example, identifier 5 and build 120 end in "5.120".
        String productName = ServiceLocator.getService(Vendor.class).getVendor() + " "
                + KeywordConstants.WORKPLACE_UCASE.getLocalized();
        InstallationVersionInfo versionInfo = ServiceLocator
                .getService(WorkplaceServerVersion.class).getWarVersionInfo();
        String version = KeywordConstants.VERSION_UCASE.getLocalized() + " " + versionInfo.getIdentifier() + "." + versionInfo.getBuild();
        listingFooterText = productName + " - " + version;

        // One cache for this servlet instance, used by all request threads. addListener evicts
        // entries from it, and destroy releases it.
        pathCache = new WebdavPathCache(new FileSystemPathResolverImpl());
        // serveResource reports each streamed file version to this registrar, once before the copy
        // and once after it.
        downloadRegistrar = FileSystem.getInstance().getDownloadRegistrar();

        if (logger.isInfoEnabled()) {
            logger.info("WebdavServlet is in " + (readOnly ? "read only" : "read/write") + " mode");
            logger.info("WebdavServlet buffer output size is " + output + " bytes");
        }

        // This call comes last, after pathCache is assigned, because the listener's callbacks
        // dereference pathCache.
        addListener();
    }

    /**
     * The only cleanup here releases the path cache created in init. Nothing here removes the
     * listener that addListener registered.
     */
    @Override
    public void destroy() {
        super.destroy();
        pathCache.destroy();
    }

    /**
     * Subscribes a non-vetoing listener that removes a file-system object from pathCache when the
     * object is modified or deleted, so later resolve calls look it up again. Other change types
     * and objects that are not file-system objects pass through unchanged.
     */
    private void addListener() {
        EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
        notifier.addNonVetoListener(new NonVetoListener<Object>() {

            public void update(ChangeObject<Object> changeObject) throws Exception {
                Object object = changeObject.getChangedObject();

                if (object instanceof FileSystemObject) {
                    ObservableType type = changeObject.getObservableType();

                    switch (type) {
                        case MODIFIED:
                        case DELETE:
                            final FileSystemObject fsObject = (FileSystemObject) object;
                            // Inside a running transaction, eviction waits for afterCompletion.
                            // That callback ignores its success flag, so commit and rollback both
                            // evict. Outside a transaction, eviction happens at once.
                            if (TransactionManager.isRunning()) {
                                TransactionManager.registerSynchronization(new Synchronization() {
                                    public void beforeCompletion() {
                                    }

                                    public void afterCompletion(boolean success) {
                                        pathCache.remove(fsObject);
                                    }
                                });
                            } else {
                                pathCache.remove(fsObject);
                            }
                            break;
                        default:
                    }
                }
            }
        });
    }

    /**
     * Resolves the file-system object for the given path; the root resolves
     * to <code>null</code>.
     * 
     * @param pathInfo
     *            The path to resolve
     */
    private FileSystemObject resolve(RequestPathInfo pathInfo) throws FileSystemException {

        // The servlet root has no file-system object. Callers read a null result as the root only
        // when isRoot is true; for any other path, null means the resource is missing.
        if (pathInfo.isRoot()) {
            return null;
        }
        // The lookup goes through the shared cache using the decoded path segments, and the
        // request's isForceCollection flag is passed along with them.
        return pathCache.resolve(pathInfo.getDecodedParts(), pathInfo.isForceCollection());
    }

    /**
     * Returns one RequestPathInfo per request. The first call parses the request and stores the
     * result as a request attribute, and later calls from service, the do methods and isLocked get
     * that same object back.
     */
    private RequestPathInfo getPathInfo(HttpServletRequest request) {
        RequestPathInfo pathInfo = (RequestPathInfo) request.getAttribute(PATH_INFO_ATTRIBUTE_NAME);
        if (pathInfo == null) {
            // resolve the path info
            pathInfo = new RequestPathInfo(request);
            // For efficiency, store this where we can retrieve it again
            request.setAttribute(PATH_INFO_ATTRIBUTE_NAME, pathInfo);
        }

        return pathInfo;
    }

    /**
     * Return the resource attributes for the given file system object; it
     * returns <code>null</code> for unsupported types.
     */
    private ResourceAttributes getAttributes(FileSystemObject object) {

        // IMount is tested before IDirectory, so a mount gets mount attributes even if it also
        // implements IDirectory. A null object stands for the root and gets directory attributes
        // built from null.
        if (object instanceof IMount) {
            return new WebdavMountResourceAttributes((IMount) object);
        } else if (object instanceof IDirectory) {
            return new WebdavDirectoryResourceAttributes((IDirectory) object);
        } else if (object instanceof IFile) {
            return new WebdavFileResourceAttributes((IFile) object);
        } else if (object == null) {
            return new WebdavDirectoryResourceAttributes(null);
        }

        return null;
    }

    /**
     * Return the document builder.
     */
    protected DocumentBuilder getDocumentBuilder() throws ServletException {
        // A new factory and builder are created on every call, so concurrent requests never share
        // a parser instance.
        DocumentBuilder documentBuilder = null;
        DocumentBuilderFactory documentBuilderFactory = null;
        try {
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setNamespaceAware(true);
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // Never resolve external entities referenced by request bodies
            documentBuilder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
        } catch (ParserConfigurationException e) {
            throw new ServletException("JAXP initialization failed");
        }
        return documentBuilder;
    }

    // ------------------------------------------------------ Protected Methods

    /**
     * Handles the special WebDAV methods.
     */
    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        // The path is parsed once here and cached on the request, so every handler and lock check
        // that follows sees the same path object.
        RequestPathInfo pathInfo = getPathInfo(req);
        String method = req.getMethod();
        if (logger.isDebugEnabled()) {
            logger.debug("[" + method + "] " + pathInfo.getEncodedPath());
        }

        // A method passes when its name occurs anywhere in the comma-separated list, found by
        // substring search. For example, the list for a path that resolves to nothing has no GET,
        // so GET there gets 405 with an Allow header naming the permitted methods.
        String methodsAllowed = determineMethodsAllowed(pathInfo);
        if (methodsAllowed.indexOf(method) == -1) {
            if (logger.isDebugEnabled()) {
                logger.debug("Method not allowed here");
            }
            resp.addHeader("Allow", methodsAllowed);
            resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
            return;
        }

        // The elapsed time around the handler is logged only at debug level.
        long tick1 = System.currentTimeMillis();
        // Methods that HttpServlet does not know are dispatched here. GET, HEAD, POST, PUT, DELETE
        // and OPTIONS reach the overridden do methods through super.service.
        if (method.equals(METHOD_PROPFIND)) {
            doPropfind(req, resp);
        } else if (method.equals(METHOD_PROPPATCH)) {
            doProppatch(req, resp);
        } else if (method.equals(METHOD_MKCOL)) {
            doMkcol(req, resp);
        } else if (method.equals(METHOD_COPY) || method.equals(METHOD_MOVE)) {
            doMoveOrCopy(req, resp);
        } else if (method.equals(METHOD_LOCK)) {
            doLock(req, resp);
        } else if (method.equals(METHOD_UNLOCK)) {
            doUnlock(req, resp);
        } else {
            // Let the parent handle the rest
            super.service(req, resp);
        }
        long tick2 = System.currentTimeMillis();
        if (logger.isDebugEnabled()) {
            logger.debug("[" + method + "] " + pathInfo.getEncodedPath() + " (" + (tick2 - tick1) + "ms)");
        }
    }

    /**
     * Check if the conditions specified in the optional If headers are
     * satisfied.
     * 
     * @param request
     *            The servlet request we are processing
     * @param response
     *            The servlet response we are creating
     * @param resourceAttributes
     *            File object
     * @return boolean true if the resource meets all the specified conditions,
     *         and false if any of the conditions is not satisfied, in which
     *         case request processing is stopped
     */
    protected boolean checkIfHeaders(HttpServletRequest request, HttpServletResponse response,
            ResourceAttributes resourceAttributes) throws IOException {

        return IfHeaderUtil.checkIfHeaders(request, response, resourceAttributes);

    }

    /**
     * Handle a <code>GET</code> request.
     * 
     * @param request
     *            The servlet request we are processing
     * @param response
     *            The servlet response we are creating
     * 
     * @exception IOException
     *                if an input/output error occurs
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // GET, and POST through doPost, stream the body. HEAD runs the same code with content
        // false, so only headers are produced.
        serveResource(request, response, true);
    }

    /**
     * Handle a <code>HEAD</code> request.
     * 
     * @param request
     *            The servlet request we are processing
     * @param response
     *            The servlet response we are creating
     * 
     * @exception IOException
     *                if an input/output error occurs
     */
    protected void doHead(HttpServletRequest request, HttpServletResponse response) throws IOException {
        serveResource(request, response, false);
    }

    /**
     * Serve the specified resource, optionally including the data content.
     * 
     * @param request
     *            The servlet request we are processing
     * @param response
     *            The servlet response we are creating
     * @param content
     *            Should the content be included?
     * 
     * @exception IOException
     *                if an input/output error occurs
     */
    protected void serveResource(HttpServletRequest request, HttpServletResponse response, boolean content)
            throws IOException {
        RequestPathInfo pathInfo = getPathInfo(request);

        if (logger.isDebugEnabled()) {
            logger.debug("WebdavServlet.serveResource: serving resource '" + pathInfo.getEncodedPath() + "' "
                    + (content ? "headers and data" : "headers only"));
        }

        FileSystemObject object;

        try {
            // A failure to resolve is a server error (500), not a 404.
            object = resolve(pathInfo);
        } catch (FileSystemException e) {
            logger.error(e, e);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        }

        // A null object means the root only when isRoot is true. Any other null is a missing
        // resource, answered with 404 and the decoded path as the message.
        if ((object == null) && (!pathInfo.isRoot())) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, pathInfo.getDecodedPath());
            return;
        }

        // Files stream their content. Every other case, meaning the root (null), directories and
        // mounts, renders the HTML listing in the else branch.
        if (object instanceof IFile) {

            // Check the conditional If headers
            if (!checkIfHeaders(request, response, getAttributes(object))) {
                return;
            }

            // Conditional headers were checked just above, only for files and against fresh
            // attributes. On a false result, this method writes nothing more.
            ResourceAttributes attributes = getAttributes(object);

            // The MIME type is guessed from the file name by the servlet context. It decides the
            // writer fallback below, and the Content-Type header set later from the file's own
            // type replaces it.
            String contentType = getServletContext().getMimeType(object.getName());
            long contentLength = -1L;

            response.setHeader("ETag", ETagUtil.getETag(attributes));
            response.setHeader("Last-Modified", attributes.getLastModifiedHttp());

            // Get content length
            contentLength = attributes.getContentLength();
            // Special case for zero length files
            if (contentLength == 0L) {
                // With no body to send, neither the output stream nor the writer is fetched and
                // the copy is skipped. The version headers below are still set.
                content = false;
            }

            ServletOutputStream ostream = null;
            PrintWriter writer = null;

            if (content) {
                // Trying to retrieve the servlet output stream
                try {
                    // getOutputStream throws IllegalStateException if getWriter was already used
                    // on this response. Binary types rethrow, while text types and unknown types
                    // (null) fall back to the character writer.
                    ostream = response.getOutputStream();
                } catch (IllegalStateException e) {
                    if ((contentType != null) && (!contentType.startsWith("text"))) {
                        throw e;
                    }
                    // For text or untyped content, use the writer instead
                    writer = response.getWriter();
                }
            }

            if (contentType != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("WebdavServlet.serveFile: contentType='" + contentType + "'");
                }
                response.setContentType(contentType);
            }

            // A negative attribute length skips the version headers and the body, so the response
            // carries only ETag, Last-Modified and the guessed content type.
            if (contentLength >= 0L) {
                if (logger.isDebugEnabled()) {
                    logger.debug("WebdavServlet.serveFile: contentLength=" + contentLength);
                }

                // Headers take precedence. Parameters are read only when both headers are empty,
                // for example ?Version-major=1&Version-minor=0 on a plain link. If only one value
                // is present, the current content version is served.
                String major = request.getHeader(VERSION_MAJOR);
                String minor = request.getHeader(VERSION_MINOR);
                if (StringUtils.isEmpty(major) && StringUtils.isEmpty(minor)) {
                    major = request.getParameter(VERSION_MAJOR);
                    minor = request.getParameter(VERSION_MINOR);
                }

                final IFile file = (IFile) object;
                final IFileContentVersion version;
                if (!StringUtils.isEmpty(major) && !StringUtils.isEmpty(minor)) {
                    // Integer.parseInt throws NumberFormatException for a non-numeric value such
                    // as "1a", and nothing in this method catches it.
                    version = WebdavFsHelper.getContentVersion(file, new FileVersionNumber(Integer.parseInt(major), Integer
                            .parseInt(minor)));
                } else {
                    version = WebdavFsHelper.getContentVersion(file);
                }

                try {
                    // The reported length is the stored size of the chosen version and replaces
                    // the attribute length read above, so an older version reports its own size.
                    contentLength = version.getSize();
                } catch (FileContentStoreException e) {
                    logger.error(e, e);
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    return;
                }
             
                // These are set as raw headers after setContentType, so Content-Type ends up as
                // the MIME type of the file's own type.
                response.setHeader("Content-Length", "" + contentLength);
                response.setHeader("Content-Type", file.getType().getMimeType());

                if (content) {
                    // Copy the input stream to our output stream
                    try {
                        // setBufferSize throws IllegalStateException once content has been written
                        // to the response. The container's buffer is then kept, and the failure is
                        // logged only at debug.
                        response.setBufferSize(output);
                    } catch (IllegalStateException e) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Could not set response buffersize", e);
                        }
                    }

                    InputStream contentStream;

                    try {
                        // The content is opened before any registrar call, so a store failure
                        // returns 500 without registering a download.
                        contentStream = version.getContents();
                    } catch (FileContentStoreException e) {
                        logger.error(e, e);
                        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                        return;
                    }

                    try {
                        // notify download registrar
                        FileDownloadStatistic stat = downloadRegistrar.registerDownload(version);
                        
                        // The whole stream is copied in one pass, to the byte stream or, after the
                        // fallback above, to the writer; the Writer variant decodes bytes with the
                        // platform default charset. markDownloadFinished runs only if the copy
                        // returns normally, while the finally block always closes the content
                        // stream.
                        if (ostream != null) {
                            IOUtils.copy(contentStream, ostream);
                        } else {
                            IOUtils.copy(contentStream, writer);
                        }
                        
                        // Notify download registrar
                        downloadRegistrar.markDownloadFinished(stat);
                    } finally {
                        IOUtils.closeQuietly(contentStream);
                    }
                }
            }

        } else {
            // Directory listing
            StringBuilder sb = new StringBuilder();

            // Listing links start with the context path plus the servlet path, for example /app
            // plus /dav. The encoded path of this collection follows.
            String basePath = request.getContextPath() + request.getServletPath();
            String encodedPath = pathInfo.getEncodedPath();
            String decodedPath = pathInfo.getDecodedPath();

            // Render the page header
            sb.append("<html>\r\n");
            sb.append("<head>\r\n");
            sb.append("<title>");
            // The title and the heading both show the decoded path with a trailing slash added and
            // HTML-escaped. For example, /a b is shown as /a b/, and a < in a name appears as
            // &lt;.
            sb.append(KeywordConstants.WEBDAV_DIRECTORY_LISTING_TITLE.getLocalized(StringEscapeUtils.escapeHtml(decodedPath
                    .endsWith("/") ? decodedPath : (decodedPath + "/"))));
            sb.append("</title>\r\n");

            // When init could not load the stylesheet, the STYLE block is left out.
            if (listingCssText != null) {
                sb.append("<STYLE><!--");
                sb.append(listingCssText);
                sb.append("--></STYLE> ");
            }

            sb.append("</head>\r\n");
            sb.append("<body>");

            sb.append("<h1>");
            sb.append(KeywordConstants.WEBDAV_DIRECTORY_LISTING_TITLE.getLocalized(StringEscapeUtils.escapeHtml(decodedPath
                    .endsWith("/") ? decodedPath : (decodedPath + "/"))));

            // The Up link points to the encoded parent path under the same base. The root has no
            // parent and therefore no Up link.
            if (!pathInfo.isRoot()) {
                sb.append(" - <a href=\"");
                sb.append(basePath);
                sb.append(pathInfo.getEncodedParentPath());
                sb.append("\">");
                sb.append("<b>");
                sb.append(KeywordConstants.UP_UCASE.getLocalized());
                sb.append("</b>");
                sb.append("</a>");
            }

            sb.append("</h1>");

            sb.append("<HR size=\"1\" noshade=\"noshade\">");

            sb.append("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"5\" align=\"center\">\r\n");

            // Render the column headings
            sb.append("<tr>\r\n");

            // Name column
            sb.append("<td align=\"left\"><font size=\"+1\"><strong>");
            sb.append(KeywordConstants.NAME_UCASE.getLocalized());
            sb.append("</strong></font></td>\r\n");

            // Size column
            sb.append("<td align=\"center\"><font size=\"+1\"><strong>");
            sb.append(KeywordConstants.SIZE_UCASE.getLocalized());
            sb.append("</strong></font></td>\r\n");

            // Modified column
            sb.append("<td align=\"right\"><font size=\"+1\"><strong>");
            sb.append(KeywordConstants.LAST_MODIFIED_UCASE.getLocalized());
            sb.append("</strong></font></td>\r\n");

            sb.append("</tr>");

            // The root lists the top-level children from WebdavFsHelper; any other collection
            // lists its own children.
            try {
                // Shading alternates starting unshaded: rows 1, 3 and 5 have no background, and
                // rows 2 and 4 get #eeeeee.
                boolean shade = false;
                for (FileSystemObject childObject : (pathInfo.isRoot() ? WebdavFsHelper.getRootChildren() : WebdavFsHelper
                        .getChildren(object))) {
                    ResourceAttributes childAttributes = getAttributes(childObject);

                    sb.append("<tr");
                    if (shade) {
                        sb.append(" bgcolor=\"#eeeeee\"");
                    }
                    sb.append(">\r\n");
                    shade = !shade;

                    sb.append("<td align=\"left\">&nbsp;&nbsp;\r\n");
                    sb.append("<a href=\"");

                    // Each href joins the encoded collection path, a slash and the encoded child
                    // name. For example, base /app/dav, path /docs and child a.txt give
                    // /app/dav/docs/a.txt. Collections get a trailing slash, and file links carry
                    // target="_blank".
                    sb.append(basePath + (encodedPath.endsWith("/") ? encodedPath : (encodedPath + "/"))
                            + RequestPathInfo.encode(childObject.getName()));
                    if ((childObject instanceof IMount) || (childObject instanceof IDirectory)) {
                        sb.append("/");
                    }
                    sb.append("\"");
                    if (childObject instanceof IFile) {
                        sb.append(" target=\"_blank\"");
                    }
                    sb.append("><tt>");
                    sb.append(StringEscapeUtils.escapeHtml(childObject.getName()));
                    sb.append("</tt></a></td>\r\n");

                    sb.append("<td align=\"right\"><tt>");
                    if ((childObject instanceof IMount) || (childObject instanceof IDirectory)) {
                        sb.append("&nbsp;");
                    } else {
                        // Files show a rounded size from commons-io, for example 2048 bytes as "2
                        // KB". Collection rows leave this cell blank.
                        sb.append(FileUtils.byteCountToDisplaySize(childAttributes.getContentLength()));
                    }
                    sb.append("</tt></td>\r\n");

                    sb.append("<td align=\"right\"><tt>");
                    sb.append(childAttributes.getLastModifiedHttp());
                    sb.append("</tt></td>\r\n");

                    sb.append("</tr>\r\n");
                }
            } catch (FileSystemException e) {
                // Until this point the page exists only in sb, so a failure while listing children
                // answers 500 without sending any partial HTML.
                logger.error(e, e);
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                return;
            }

            sb.append("</table>\r\n");

            sb.append("<HR size=\"1\" noshade=\"noshade\">");
            sb.append("<h3>").append(listingFooterText).append("</h3>");

            sb.append("</body>\r\n");
            sb.append("</html>\r\n");

            // The charset is set before getWriter is called, so the writer encodes the page as
            // UTF-8, and the page is written in one piece.
            response.setContentType("text/html; charset=UTF-8");
            response.getWriter().write(sb.toString());
        }

    }

    /**
     * Determines the methods normally allowed for the resource.
     */
    @Privileged
    private String determineMethodsAllowed(RequestPathInfo pathInfo) {
        // Resolve failures are ignored, so a path that cannot be resolved is treated like a
        // missing one.
        FileSystemObject object = null;
        try {
            object = resolve(pathInfo);
        } catch (FileSystemException ignore) {
        }
        // A missing non-root path allows only OPTIONS, HEAD and PROPFIND plus the methods that
        // create or lock it. PROPFIND there still succeeds if lock-null locks exist.
        if (!pathInfo.isRoot() && object == null) {
            return "OPTIONS, HEAD, PROPFIND, MKCOL, PUT, LOCK, UNLOCK";
        }
        StringBuilder methodsAllowed = new StringBuilder();
        // This base set applies to everything that exists, including the root.
        methodsAllowed.append("OPTIONS, GET, HEAD, POST, PROPFIND");
        // The root gets nothing beyond the base set. Mounts can be patched and locked but not
        // deleted, copied or moved, and directories and files get the full set.
        if (!pathInfo.isRoot()) {
            if (object instanceof IMount) {
                methodsAllowed.append(", PROPPATCH, LOCK, UNLOCK");
            } else {
                methodsAllowed.append(", DELETE, PROPPATCH, COPY, MOVE, LOCK, UNLOCK");
            }
        }
        // PUT is added only for existing files, so service answers PUT on a directory, a mount or
        // the root with 405.
        if (object instanceof IFile) {
            methodsAllowed.append(", PUT");
        }
        return methodsAllowed.toString();
    }

    /**
     * OPTIONS Method.
     * 
     * @param request
     *            The servlet request we are processing
     * @param response
     *            The servlet response we are creating
     */
    protected void doOptions(HttpServletRequest request, HttpServletResponse response) {
        // Advertises WebDAV compliance classes 1 and 2, and the same Allow list that service
        // enforces for this path.
        response.addHeader("DAV", "1,2");
        response.addHeader("Allow", determineMethodsAllowed(getPathInfo(request)));
        response.addHeader("MS-Author-Via", "DAV");
    }

    /**
     * PROPFIND Method.
     */
    protected void doPropfind(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        RequestPathInfo pathInfo = getPathInfo(req);
        // Depth starts at DEPTH_INFINITY, which the level loop below treats as three levels
        // beneath the target. An unrecognized header value also keeps this default.
        int depth = DEPTH_INFINITY;
        int type = FIND_ALL_PROP;

        String depthStr = req.getHeader("Depth");

        if (depthStr == null) {
            depth = DEPTH_INFINITY;
        } else {
            if (depthStr.equals(DEPTH_INFINITY_TEXT)) {
                depth = DEPTH_INFINITY;
            } else if (depthStr.equals(DEPTH_ZERO_TEXT)) {
                depth = 0;
            } else if (depthStr.equals(DEPTH_ONE_TEXT)) {
                depth = 1;
            }
        }

        // The prop element of the request, if any
        Node propNode = null;

        try {
            Document document = getDocumentBuilder().parse(new InputSource(req.getInputStream()));
            Element rootElement = document.getDocumentElement();
            NodeList childList = rootElement.getChildNodes();

            for (int i = 0; i < childList.getLength(); i++) {
                Node currentNode = childList.item(i);
                switch (currentNode.getNodeType()) {
                case Node.TEXT_NODE:
                    break;
                case Node.ELEMENT_NODE:

                    // Names are matched by suffix, so any prefix works. allprop also ends with
                    // "prop": it first sets FIND_BY_PROPERTY and propNode, and the allprop test
                    // below then overrides the type, so that test must stay last. propname does
                    // not end with "prop" and only sets FIND_PROPERTY_NAMES.
                    if (currentNode.getNodeName().endsWith("prop")) {
                        type = FIND_BY_PROPERTY;
                        propNode = currentNode;
                    }

                    if (currentNode.getNodeName().endsWith("propname")) {
                        type = FIND_PROPERTY_NAMES;
                    }

                    if (currentNode.getNodeName().endsWith("allprop")) {
                        type = FIND_ALL_PROP;
                    }

                    break;
                }
            }
        } catch (Exception e) {
            // Most likely there was no content : we use the defaults.
        }

        Vector properties = null;

        // Only FIND_BY_PROPERTY reads propNode, and the parse loop sets that type only together
        // with a prop node.
        if (type == FIND_BY_PROPERTY) {
            properties = new Vector();
            NodeList childList = propNode.getChildNodes();

            for (int i = 0; i < childList.getLength(); i++) {
                Node currentNode = childList.item(i);
                switch (currentNode.getNodeType()) {
                case Node.TEXT_NODE:
                    break;
                case Node.ELEMENT_NODE:
                    String nodeName = currentNode.getNodeName();
                    String propertyName = null;
                    // Everything up to the first colon is dropped, so D:getetag becomes getetag
                    // and W:id becomes id. The namespace URI is not checked, so later matching
                    // uses the local part alone.
                    if (nodeName.indexOf(':') != -1) {
                        propertyName = nodeName.substring(nodeName.indexOf(':') + 1);
                    } else {
                        propertyName = nodeName;
                    }
                    properties.addElement(propertyName);
                    break;
                }
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Requested properties: " + properties.toString());
            }
        }

        FileSystemObject object;

        try {
            object = resolve(pathInfo);
        } catch (FileSystemException e) {
            logger.error(e.getMessage(), e);
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        }

        FileSystemObject parentObject = null;
        NullFileSystemObjectLock[] locks = null;

        // A missing non-root path may still be a lock-null resource. The parent is resolved and
        // asked for null locks on the child name, and if there are none the answer is 404.
        if ((object == null) && (!pathInfo.isRoot())) {

            // The requested path does not represent a file, but it may be
            // used as the basis to retrieve the null locks that can affect
            // it (either on itself, or on children) so we retrieve its
            // parent, if one is available.

            try {
                // The parent is resolved like any request path. A parent that is the root or
                // missing resolves to null, which yields no locks and leads to 404.
                parentObject = resolve(new RequestPathInfo(pathInfo.getEncodedParentPath()));
            } catch (FileSystemException e) {
                logger.error(e.getMessage(), e);
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                return;
            }

            locks = ((parentObject == null) ? null : WebdavLockUtil.getNullLocks(parentObject, pathInfo.getDecodedChildPath()));

            if (locks == null || locks.length == 0) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND, pathInfo.getDecodedPath());
                return;
            }
        }

        // The status 207 Multi-Status is set before any body is written.
        resp.setStatus(207);

        resp.setContentType("text/xml; charset=UTF-8");
        // Create multistatus object
        XMLWriter generatedXML = new XMLWriter(resp.getWriter());
        // XMLWriter wraps the response writer. sendData pushes what it has buffered so far, so for
        // depths above 0 each resource is flushed after it is printed.
        generatedXML.writeXMLHeader();
        generatedXML.writeElement(null, MULTISTATUS_ELEMENT + generateNamespaceDeclarations(), XMLWriter.OPENING);

        // Depth 0 and lock-null resources are printed once here; a lock-null resource always uses
        // the lock-null printer. At greater depths every other path goes through parseProperties.
        if (depth == 0 || locks != null) {
            try {
                if (locks == null) {
                    parseProperties(req, generatedXML, pathInfo, object, type, properties);
                } else {
                    parseNullResourceProperties(req, generatedXML, parentObject, pathInfo, locks, type, properties);
                }
            } catch (FileSystemException e) {
                logger.error(e, e);
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                return;
            } catch (NamingException e) {
                logger.error(e, e);
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                return;
            }
        } else {
            // The stack always contains the object of the current level
            Stack stack = new Stack();
            stack.push(pathInfo);

            // Stack of the objects one level below
            Stack stackBelow = new Stack();

            // Breadth-first walk, one level at a time. stack holds the current level, stackBelow
            // collects the next one, and depth drops by one when a level is finished. Depth 1
            // prints the target and its children, then depth reaches -1 and the loop stops.
            // DEPTH_INFINITY (3) prints the target and three levels below it. Children of the last
            // printed level are still collected into stackBelow but never printed.
            while (!stack.isEmpty() && depth >= 0) {
                RequestPathInfo currentPathInfo = (RequestPathInfo) stack.pop();

                // A resource that fails to resolve or print is skipped by continue. That also
                // skips its children, the level switch and the flush for that iteration.
                try {
                    object = resolve(currentPathInfo);
                    parseProperties(req, generatedXML, currentPathInfo, object, type, properties);
                } catch (FileSystemException e) {
                    continue;
                } catch (NamingException e) {
                    continue;
                }

                // Only the root, mounts and directories are expanded; files end their branch of
                // the walk.
                if (currentPathInfo.isRoot() || (object instanceof IMount) || (object instanceof IDirectory)) {
                    try {
                        for (FileSystemObject childObject : (currentPathInfo.isRoot() ? WebdavFsHelper.getRootChildren()
                                : WebdavFsHelper.getChildren(object))) {
                            // Each child path is the parent's encoded path, with a slash added if
                            // missing, plus the encoded child name. For example, /docs and a.txt
                            // give /docs/a.txt.
                            String newEncodedPath = currentPathInfo.getEncodedPath();
                            if (!newEncodedPath.endsWith("/")) {
                                newEncodedPath += "/";
                            }
                            newEncodedPath += RequestPathInfo.encode(childObject.getName());
                            stackBelow.push(new RequestPathInfo(newEncodedPath));
                        }
                    } catch (FileSystemException e) {
                        logger.error(e, e);
                        resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                        return;
                    }
                }

                // When the current level is used up, the collected next level becomes current and
                // depth drops by one.
                if (stack.isEmpty()) {
                    depth--;
                    stack = stackBelow;
                    stackBelow = new Stack();
                }

                generatedXML.sendData();

            }

        }

        // The multistatus element is closed for all three branches, and the final sendData pushes
        // whatever is still buffered.
        generatedXML.writeElement(null, MULTISTATUS_ELEMENT, XMLWriter.CLOSING);

        generatedXML.sendData();

    }

    /**
     * PROPPATCH Method.
     */
    protected void doProppatch(HttpServletRequest request, HttpServletResponse response) throws IOException {

        // PROPPATCH never changes anything. After the read-only and lock checks it always answers
        // 501.
        if (readOnly) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }

        if (isLocked(request)) {
            response.sendError(WebdavStatus.SC_LOCKED);
            return;
        }

        // Not implemented.
        response.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED);
    }

     /**
     * MKCOL Method.
     */
    protected void doMkcol(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        if (readOnly) {
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }

        if (isLocked(req)) {
            resp.sendError(WebdavStatus.SC_LOCKED);
            return;
        }

        RequestPathInfo pathInfo = getPathInfo(req);

        // A request body decides the outcome on its own: well-formed XML ends with 501 and
        // malformed input with 400, and neither reaches the creation step below.
        if (req.getInputStream().available() > 0) {
            DocumentBuilder documentBuilder = getDocumentBuilder();
            try {
                documentBuilder.parse(new InputSource(req.getInputStream()));
                // Request bodies are not supported
                resp.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED);
                return;
            } catch (SAXException saxe) {
                // Parse error - assume invalid content
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
        }

        boolean result = true;

        try {
            // The new collection is created inside the resolved parent. A file as parent raises
            // NotContextException, which the general catch turns into 500.
            FileSystemObject baseObject = resolve(new RequestPathInfo(pathInfo.getEncodedParentPath()));

            if (baseObject instanceof IFile) {
                throw new NotContextException("Cannot create directory on a file");
            }

            String autoLockIdentifier = null;
            try {
                // The parent gets a shared, non-inheritable auto-lock while the child is created.
                // autoLock returns null when a lock of that kind is already held, and autoUnlock
                // in the finally block then does nothing.
                autoLockIdentifier = autoLock(baseObject, false, false);

                String childPath = pathInfo.getDecodedChildPath();
                // A trailing slash is removed from the child name, so MKCOL /docs/new/ creates a
                // directory named new.
                if (childPath.endsWith("/")) {
                    childPath = childPath.substring(0, childPath.length() - 1);
                }

                WebdavFsHelper.createDir(baseObject, childPath);
            } finally {
                autoUnlock(baseObject, autoLockIdentifier);
            }
        } catch (AlreadyLockedException e) {
            // This catch comes before the general Exception catch, so a competing lock answers 423
            // with the status text instead of 500.
            resp.sendError(WebdavStatus.SC_LOCKED, WebdavStatus.getStatusText(WebdavStatus.SC_LOCKED));
            return;
        } catch (Exception e) {
            logger.error(e, e);
            result = false;
        }

        // Success answers 201 Created; every other failure, already logged above, answers 500.
        if (result) {
            resp.setStatus(HttpServletResponse.SC_CREATED);
        } else {
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * DELETE Method.
     */
    protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws IOException {

        if (readOnly) {
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }

        if (isLocked(req)) {
            resp.sendError(WebdavStatus.SC_LOCKED);
            return;
        }

        RequestPathInfo pathInfo = getPathInfo(req);

        // service has already refused DELETE on missing paths, on mounts and on the root, so
        // object here is an existing file or directory.
        try {
            FileSystemObject object = resolve(pathInfo);

            // An exclusive, inheritable auto-lock guards the deletion. Competing locks show up as
            // AlreadyLockedException or LockConflictException, both answered with 423, before the
            // delete runs.
            String autoLockIdentifier = autoLock(object, true, true);

            try {
                // A failed delete is reported as a 207 multistatus that names the request path
                // with status 500. The finally block still releases the auto-lock afterwards.
                WebdavFsHelper.delete(object);
            } catch (Exception e) {
                logger.error(e, e);

                Hashtable errorList = new Hashtable();
                errorList.put(pathInfo, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

                sendErrorReport(req, resp, errorList);
                return;
            } finally {
                autoUnlock(object, autoLockIdentifier);
            }
        } catch (AlreadyLockedException e) {
            resp.sendError(WebdavStatus.SC_LOCKED);
            return;
        } catch (NoSuchLockException e) {
            // Ignore
        } catch (VetoException e) {
            logger.error(e, e);
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        } catch (LockConflictException e) {
            resp.sendError(WebdavStatus.SC_LOCKED);
            return;
        } catch (FileSystemException e) {
            logger.error(e, e);
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        }

        // 204 No Content on success, and also when releasing the auto-lock raised
        // NoSuchLockException, which is ignored above.
        resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
    }

    /**
     * POST Method.
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // POST is served exactly like GET, including version selection through request parameters.
        doGet(req, resp);
    }

    /**
     * PUT Method.
     */
    protected void doPut(final HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        if (readOnly) {
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }

        if (isLocked(req)) {
            resp.sendError(WebdavStatus.SC_LOCKED);
            return;
        }

        // A Range header ends the request with 501 before anything is resolved or written.
        String range = req.getHeader("Range");

        // Range in a PUT request: Not supported
        if (range != null) {
            resp.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED);
            return;
        }

        final RequestPathInfo pathInfo = getPathInfo(req);
        final RequestPathInfo parentPathInfo = new RequestPathInfo(pathInfo.getEncodedParentPath());
        // force-overwrite must be exactly "true". With it, an existing file is deleted and created
        // again instead of receiving a new content version.
        final boolean overwrite = "true".equals(req.getHeader("force-overwrite"));

        boolean result = true;
        boolean exists = false;

        try {
            // The cast only sees files or missing paths, because service allows PUT nowhere else.
            // A missing path resolves to null.
            final IFile file = (IFile) resolve(pathInfo);

            exists = (file != null);

            // Update an existing file via auto-checkout, otherwise (re)create it
            if ((file != null) && !overwrite) {
                // The update takes an exclusive, non-inheritable auto-lock. The identifier is null
                // when a lock is already held, for example after an earlier LOCK whose token the
                // client sent.
                String autoLockIdentifier = autoLock(file, true, false);

                try {
                    // With a version already checked out, the content is written into it and the
                    // version stays checked out. Otherwise the file is checked out, written, and
                    // checked in again only if this request created the auto-lock. When the client
                    // held its own lock, the checkout stays open until doUnlock finds it
                    // auto-checked-out and checks it in.
                    IFileContentVersion version = getVersionedStorage().getCheckedOutVersion(file);

                    if (version == null) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Perform auto checkout of " + file);
                        }
                        version = getVersionedStorage().checkout(file, true);

                        try {
                            WebdavFsHelper.updateFileContents(version, req.getInputStream());

                            if (autoLockIdentifier != null) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("Perform auto checkin of " + file);
                                }
                                getVersionedStorage().checkin(file);
                            }
                        } catch (Exception e) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Perform auto uncheckout of " + file + ", write failed");
                            }
                            // A failed write undoes the checkout so no half-written version stays
                            // checked out. The exception is then rethrown to the general catch,
                            // which answers 500.
                            getVersionedStorage().uncheckout(file);
                            throw e;
                        }
                    } else {
                        WebdavFsHelper.updateFileContents(version, req.getInputStream());
                    }
                } finally {
                    autoUnlock(file, autoLockIdentifier);
                }
            } else {
                // A one-element array lets the anonymous Callable hand its current lock identifier
                // back to the finally block below, since call() cannot reassign a local variable
                // captured from here.
                final String[] autoLockIdentifier = new String[1];

                Callable<Void> operation = new Callable<Void>() {
                    public Void call() throws Exception {
                        // With overwrite, the existing file is auto-locked and deleted first. The
                        // identifier is cleared once delete returns, so the finally block does not
                        // try to release it.
                        if (overwrite) {
                            autoLockIdentifier[0] = autoLock(file, true, false);

                            // Perform delete
                            WebdavFsHelper.delete(file);
                            autoLockIdentifier[0] = null;
                        }

                        // Perform create
                        IDirectory parent = WebdavFsHelper.getDirectory(resolve(parentPathInfo));
                        autoLockIdentifier[0] = autoLockNullResource(parent, pathInfo.getDecodedChildPath(), false);

                        WebdavFsHelper.createFile(parent, pathInfo.getDecodedChildPath(), req.getInputStream());
                        autoLockIdentifier[0] = null;

                        return null;
                    }
                };

                try {
                    // With overwrite, the delete and the create run inside the transaction
                    // template's execute call; otherwise call() runs directly.
                    if (overwrite) {
                        TransactionTemplateFactory transactionTemplateFactory = ServiceLocator
                                .getService(TransactionTemplateFactory.class);
                        transactionTemplateFactory.execute(operation);
                    } else {
                        operation.call();
                    }
                } finally {
                    autoUnlockNullResource(autoLockIdentifier[0]);
                }
            }
        } catch (AlreadyLockedException e) {
            resp.sendError(WebdavStatus.SC_LOCKED, WebdavStatus.getStatusText(WebdavStatus.SC_LOCKED));
        } catch (Exception e) {
            logger.error(e, e);
            result = false;
        }

        // 204 for an in-place update of an existing file; 201 when the file was new or was
        // replaced through force-overwrite.
        if (result) {
            if (exists && !overwrite) {
                resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
            } else {
                resp.setStatus(HttpServletResponse.SC_CREATED);
            }
        } else {
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Copy/Move resource.
     * 
     * @param request
     *            The servlet request we are processing
     * @param response
     *            The servlet response we are creating
     */
    protected void doMoveOrCopy(HttpServletRequest request, HttpServletResponse response) throws IOException {

        // Identify the request as a move request
        boolean isMoveOperation = request.getMethod().equals(METHOD_MOVE);

        if (readOnly) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }

        if (isLocked(request)) {
            response.sendError(WebdavStatus.SC_LOCKED);
            return;
        }

        // Retrieve source and destination
        RequestPathInfo sourcePathInfo = getPathInfo(request);
        // The Destination header is reduced to a servlet-relative path by parseDestinationHeader.
        // A missing header gives null and a 400 answer.
        RequestPathInfo destinationPathInfo = parseDestinationHeader(request);

        if (destinationPathInfo == null) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        // Equality of the two RequestPathInfo objects decides whether the source and destination
        // are the same resource, and that case answers 403.
        if (destinationPathInfo.equals(sourcePathInfo)) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN, "cannot copy or move to itself");
            return;
        }

        // The parent paths are compared below to tell a rename within one directory from a move to
        // another directory.
        final RequestPathInfo sourceParentPathInfo = new RequestPathInfo(sourcePathInfo.getEncodedParentPath());
        final RequestPathInfo destinationParentPathInfo = new RequestPathInfo(destinationPathInfo.getEncodedParentPath());

        // Overwriting the destination
        boolean overwrite = parseOverwriteHeader(request.getHeader("Overwrite"));

        // targetExists drives both the 412 check and the final choice between 204 and 201.
        // Overwrite is true only for a header of T or t; an absent header counts as false.
        boolean targetExists = false;

        try {
            // One of these is set, depending on the type of the source
            IDirectory sourceDirectory = null;
            IFile sourceFile = null;

            final IDirectory targetDirectory;

            FileSystemObject sourceObject = resolve(sourcePathInfo);

            // service refuses COPY and MOVE on the root and on mounts, so the source is a
            // directory or, through the cast, a file.
            if (sourceObject instanceof IDirectory) {
                sourceDirectory = (IDirectory) sourceObject;
            } else {
                sourceFile = (IFile) sourceObject;
            }

            // The destination parent must resolve to a directory. The target exists if that
            // directory already has a subdirectory or a file with the destination name.
            targetDirectory = WebdavFsHelper.getDirectory(resolve(destinationParentPathInfo));

            targetExists = targetDirectory.containsSubDirectory(destinationPathInfo.getDecodedChildPath())
                    || targetDirectory.containsFile(destinationPathInfo.getDecodedChildPath());

            // An existing target without Overwrite: T answers 412 before anything changes.
            if (targetExists && !overwrite) {
                // An existing resource is the target and the operation is
                // not an overwrite operation
                response.sendError(HttpServletResponse.SC_PRECONDITION_FAILED);
                return;
            }

            // A move within the same parent is a rename. Only the name changes, under a shared,
            // inheritable auto-lock on the source, and setName is followed by update to store it.
            if (isMoveOperation && destinationParentPathInfo.equals(sourceParentPathInfo)) {
                // Rename move
                String autoLockIdentifier = autoLock(sourceObject, false, true);

                try {
                    if (sourceDirectory != null) {
                        sourceDirectory.setName(destinationPathInfo.getDecodedChildPath());
                        sourceDirectory.update();
                    } else {
                        sourceFile.setName(destinationPathInfo.getDecodedChildPath());
                        sourceFile.update();
                    }
                } finally {
                    autoUnlock(sourceObject, autoLockIdentifier);
                }

                response.setStatus(HttpServletResponse.SC_CREATED);

                return;
            } else {
                // Move or copy to another directory
                if (isMoveOperation) {
                    // Other moves and copies go through MoveCopyService. Success answers 204 if
                    // the target existed and 201 otherwise. A move under a new name first gives
                    // the source that name, unsaved; the move stores it with the new parent, so it
                    // checks, locks and replaces under the destination's name. A failed move drops
                    // the renamed source from the cache.
                    String[] destinationParts = destinationPathInfo.getDecodedParts();
                    // The last decoded segment is the new name, for example report.txt for the
                    // destination /b/report.txt.
                    String destinationName = destinationParts[destinationParts.length - 1];
                    try {
                        if (sourceDirectory != null && !destinationName.equals(sourceDirectory.getName())) {
                            sourceDirectory.setName(destinationName);
                        } else if (sourceFile != null && !destinationName.equals(sourceFile.getName())) {
                            sourceFile.setName(destinationName);
                        }
                        MoveCopyService.move((MovableFileSystemObject) sourceObject, targetDirectory, overwrite);
                    } catch (Exception e) {
                        pathCache.remove(sourceObject);
                        throw e;
                    }
                } else {
                    // A copy passes the source, the destination directory and the overwrite flag
                    // to MoveCopyService; no name from the destination path is applied here.
                    MoveCopyService.copy((MovableFileSystemObject) sourceObject, targetDirectory, overwrite);
                }
            }

            // Set the success response code
            if (targetExists) {
                // 204 when something was replaced at the destination, 201 when the destination was
                // new.
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            } else {
                response.setStatus(HttpServletResponse.SC_CREATED);
            }
        } catch (AlreadyLockedException e) {
            response.sendError(WebdavStatus.SC_LOCKED, WebdavStatus.getStatusText(WebdavStatus.SC_LOCKED));
            return;
        } catch (LockConflictException e) {
            response.sendError(WebdavStatus.SC_LOCKED);
            return;
        } catch (Exception e) {
            logger.error(e, e);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        }
    }

    /**
     * LOCK Method.
     * 
     * @param req
     *            The servlet request we are processing
     * @param resp
     *            The servlet response we are creating
     */
    protected void doLock(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        // Both lockers are looked up before any check. Directories and mounts use the directory
        // locker, and files use the file locker.
        DirectoryFileSystemLocker directoryLocker = ServiceLocator
                .getService(DirectoryFileSystemLocker.class);
        FileFileSystemLocker fileLocker = ServiceLocator.getService(FileFileSystemLocker.class);

        if (readOnly) {
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }

        if (isLocked(req)) {
            resp.sendError(WebdavStatus.SC_LOCKED);
            return;
        }

        RequestPathInfo pathInfo = getPathInfo(req);

        // Parse lock timeout
        long lockDuration = WebdavLockInfo.parseTimeout(req);
        // A token among the request's lock tokens marks a refresh of an existing lock. Without a
        // token, a new lock is parsed from the XML body.
        String lockToken = WebdavLockInfo.parseLockToken(WebdavLockUtil.extractLockTokens(req));
        WebdavLockInfo lock = null;

        // 0 creates a new lock, 1 refreshes an existing one
        int lockRequestType;
        if (lockToken == null) {
            lockRequestType = 0;

            // Parse the lock request
            try {
                DocumentBuilder documentBuilder = getDocumentBuilder();
                Document document = documentBuilder.parse(new InputSource(req.getInputStream()));

                Element rootElement = document.getDocumentElement();
                lock = WebdavLockInfo.parseLock(rootElement);

                // The timeout is in seconds and the expiry in milliseconds, so a timeout of 600
                // makes the lock expire 600000 ms after now.
                lock.setExpiresAt(System.currentTimeMillis() + (lockDuration * 1000));

                int lockDepth = WebdavLockInfo.parseDepth(req);

                lock.setDepth(lockDepth);

                // A missing scope or type, or an owner element that is present but empty, answers
                // 400 through setStatus with no body.
                if ((lock.getScope() == null) || (lock.getType() == null)) {
                    resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                    return;
                }

                if (lock.getOwner() != null && (lock.getOwner().length() == 0)) {
                    resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                    return;
                }
            } catch (Exception e) {
                // Any parse or validation failure, including an empty body on a new lock, answers
                // 500.
                logger.error(e.getMessage(), e);
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                return;
            }
        } else {
            lockRequestType = 1;
        }

        FileSystemObject object;
        boolean found;

        try {
            object = resolve(pathInfo);
            // A missing resource takes the lock-null branch when a lock is created, and answers
            // 501 when a lock is refreshed.
            found = (object != null);
        } catch (FileSystemException e) {
            logger.error(e.getMessage(), e);
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        }

        boolean exists = found;

        if (lockRequestType == 0) {
            // Generating lock token
            String lockTokenStr = req.getServletPath() + "-" + lock.getType() + "-" + lock.getScope() + "-" + req.getUserPrincipal()
                    + "-" + lock.getDepth() + "-" + lock.getOwner() + "-" + lock.getTokens() + "-" + lock.getExpiresAt() + "-"
                    + System.currentTimeMillis() + "-" + secret;

            // The token is the MD5 hash, encoded by MD5Encoder, of the servlet path, type, scope,
            // principal, depth, owner, tokens, expiry, current time and secret. The current time
            // makes identical requests in different milliseconds produce different tokens. The
            // lock is needed because md5Helper is one static digest used by all threads.
            synchronized (md5Helper) {
                lockToken = md5Encoder.encode(md5Helper.digest(lockTokenStr.getBytes()));
            }

            // Existing directories and mounts get a directory lock on the directory that
            // WebdavFsHelper.getDirectory returns for the object.
            if (exists && ((object instanceof IMount) || (object instanceof IDirectory))) {
                // Lock a directory
                try {
                    IDirectory directory = WebdavFsHelper.getDirectory(object);
                    // Only Depth infinity creates the directory lock inheritable; any other depth
                    // creates it non-inheritable.
                    DirectoryLockImpl dirLock = new DirectoryLockImpl(directory, new Date(lock.getExpiresAt()),
                            lock.isExclusive(), (lock.getDepth() == DEPTH_INFINITY), UserContext.currentUser(), lock.getOwner(),
                            lockToken);

                    // The reply is built from the lock object before createLock runs; the locker
                    // is called with true, unlike the auto-locks, which pass false.
                    lock = WebdavLockInfo.fromWisLock(dirLock);
                    directoryLocker.createLock(dirLock, true);
                } catch (AlreadyLockedException e) {
                    // Object is already locked
                    resp.sendError(WebdavStatus.SC_LOCKED);
                    return;
                } catch (VetoException e) {
                    logger.error(e, e);
                    resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    return;
                } catch (LockConflictException e) {
                    // Some locked objects may have been encountered
                    try {
                        // Return a multistatus representing the lock
                        // conflicts

                        Iterator lockedResources = e.getConflictingResources().iterator();

                        // Conflicts are answered with a multistatus that lists each conflicting
                        // object's absolute path with 423, under an overall status of 500. The
                        // document is buffered and written in one piece.
                        XMLWriter generatedXML = new XMLWriter();
                        generatedXML.writeXMLHeader();

                        generatedXML.writeElement(null, MULTISTATUS_ELEMENT + generateNamespaceDeclarations(), XMLWriter.OPENING);

                        while (lockedResources.hasNext()) {
                            FileSystemObject fsObject = (FileSystemObject) lockedResources.next();

                            generatedXML.writeElement(null, RESPONSE_ELEMENT, XMLWriter.OPENING);

                            generatedXML.writeElement(null, HREF_ELEMENT, XMLWriter.OPENING);
                            generatedXML.writeText(fsObject.getAbsolutePath());
                            generatedXML.writeElement(null, HREF_ELEMENT, XMLWriter.CLOSING);

                            generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.OPENING);
                            generatedXML.writeText("HTTP/1.1 " + WebdavStatus.SC_LOCKED + " "
                                    + WebdavStatus.getStatusText(WebdavStatus.SC_LOCKED));
                            generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.CLOSING);

                            generatedXML.writeElement(null, RESPONSE_ELEMENT, XMLWriter.CLOSING);
                        }

                        generatedXML.writeElement(null, MULTISTATUS_ELEMENT, XMLWriter.CLOSING);

                        resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

                        Writer writer = resp.getWriter();
                        writer.write(generatedXML.toString());
                    } catch (MountException me) {
                        logger.error(e, e);
                        resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                        return;
                    }
                    return;
                } catch (FileSystemException e) {
                    logger.error(e, e);
                    resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    return;
                }
            } else if (exists) {

                try {
                    // Existing files get a file lock carrying the generated token, which is sent
                    // back in the Lock-Token header as <opaquelocktoken:token>.
                    IFile file = (IFile) object;
                    FileLockImpl fileLock = new FileLockImpl(file, new Date(lock.getExpiresAt()), lock.isExclusive(),
                            UserContext.currentUser(), lock.getOwner(), lockToken);

                    fileLocker.createLock(fileLock, true);

                    lock = WebdavLockInfo.fromWisLock(fileLock);

                    resp.addHeader("Lock-Token", "<opaquelocktoken:" + lockToken + ">");
                } catch (AlreadyLockedException e) {
                    logger.error(e, e);
                    // Object is already locked
                    resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    return;
                } catch (LockConflictException e) {
                    logger.error(e, e);
                    // Some locked objects may have been encountered
                    resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    return;
                } catch (FileSystemException e) {
                    logger.error(e, e);
                    resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    return;
                } catch (VetoException e) {
                    logger.error(e, e);
                    resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    return;
                }
            } else {
                // Create a lock-null resource
                try {
                    // A missing resource becomes a lock-null resource: a NullFileSystemObjectLock
                    // on the parent directory for the child name. Its expiry is the same fixed
                    // far-future date the auto-locks use, not the requested timeout.
                    RequestPathInfo parentPathInfo = new RequestPathInfo(pathInfo.getEncodedParentPath());
                    IDirectory directory = WebdavFsHelper.getDirectory(resolve(parentPathInfo));
                    String childPath = pathInfo.getDecodedChildPath();

                    NullFileSystemObjectLock nullResourceLock = new NullFileSystemObjectLock(directory, childPath, new Date(
                            System.currentTimeMillis() + 50 * 31536000000l), lock.isExclusive(), UserContext.currentUser(), lock
                            .getOwner(), lockToken);
                    nullLocking.createLock(nullResourceLock);

                    lock = WebdavLockInfo.fromWisLock(nullResourceLock);

                    resp.addHeader("Lock-Token", "<opaquelocktoken:" + lockToken + ">");
                } catch (AlreadyLockedException e) {
                    logger.error(e, e);
                    // Object is already locked
                    resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    return;
                } catch (LockConflictException e) {
                    logger.error(e, e);
                    // Some locked objects may have been encountered
                    resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    return;
                } catch (FileSystemException e) {
                    logger.error(e, e);
                    resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    return;
                } catch (VetoException e) {
                    logger.error(e, e);
                    resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    return;
                }
            }
        } else if (lockRequestType == 1) {
            // A refresh needs an existing object, so a lock-null resource cannot be refreshed here
            // and gets 501.
            if (!exists) {
                resp.setStatus(HttpServletResponse.SC_NOT_IMPLEMENTED);
                return;
            }

            // The lock is found by its external id, the token, in the locker for the object's
            // type, and its expiry moves to now plus the requested timeout.
            try {
                if ((object instanceof IMount) || (object instanceof IDirectory)) {
                    FileSystemObjectLock wisLock = directoryLocker.getLockByExternalId(lockToken);
                    wisLock.setExpirationDate(new Date(System.currentTimeMillis() + (lockDuration * 1000)));
                    directoryLocker.refreshLock(wisLock);

                    lock = WebdavLockInfo.fromWisLock(wisLock);
                } else {
                    FileSystemObjectLock wisLock = fileLocker.getLockByExternalId(lockToken);
                    wisLock.setExpirationDate(new Date(System.currentTimeMillis() + (lockDuration * 1000)));
                    fileLocker.refreshLock(wisLock);

                    lock = WebdavLockInfo.fromWisLock(wisLock);
                }
            } catch (NoSuchLockException e) {
                // There is no lock with the given token
                logger.error(e, e);
                resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                return;
            }
        }

        // Both creation and refresh answer 200 with a prop document whose lockdiscovery holds this
        // one lock.
        XMLWriter generatedXML = new XMLWriter();
        generatedXML.writeXMLHeader();
        generatedXML.writeElement(null, PROP_ELEMENT + generateNamespaceDeclarations(), XMLWriter.OPENING);

        generatedXML.writeElement(null, "lockdiscovery", XMLWriter.OPENING);
        lock.toXML(generatedXML);
        generatedXML.writeElement(null, "lockdiscovery", XMLWriter.CLOSING);

        generatedXML.writeElement(null, PROP_ELEMENT, XMLWriter.CLOSING);

        resp.setStatus(HttpServletResponse.SC_OK);
        resp.setContentType("text/xml; charset=UTF-8");
        Writer writer = resp.getWriter();
        writer.write(generatedXML.toString());
    }

    /**
     * UNLOCK Method.
     * 
     * @param request
     *            The servlet request we are processing
     * @param response
     *            The servlet response we are creating
     */
    protected void doUnlock(HttpServletRequest request, HttpServletResponse response) throws IOException {

        if (readOnly) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }

        if (isLocked(request)) {
            response.sendError(WebdavStatus.SC_LOCKED);
            return;
        }

        try {
            // The token comes from the Lock-Token header. Without one, nothing is removed, and the
            // request still ends with 204.
            String lockToken = WebdavLockInfo.parseLockToken(request.getHeader("Lock-Token"));

            if (lockToken != null) {
                RequestPathInfo pathInfo = getPathInfo(request);
                FileSystemObject object = resolve(pathInfo);

                // A missing resource is treated as a lock-null resource, and the token is looked
                // up in the null-resource locker.
                if (object == null) {
                    // Unlocking a null resource
                    nullLocking.removeLock(nullLocking.getLockByExternalId(lockToken));
                } else if (!(object instanceof IMount) && !(object instanceof IDirectory)) {
                    // Before a file's lock is removed, a version left checked out by an automatic
                    // checkout is checked in. doPut leaves such a version open when the client
                    // held its own lock during the write.
                    IFileContentVersion checkedOutVersion = getVersionedStorage().getCheckedOutVersion((IFile) object);

                    // We automatically check-in on unlock when the
                    // checkout was automatically performed upon the
                    // first modification since the last check-in
                    if ((checkedOutVersion != null) && getVersionedStorage().isAutoCheckedOut(checkedOutVersion)) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Perform auto checkin of " + object + " on unlock");
                        }
                        getVersionedStorage().checkin((IFile) object);
                    }

                    FileFileSystemLocker fileLocker = ServiceLocator.getService(FileFileSystemLocker.class);
                    fileLocker.removeLock(fileLocker.getLockByExternalId(lockToken));
                } else {
                    // Unlocking a collection
                    DirectoryFileSystemLocker directoryLocker = ServiceLocator
                            .getService(DirectoryFileSystemLocker.class);
                    directoryLocker.removeLock(directoryLocker.getLockByExternalId(lockToken));
                }
            } else if (logger.isDebugEnabled()) {
                logger.debug("No lock token specified in UNLOCK request");
            }
        } catch (Exception e) {
            // Any exception from the lookup, the check-in or the removal answers 500.
            logger.error(e, e);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        }

        response.setStatus(HttpServletResponse.SC_NO_CONTENT);
    }

    // -------------------------------------------------------- Private Methods
    /**
     * Generates a lock on a file-system object if it is not locked already.
     * 
     * @param object
     *            the object to lock
     * @param exclusive
     *            indicates whether an exclusive lock is required
     * @param inheritable
     *            indicates whether the lock to create should be inheritable (if
     *            the object is a collection)
     * @return the identifier of the generated lock, or <code>null</code> if no
     *         lock was generated because the specified object is already
     *         locked.
     * @exception AlreadyLockedException
     *                    if the object is already locked
     * @exception FileSystemException
     *                    if a file-system error occurs
     * @exception VetoException
     *                    if the lock was rejected
     * @exception LockConflictException
     *                    if there is a lock conflict
     */
    private String autoLock(FileSystemObject object, boolean exclusive, boolean inheritable) throws AlreadyLockedException,
            LockConflictException, FileSystemException, VetoException {
        // Returns a new identifier only when it creates a lock. It returns null when holdsLock
        // reports a lock of the requested exclusivity already held, or when the object is neither
        // a collection nor a file, such as the root's null.
        if (logger.isDebugEnabled()) {
            logger.debug("Attempting to auto-lock " + object);
        }

        DirectoryFileSystemLocker directoryLocker = ServiceLocator.getService(DirectoryFileSystemLocker.class);
        FileFileSystemLocker fileLocker = ServiceLocator.getService(FileFileSystemLocker.class);

        if ((object instanceof IMount) || (object instanceof IDirectory)) {
            IDirectory directory = WebdavFsHelper.getDirectory(object);
            if (!directoryLocker.holdsLock(directory, exclusive)) {
                String identifier = WebdavLockInfo.generateAutoLockIdentifier();
                // Auto-locks have no owner, carry a generated identifier and expire 50 *
                // 31536000000 ms after now, so they end through autoUnlock with the returned
                // identifier.
                directoryLocker.createLock(new DirectoryLockImpl(directory, new Date(System.currentTimeMillis() + 50 * 31536000000l),
                        exclusive, inheritable, UserContext.currentUser(), null, identifier), false);

                if (logger.isDebugEnabled()) {
                    logger.debug("Auto-locked " + object + ", lock identifier: " + identifier);
                }

                return identifier;
            }
        } else if (object instanceof IFile) {
            IFile file = (IFile) object;

            if (!fileLocker.holdsLock(file, exclusive)) {
                String identifier = WebdavLockInfo.generateAutoLockIdentifier();
                fileLocker.createLock(new FileLockImpl(file, new Date(System.currentTimeMillis() + 50 * 31536000000l), exclusive,
                        UserContext.currentUser(), null, identifier), false);

                if (logger.isDebugEnabled()) {
                    logger.debug("Auto-locked " + object + ", lock identifier: " + identifier);
                }

                return identifier;
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Skipped auto-lock " + object + ", lock already held");
        }

        // A null result pairs with autoUnlock, which ignores a null identifier.
        return null;
    }

    /**
     * Generates a lock on a null-resource if it is not locked already.
     * 
     * @param object
     *            the parent directory of the null resource to lock
     * @param name
     *            the name of the child resource to lock
     * @param exclusive
     *            indicates whether an exclusive lock is required
     * @return the identifier of the generated lock, or <code>null</code> if no
     *         lock was generated because the specified object is already
     *         locked.
     * @exception AlreadyLockedException
     *                    if the object is already locked
     * @exception FileSystemException
     *                    if a file-system error occurs
     * @exception VetoException
     *                    if the lock was rejected
     * @exception LockConflictException
     *                    if there is a lock conflict
     */
    private String autoLockNullResource(FileSystemObject object, String name, boolean exclusive) throws AlreadyLockedException,
            LockConflictException, FileSystemException, VetoException {
        if (logger.isDebugEnabled()) {
            logger.debug("Attempting to auto-lock null-resource " + name + " on " + object);
        }

        IDirectory directory = WebdavFsHelper.getDirectory(object);

        // The null-resource lock is checked and created against the parent directory and the child
        // name, with no owner and the same far-future expiry as autoLock.
        if (!nullLocking.holdsLock(directory, name, exclusive)) {
            String identifier = WebdavLockInfo.generateAutoLockIdentifier();
            nullLocking.createLock(new NullFileSystemObjectLock(directory, name, new Date(System.currentTimeMillis() + 50
                    * 31536000000l), exclusive, UserContext.currentUser(), null, identifier));

            if (logger.isDebugEnabled()) {
                logger.debug("Auto-locked null-resource " + name + " on " + object + ", lock identifier: " + identifier);
            }

            return identifier;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Skipped auto-lock null-resource " + name + " on " + object + ", lock already held");
        }

        return null;
    }

    /**
     * Releases an auto-lock.
     * 
     * @param object
     *            the object which was locked
     * @param lockIdentifier
     *            the identifier of the lock to release
     * @exception NoSuchLockException
     *                    if no lock is found with the specified identifier
     * @exception VetoException
     *                    if the delete was rejected
     */
    private void autoUnlock(FileSystemObject object, String lockIdentifier) throws NoSuchLockException, VetoException {
        // A null identifier, which autoLock returns when it created no lock, makes this a no-op,
        // so callers can release unconditionally in finally blocks.
        if (lockIdentifier != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Attempting to auto-unlock " + object + ", lock identifier: " + lockIdentifier);
            }

            // The locker is chosen by the object's type, as in autoLock, and the lock is found by
            // its external id.
            if ((object instanceof IMount) || (object instanceof IDirectory)) {
                DirectoryFileSystemLocker directoryLocker = ServiceLocator
                        .getService(DirectoryFileSystemLocker.class);
                directoryLocker.removeLock(directoryLocker.getLockByExternalId(lockIdentifier));
            } else if (object instanceof IFile) {
                FileFileSystemLocker fileLocker = ServiceLocator.getService(FileFileSystemLocker.class);
                fileLocker.removeLock(fileLocker.getLockByExternalId(lockIdentifier));
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Auto-unlocked " + object + ", lock identifier: " + lockIdentifier);
            }
        }
    }

    /**
     * Releases an auto-lock on a null-resource.
     * 
     * @param lockIdentifier
     *            the identifier of the lock to release
     * @exception NoSuchLockException
     *                    if no lock is found with the specified identifier
     * @exception VetoException
     *                    if the delete was rejected
     */
    private void autoUnlockNullResource(String lockIdentifier) throws NoSuchLockException, VetoException {
        if (lockIdentifier != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Attempting to auto-unlock null-resource, lock identifier: " + lockIdentifier);
            }

            // The lock is found by identifier alone in the static null-resource locker, so no
            // parent object is needed.
            nullLocking.removeLock(nullLocking.getLockByExternalId(lockIdentifier));

            if (logger.isDebugEnabled()) {
                logger.debug("Auto-unlocked null-resource, lock identifier: " + lockIdentifier);
            }
        }
    }

    /**
     * Generate the namespace declarations.
     */
    private static String generateNamespaceDeclarations() {
        // Returns attribute text to append to a root element name. For example, multistatus
        // becomes multistatus xmlns="DAV:" xmlns:W="WIS:", which binds unprefixed elements to DAV:
        // and the W prefix to WIS:.
        return " xmlns=\"" + DEFAULT_NAMESPACE + "\"" + " xmlns:" + WIS_PREFIX + "=\"" + "WIS:" + "\"";
    }

    /**
     * Checks whether a given path is locked.
     * 
     * @param request
     *            Servlet request
     * @return boolean true if a lock was found
     */
    private boolean isLocked(HttpServletRequest request) {
        // The request's own lock tokens are passed along, so locks the client holds do not block
        // its own request.
        return isLocked(getPathInfo(request), WebdavLockUtil.extractLockTokens(request));
    }

    /**
     * Checks whether a given path is locked.
     * 
     * @param pathInfo
     *            the path
     * @param lockHeaders
     *            the lock tokens of the lock to ignore
     * @return boolean true if a lock was found
     */
    private boolean isLocked(RequestPathInfo pathInfo, String lockHeaders) {
        // The root is never reported as locked.
        if (pathInfo.isRoot()) {
            return false;
        }

        try {
            // An existing object is checked directly. A missing one with at least two path
            // segments is checked as a child name under its parent, which covers lock-null
            // resources: a missing /a/b checks child b of /a. A missing top-level name counts as
            // unlocked.
            FileSystemObject object = resolve(pathInfo);

            if (object != null) {
                return WebdavLockUtil.isLocked(object, lockHeaders);
            } else if (pathInfo.getDecodedParts().length > 1) {
                RequestPathInfo parentPathInfo = new RequestPathInfo(pathInfo.getEncodedParentPath());

                return WebdavLockUtil.isLocked(resolve(parentPathInfo), pathInfo.getDecodedChildPath(), lockHeaders);
            } else {
                return false;
            }
        } catch (FileSystemException e) {
            // File-system errors become an unchecked RuntimeException, which the calling do method
            // does not catch.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Send an error report to the client.
     * 
     * @param request
     *            Servlet request
     * @param response
     *            Servlet response
     * @param errorList
     *            List of error to be displayed
     */
    private void sendErrorReport(HttpServletRequest request, HttpServletResponse response,
            Hashtable<RequestPathInfo, Integer> errorList) throws IOException {

        // 207 Multi-Status with one response element per map entry.
        response.setStatus(WebdavStatus.SC_MULTI_STATUS);

        String absoluteUri = request.getRequestURI();
        RequestPathInfo pathInfo = getPathInfo(request);

        XMLWriter generatedXML = new XMLWriter();
        generatedXML.writeXMLHeader();

        generatedXML.writeElement(null, MULTISTATUS_ELEMENT + generateNamespaceDeclarations(), XMLWriter.OPENING);

        Iterator errorIter = errorList.entrySet().iterator();
        while (errorIter.hasNext()) {
            Map.Entry errorEntry = (Map.Entry) errorIter.next();

            generatedXML.writeElement(null, RESPONSE_ELEMENT, XMLWriter.OPENING);

            generatedXML.writeElement(null, HREF_ELEMENT, XMLWriter.OPENING);
            // Each href is the request URI plus the part of the entry's encoded path beyond the
            // request path, made to start with a slash. For example, request /docs and entry
            // /docs/a.txt give the URI plus /a.txt, and the request path itself gives the URI plus
            // /, as in doDelete.
            String toAppend = ((RequestPathInfo) errorEntry.getKey()).getEncodedPath().substring(pathInfo.getEncodedPath().length());
            if (!toAppend.startsWith("/")) {
                toAppend = "/" + toAppend;
            }
            generatedXML.writeText(absoluteUri + toAppend);
            generatedXML.writeElement(null, HREF_ELEMENT, XMLWriter.CLOSING);

            generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.OPENING);
            generatedXML.writeText("HTTP/1.1 " + errorEntry.getValue() + " "
                    + WebdavStatus.getStatusText(((Integer) errorEntry.getValue()).intValue()));
            generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.CLOSING);

            generatedXML.writeElement(null, RESPONSE_ELEMENT, XMLWriter.CLOSING);

        }

        generatedXML.writeElement(null, MULTISTATUS_ELEMENT, XMLWriter.CLOSING);

        Writer writer = response.getWriter();
        writer.write(generatedXML.toString());
    }

     /**
     * Print the properties of the specified object.
     * 
     * @param req
     *            Servlet request
     * @param generatedXML
     *            XML response to the PROPFIND request
     * @param pathInfo
     *            the current path of the resource
     * @param object
     *            the resource, or <code>null</code> for the root
     * @param type
     *            propfind type
     * @param propertiesVector
     *            If the propfind type is find properties by name, then this
     *            Vector will contain those properties
     */
    private void parseProperties(HttpServletRequest req, XMLWriter generatedXML, RequestPathInfo pathInfo, FileSystemObject object,
            int type, Vector<String> propertiesVector) throws NamingException, FileSystemException {

        String status = null;

        // Begin property tag
        generatedXML.writeElement(null, RESPONSE_ELEMENT, XMLWriter.OPENING);

        // This 200 status line closes the found-properties propstat for every type.
        // FIND_BY_PROPERTY may add a second propstat with 404 for names it could not answer.
        status = new String("HTTP/1.1 " + HttpServletResponse.SC_OK + " " + WebdavStatus.getStatusText(HttpServletResponse.SC_OK));

        // Writing the HREF
        generatedXML.writeElement(null, HREF_ELEMENT, XMLWriter.OPENING);
        // The href is the context path plus the servlet path plus the encoded resource path, so it
        // matches the URL the client used.
        String href = req.getContextPath() + req.getServletPath() + pathInfo.getEncodedPath();
        generatedXML.writeText(href);
        generatedXML.writeElement(null, HREF_ELEMENT, XMLWriter.CLOSING);

        // The root (null object) is described by directory attributes, as getAttributes provides.
        ResourceAttributes attributes = getAttributes(object);

        switch (type) {

        case FIND_ALL_PROP:

            generatedXML.writeElement(null, PROPSTAT_ELEMENT, XMLWriter.OPENING);
            generatedXML.writeElement(null, PROP_ELEMENT, XMLWriter.OPENING);

            generatedXML.writeProperty(null, "creationdate", getISOCreationDate(attributes.getCreation()));
            generatedXML.writeElement(null, "displayname", XMLWriter.OPENING);
            generatedXML.writeData(attributes.getName());
            generatedXML.writeElement(null, "displayname", XMLWriter.CLOSING);
            // File-only properties (last-modified, length, content type and ETag) are written only
            // for files. Collections get a resourcetype containing a collection element instead.
            if (object instanceof IFile) {
                generatedXML.writeProperty(null, "getlastmodified", FastHttpDateFormat.formatDate(attributes.getLastModified(), null));
                generatedXML.writeProperty(null, "getcontentlength", String.valueOf(attributes.getContentLength()));
                String contentType = getServletContext().getMimeType(object.getName());
                // getcontenttype is left out when the servlet context knows no MIME type for the
                // name.
                if (contentType != null) {
                    generatedXML.writeProperty(null, "getcontenttype", contentType);
                }
                generatedXML.writeProperty(null, "getetag", ETagUtil.getETag(attributes));
                generatedXML.writeElement(null, "resourcetype", XMLWriter.NO_CONTENT);
            } else {
                generatedXML.writeElement(null, "resourcetype", XMLWriter.OPENING);
                generatedXML.writeElement(null, COLLECTION_ELEMENT, XMLWriter.NO_CONTENT);
                generatedXML.writeElement(null, "resourcetype", XMLWriter.CLOSING);
            }

            generatedXML.writeProperty(null, "source", "");

            generatedXML.writeElement(null, "supportedlock", XMLWriter.OPENING);
            // Two lock entries advertise exclusive and shared write locks.
            generatedXML.writeText("<lockentry><lockscope><exclusive/></lockscope><locktype><write/></locktype></lockentry>"
                    + "<lockentry><lockscope><shared/></lockscope><locktype><write/></locktype></lockentry>");
            generatedXML.writeElement(null, "supportedlock", XMLWriter.CLOSING);

            // The custom id and the lock discovery come next. Files also get the read-only flag
            // and date, their version history and the WebdavReactionInfo output.
            generateIdInfo(object, generatedXML);

            // lockdiscovery is left out entirely when the object has no locks.
            generateLockDiscovery(object, generatedXML);

            if (object instanceof IFile) {
                IFile file = (IFile) object;

                generateReadOnlyInfo(file, generatedXML);
                generateVersionInfo(file, generatedXML);
                WebdavReactionInfo.generate(file, generatedXML);
            }

            generatedXML.writeElement(null, PROP_ELEMENT, XMLWriter.CLOSING);
            generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.OPENING);
            generatedXML.writeText(status);
            generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.CLOSING);

            generatedXML.writeElement(null, PROPSTAT_ELEMENT, XMLWriter.CLOSING);

            break;

        case FIND_PROPERTY_NAMES:

            generatedXML.writeElement(null, PROPSTAT_ELEMENT, XMLWriter.OPENING);
            generatedXML.writeElement(null, PROP_ELEMENT, XMLWriter.OPENING);

            generatedXML.writeElement(null, "creationdate", XMLWriter.NO_CONTENT);
            generatedXML.writeElement(null, "displayname", XMLWriter.NO_CONTENT);
            if (object instanceof IFile) {
                generatedXML.writeElement(null, "getcontentlanguage", XMLWriter.NO_CONTENT);
                generatedXML.writeElement(null, "getcontentlength", XMLWriter.NO_CONTENT);
                generatedXML.writeElement(null, "getcontenttype", XMLWriter.NO_CONTENT);
                generatedXML.writeElement(null, "getetag", XMLWriter.NO_CONTENT);
                generatedXML.writeElement(null, "getlastmodified", XMLWriter.NO_CONTENT);
            }
            generatedXML.writeElement(null, "resourcetype", XMLWriter.NO_CONTENT);
            generatedXML.writeElement(null, "source", XMLWriter.NO_CONTENT);
            generatedXML.writeElement(null, "lockdiscovery", XMLWriter.NO_CONTENT);
            // The privilege-set names appear in the name list even though allprop writes no values
            // for them. FIND_BY_PROPERTY answers them through WebdavSecurityInfo.
            generatedXML.writeElement(null, "current-user-privilege-set", XMLWriter.NO_CONTENT);
            generatedXML.writeElement(null, "supported-privilege-set", XMLWriter.NO_CONTENT);

            generatedXML.writeElement(WIS_PREFIX, PROPERTY_ID_ELEMENT, XMLWriter.NO_CONTENT);
            generatedXML.writeElement(WIS_PREFIX, PROPERTY_DESCRIPTION_ELEMENT, XMLWriter.NO_CONTENT);
            if (object instanceof IFile) {
                generatedXML.writeElement(WIS_PREFIX, PROPERTY_READ_ONLY_ELEMENT, XMLWriter.NO_CONTENT);
                generatedXML.writeElement(WIS_PREFIX, PROPERTY_READ_ONLY_DATE_ELEMENT, XMLWriter.NO_CONTENT);
                generatedXML.writeElement(WIS_PREFIX, "version-discovery", XMLWriter.NO_CONTENT);
                generatedXML.writeElement(WIS_PREFIX, "reaction-discovery", XMLWriter.NO_CONTENT);
            }

            generatedXML.writeElement(null, PROP_ELEMENT, XMLWriter.CLOSING);
            generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.OPENING);
            generatedXML.writeText(status);
            generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.CLOSING);

            generatedXML.writeElement(null, PROPSTAT_ELEMENT, XMLWriter.CLOSING);

            break;

        case FIND_BY_PROPERTY:

            // Names that cannot be answered for this object are collected here and reported
            // afterwards in a 404 propstat.
            Vector propertiesNotFound = new Vector<String>();

            // Parse the list of properties

            generatedXML.writeElement(null, PROPSTAT_ELEMENT, XMLWriter.OPENING);
            generatedXML.writeElement(null, PROP_ELEMENT, XMLWriter.OPENING);

            Enumeration properties = propertiesVector.elements();

            while (properties.hasMoreElements()) {

                // Names are compared by local part only, because doPropfind has already stripped
                // the prefix.
                String property = (String) properties.nextElement();

                if (property.equals("creationdate")) {
                    generatedXML.writeProperty(null, "creationdate", getISOCreationDate(attributes.getCreation()));
                } else if (property.equals("displayname")) {
                    generatedXML.writeElement(null, "displayname", XMLWriter.OPENING);
                    generatedXML.writeData(attributes.getName());
                    generatedXML.writeElement(null, "displayname", XMLWriter.CLOSING);
                } else if (property.equals("getcontentlanguage")) {
                    if (object instanceof IFile) {
                        generatedXML.writeElement(null, "getcontentlanguage", XMLWriter.NO_CONTENT);
                    } else {
                        propertiesNotFound.addElement(property);
                    }
                } else if (property.equals("getcontentlength")) {
                    if (object instanceof IFile) {
                        generatedXML.writeProperty(null, "getcontentlength", String.valueOf(attributes.getContentLength()));
                    } else {
                        propertiesNotFound.addElement(property);
                    }
                } else if (property.equals("getcontenttype")) {
                    if (object instanceof IFile) {
                        generatedXML.writeProperty(null, "getcontenttype", getServletContext().getMimeType(object.getName()));
                    } else {
                        propertiesNotFound.addElement(property);
                    }
                } else if (property.equals("getetag")) {
                    if (object instanceof IFile) {
                        generatedXML.writeProperty(null, "getetag", ETagUtil.getETag(attributes));
                    } else {
                        propertiesNotFound.addElement(property);
                    }
                } else if (property.equals("getlastmodified")) {
                    if (object instanceof IFile) {
                        generatedXML.writeProperty(null, "getlastmodified", FastHttpDateFormat.formatDate(attributes
                                .getLastModified(), null));
                    } else {
                        propertiesNotFound.addElement(property);
                    }
                } else if (property.equals("resourcetype")) {
                    if (object instanceof IFile) {
                        generatedXML.writeElement(null, "resourcetype", XMLWriter.NO_CONTENT);
                    } else {
                        generatedXML.writeElement(null, "resourcetype", XMLWriter.OPENING);
                        generatedXML.writeElement(null, COLLECTION_ELEMENT, XMLWriter.NO_CONTENT);
                        generatedXML.writeElement(null, "resourcetype", XMLWriter.CLOSING);
                    }
                } else if (property.equals("source")) {
                    generatedXML.writeProperty(null, "source", "");
                } else if (property.equals("supportedlock")) {
                    generatedXML.writeElement(null, "supportedlock", XMLWriter.OPENING);
                    generatedXML.writeText("<lockentry><lockscope><exclusive/></lockscope><locktype><write/></locktype></lockentry>"
                            + "<lockentry><lockscope><shared/></lockscope><locktype><write/></locktype></lockentry>");
                    generatedXML.writeElement(null, "supportedlock", XMLWriter.CLOSING);
                } else if (property.equals("lockdiscovery")) {
                    // lockdiscovery for an unlocked object, or for the root, is reported as not
                    // found.
                    if (!generateLockDiscovery(object, generatedXML)) {
                        propertiesNotFound.addElement(property);
                    }
                } else if (property.equals("current-user-privilege-set")) {
                    WebdavSecurityInfo.generate(object, generatedXML);
                } else if (property.equals("supported-privilege-set")) {
                    WebdavSecurityInfo.generateSupportedPrivileges(object, generatedXML);
                } else if (property.equals(PROPERTY_ID_ELEMENT)) {
                    generateIdInfo(object, generatedXML);
                } else if (property.equals(PROPERTY_DESCRIPTION_ELEMENT)) {
                    generateDescriptionInfo(object, generatedXML);
                } else if (property.equals(PROPERTY_READ_ONLY_ELEMENT)) {
                    // read-only and the other file-only custom names are left out for collections:
                    // they are neither written nor listed as not found.
                    if (object instanceof IFile) {
                        writeReadOnlyProperty((IFile) object, generatedXML);
                    }
                } else if (property.equals(PROPERTY_READ_ONLY_DATE_ELEMENT)) {
                    if (object instanceof IFile) {
                        writeReadOnlyDateProperty((IFile) object, generatedXML);
                    }
                } else if (property.equals("version-discovery")) {
                    if (object instanceof IFile) {
                        generateVersionInfo((IFile) object, generatedXML);
                    }
                } else if (property.equals("reaction-discovery")) {
                    if (object instanceof IFile) {
                        WebdavReactionInfo.generate((IFile) object, generatedXML);
                    }
                } else {
                    // Any unknown name, for example quota, goes to the not-found list.
                    propertiesNotFound.addElement(property);
                }
            }

            generatedXML.writeElement(null, PROP_ELEMENT, XMLWriter.CLOSING);

            generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.OPENING);
            generatedXML.writeText(status);
            generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.CLOSING);

            generatedXML.writeElement(null, PROPSTAT_ELEMENT, XMLWriter.CLOSING);

            Enumeration propertiesNotFoundList = propertiesNotFound.elements();

            // The 404 propstat appears only if at least one name was not found. For example,
            // asking a directory for displayname and getetag returns displayname under 200 and an
            // empty getetag element under 404.
            if (propertiesNotFoundList.hasMoreElements()) {

                status = new String("HTTP/1.1 " + HttpServletResponse.SC_NOT_FOUND + " "
                        + WebdavStatus.getStatusText(HttpServletResponse.SC_NOT_FOUND));

                generatedXML.writeElement(null, PROPSTAT_ELEMENT, XMLWriter.OPENING);
                generatedXML.writeElement(null, PROP_ELEMENT, XMLWriter.OPENING);

                while (propertiesNotFoundList.hasMoreElements()) {
                    generatedXML.writeElement(null, (String) propertiesNotFoundList.nextElement(), XMLWriter.NO_CONTENT);
                }

                generatedXML.writeElement(null, PROP_ELEMENT, XMLWriter.CLOSING);
                generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.OPENING);
                generatedXML.writeText(status);
                generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.CLOSING);

                generatedXML.writeElement(null, PROPSTAT_ELEMENT, XMLWriter.CLOSING);

            }

            break;

        default:
            break;
        }

        generatedXML.writeElement(null, RESPONSE_ELEMENT, XMLWriter.CLOSING);

    }

    /**
     * Print the properties of the specified null-resource.
     * 
     * @param req
     *            Servlet request
     * @param generatedXML
     *            XML response to the PROPFIND request
     * @param object
     *            the parent object of the null-resource
     * @param pathInfo
     *            the path of the resource
     * @param locks
     *            the null-lock which creates the null-resource
     * @param type
     *            propfind type
     * @param propertiesVector
     *            If the propfind type is find properties by name, then this
     *            Vector will contain those properties
     */
    private void parseNullResourceProperties(HttpServletRequest req, XMLWriter generatedXML, FileSystemObject object,
            RequestPathInfo pathInfo, NullFileSystemObjectLock[] locks, int type, Vector<String> propertiesVector)
            throws NamingException, FileSystemException {

        String status = null;

        // Begin property tag
        generatedXML.writeElement(null, RESPONSE_ELEMENT, XMLWriter.OPENING);

        status = new String("HTTP/1.1 " + HttpServletResponse.SC_OK + " " + WebdavStatus.getStatusText(HttpServletResponse.SC_OK));

        // Writing the HREF
        generatedXML.writeElement(null, HREF_ELEMENT, XMLWriter.OPENING);
        String href = req.getContextPath() + req.getServletPath() + pathInfo.getEncodedPath();
        generatedXML.writeText(href);
        generatedXML.writeElement(null, HREF_ELEMENT, XMLWriter.CLOSING);

        switch (type) {

        case FIND_ALL_PROP:

            generatedXML.writeElement(null, PROPSTAT_ELEMENT, XMLWriter.OPENING);
            generatedXML.writeElement(null, PROP_ELEMENT, XMLWriter.OPENING);

            // A lock-null resource has no stored creation time, so the current time is reported.
            // displayname is the child name taken from the path.
            generatedXML.writeProperty(null, "creationdate", getISOCreationDate(System.currentTimeMillis()));
            generatedXML.writeElement(null, "displayname", XMLWriter.OPENING);
            generatedXML.writeData(pathInfo.getDecodedChildPath());
            generatedXML.writeElement(null, "displayname", XMLWriter.CLOSING);
            generatedXML.writeProperty(null, "source", "");

            generatedXML.writeElement(null, "supportedlock", XMLWriter.OPENING);
            generatedXML.writeText("<lockentry><lockscope><exclusive/></lockscope><locktype><write/></locktype></lockentry>"
                    + "<lockentry><lockscope><shared/></lockscope><locktype><write/></locktype></lockentry>");
            generatedXML.writeElement(null, "supportedlock", XMLWriter.CLOSING);

            // The locks passed in are never empty, because doPropfind answers 404 when there are
            // none, so this overload does not throw here.
            generateLockDiscovery(locks, generatedXML);

            generatedXML.writeElement(null, PROP_ELEMENT, XMLWriter.CLOSING);
            generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.OPENING);
            generatedXML.writeText(status);
            generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.CLOSING);

            generatedXML.writeElement(null, PROPSTAT_ELEMENT, XMLWriter.CLOSING);

            break;

        case FIND_PROPERTY_NAMES:

            generatedXML.writeElement(null, PROPSTAT_ELEMENT, XMLWriter.OPENING);
            generatedXML.writeElement(null, PROP_ELEMENT, XMLWriter.OPENING);

            // A lock-null resource lists only these five names. There is no resourcetype and no
            // file properties, because nothing is stored yet.
            generatedXML.writeElement(null, "creationdate", XMLWriter.NO_CONTENT);
            generatedXML.writeElement(null, "displayname", XMLWriter.NO_CONTENT);
            generatedXML.writeElement(null, "source", XMLWriter.NO_CONTENT);
            generatedXML.writeElement(null, "supportedlock", XMLWriter.NO_CONTENT);
            generatedXML.writeElement(null, "lockdiscovery", XMLWriter.NO_CONTENT);

            generatedXML.writeElement(null, PROP_ELEMENT, XMLWriter.CLOSING);
            generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.OPENING);
            generatedXML.writeText(status);
            generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.CLOSING);

            generatedXML.writeElement(null, PROPSTAT_ELEMENT, XMLWriter.CLOSING);

            break;

        case FIND_BY_PROPERTY:

            Vector propertiesNotFound = new Vector<String>();

            // Parse the list of properties

            generatedXML.writeElement(null, PROPSTAT_ELEMENT, XMLWriter.OPENING);
            generatedXML.writeElement(null, PROP_ELEMENT, XMLWriter.OPENING);

            Enumeration properties = propertiesVector.elements();

            while (properties.hasMoreElements()) {

                String property = (String) properties.nextElement();

                if (property.equals("creationdate")) {
                    generatedXML.writeProperty(null, "creationdate", getISOCreationDate(System.currentTimeMillis()));
                } else if (property.equals("displayname")) {
                    generatedXML.writeElement(null, "displayname", XMLWriter.OPENING);
                    generatedXML.writeData(pathInfo.getDecodedChildPath());
                    generatedXML.writeElement(null, "displayname", XMLWriter.CLOSING);
                } else if (property.equals("source")) {
                    generatedXML.writeProperty(null, "source", "");
                } else if (property.equals("supportedlock")) {
                    generatedXML.writeElement(null, "supportedlock", XMLWriter.OPENING);
                    generatedXML.writeText("<lockentry><lockscope><exclusive/></lockscope><locktype><write/></locktype></lockentry>"
                            + "<lockentry><lockscope><shared/></lockscope><locktype><write/></locktype></lockentry>");
                    generatedXML.writeElement(null, "supportedlock", XMLWriter.CLOSING);
                } else if (property.equals("lockdiscovery")) {
                    generateLockDiscovery(locks, generatedXML);
                } else {
                    // Only creationdate, displayname, source, supportedlock and lockdiscovery are
                    // known for a lock-null resource, and every other name is reported under 404.
                    propertiesNotFound.addElement(property);
                }
            }

            generatedXML.writeElement(null, PROP_ELEMENT, XMLWriter.CLOSING);
            generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.OPENING);
            generatedXML.writeText(status);
            generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.CLOSING);

            generatedXML.writeElement(null, PROPSTAT_ELEMENT, XMLWriter.CLOSING);

            Enumeration propertiesNotFoundList = propertiesNotFound.elements();

            if (propertiesNotFoundList.hasMoreElements()) {

                status = new String("HTTP/1.1 " + HttpServletResponse.SC_NOT_FOUND + " "
                        + WebdavStatus.getStatusText(HttpServletResponse.SC_NOT_FOUND));

                generatedXML.writeElement(null, PROPSTAT_ELEMENT, XMLWriter.OPENING);
                generatedXML.writeElement(null, PROP_ELEMENT, XMLWriter.OPENING);

                while (propertiesNotFoundList.hasMoreElements()) {
                    generatedXML.writeElement(null, (String) propertiesNotFoundList.nextElement(), XMLWriter.NO_CONTENT);
                }

                generatedXML.writeElement(null, PROP_ELEMENT, XMLWriter.CLOSING);
                generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.OPENING);
                generatedXML.writeText(status);
                generatedXML.writeElement(null, STATUS_ELEMENT, XMLWriter.CLOSING);

                generatedXML.writeElement(null, PROPSTAT_ELEMENT, XMLWriter.CLOSING);

            }

            break;

        default:
            break;
        }

        generatedXML.writeElement(null, RESPONSE_ELEMENT, XMLWriter.CLOSING);

    }

    /**
     * Writes W:id with the numeric id. A mount reports its directory's id, and the root (null)
     * writes nothing.
     */
    private void generateIdInfo(FileSystemObject object, XMLWriter writer) {
        if (object == null) {
            return;
        }

        if (object instanceof IMount) {
            object = ((IMount) object).getDirectory();
        }
        writer.writeProperty(WIS_PREFIX, PROPERTY_ID_ELEMENT, Integer.toString(object.getId()));
    }

    /**
     * Writes W:description. An empty element is written when there is no description, or when the
     * object is neither a directory nor a file after mount unwrapping. The root writes nothing.
     */
    private void generateDescriptionInfo(FileSystemObject object, XMLWriter writer) {
        if (object == null) {
            return;
        }

        if (object instanceof IMount) {
            object = ((IMount) object).getDirectory();
        }

        String description = null;

        if (object instanceof IDirectory) {
            description = ((IDirectory) object).getDescription();
        } else if (object instanceof IFile) {
            description = ((IFile) object).getDescription();
        }

        if (description != null) {
            writer.writeProperty(WIS_PREFIX, PROPERTY_DESCRIPTION_ELEMENT, description);
        } else {
            writer.writeProperty(WIS_PREFIX, PROPERTY_DESCRIPTION_ELEMENT);
        }
    }

    /**
     * Writes the read-only flag and then the read-only date, as allprop needs both for a file.
     */
    private void generateReadOnlyInfo(IFile file, XMLWriter writer) {
        writeReadOnlyProperty(file, writer);
        writeReadOnlyDateProperty(file, writer);
    }

    /**
     * An unset read-only date gives an empty element; otherwise the date is formatted as an HTTP
     * date.
     */
    private void writeReadOnlyDateProperty(IFile file, XMLWriter writer) {
        Date readOnlyDate = file.getReadOnlyDate();
        if (readOnlyDate == null) {
            writer.writeProperty(WIS_PREFIX, PROPERTY_READ_ONLY_DATE_ELEMENT);
        } else {
            writer.writeProperty(WIS_PREFIX, PROPERTY_READ_ONLY_DATE_ELEMENT, FastHttpDateFormat.formatDate(readOnlyDate.getTime(),
                    null));
        }
    }

    /**
     * The flag is written as the text true or false.
     */
    private void writeReadOnlyProperty(IFile file, XMLWriter writer) {
        writer.writeProperty(WIS_PREFIX, PROPERTY_READ_ONLY_ELEMENT, Boolean.toString(file.isReadOnly()));
    }

    /**
     * Writes the lock discovery of the given object.
     * 
     * @return <code>true</code> if any lock was written
     */
    private boolean generateLockDiscovery(FileSystemObject object, XMLWriter generatedXML) throws FileSystemException {
        // Returns whether a lockdiscovery element was written, which FIND_BY_PROPERTY uses to list
        // the name as not found.
        if (object == null) {
            return false;
        }

        // Add lock
        FileSystemObjectLock[] locks = WebdavLockUtil.getLocks(object);

        if (locks.length > 0) {
            generatedXML.writeElement(null, "lockdiscovery", XMLWriter.OPENING);

            for (FileSystemObjectLock lock : locks) {
                WebdavLockInfo.fromWisLock(lock).toXML(generatedXML);
            }

            generatedXML.writeElement(null, "lockdiscovery", XMLWriter.CLOSING);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes lockdiscovery for lock-null locks. An empty array is rejected with
     * IllegalArgumentException instead of writing an empty element.
     */
    private void generateLockDiscovery(NullFileSystemObjectLock[] locks, XMLWriter generatedXML) {
        if (locks.length == 0) {
            throw new IllegalArgumentException("Locks array should not be empty");
        }

        generatedXML.writeElement(null, "lockdiscovery", XMLWriter.OPENING);

        for (FileSystemObjectLockImpl lock : locks) {
            WebdavLockInfo.fromWisLock(lock).toXML(generatedXML);
        }

        generatedXML.writeElement(null, "lockdiscovery", XMLWriter.CLOSING);
    }

    /**
     * Writes the version history of the given file.
     */
    private void generateVersionInfo(IFile object, XMLWriter generatedXML) throws FileSystemException {
        // Lists every stored version in the order getVersions returns them. Each entry has its
        // number, the creator's display name, the creation date, the size and, for published
        // versions, a marker element.
        IFileContentVersion[] versions = FileSystem.getInstance().getStorage().getVersions(object);

        generatedXML.writeElement(WIS_PREFIX, "version-discovery", XMLWriter.OPENING);

        for (IFileContentVersion version : versions) {
            generatedXML.writeElement(WIS_PREFIX, "version", XMLWriter.OPENING);
            generatedXML.writeProperty(WIS_PREFIX, "id", version.getVersionNumber().toString());
            generatedXML.writeProperty(WIS_PREFIX, "creator", version.getCreator().getDisplayName());
            generatedXML.writeProperty(WIS_PREFIX, "created", FastHttpDateFormat.formatDate(version
                    .getCreationDate().getTime(), null));
            generatedXML.writeProperty(WIS_PREFIX, "size", version.getSize() + "");

            if (version.isPublished()) {
                generatedXML.writeElement(WIS_PREFIX, WebdavVersionInfo.VERSION_PUBLISHED, XMLWriter.NO_CONTENT);
            }
            generatedXML.writeElement(WIS_PREFIX, "version", XMLWriter.CLOSING);
        }

        generatedXML.writeElement(WIS_PREFIX, "version-discovery", XMLWriter.CLOSING);
    }

    /**
     * Date format for source creation dates.
     */
    protected static final SimpleDateFormat creationDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    static {
        // All creation dates are in GMT
        creationDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Helper object used to calculate MD5 hashes.
     */
    protected static MessageDigest md5Helper;

    /**
     * MD5 message digest provider.
     */
    protected static final MD5Encoder md5Encoder = new MD5Encoder();

    /**
     * Static null-resource locker shared by all instances. It holds locks for names that do not
     * exist yet, addressed by parent directory and child name.
     */
    private static NullFileSystemLocker nullLocking = NullFileSystemLocker.getInstance();

    /**
     * SimpleDateFormat keeps mutable state, so the shared static instance is used under its own
     * lock. A value of 0 formats as 1970-01-01T00:00:00Z.
     */
    private static String getISOCreationDate(long creationDate) {
        synchronized (creationDateFormat) {
            return creationDateFormat.format(new Date(creationDate)).toString();
        }
    }

    /**
     * Parses and returns the overwrite header, if any
     * 
     * @return the overwrite header, or <code>false</code> if none was specified
     */
    private static boolean parseOverwriteHeader(String header) {
        // Only T, in either case, counts as true. An absent header or F gives false.
        return ((header != null) && (header.equalsIgnoreCase("T")));
    }

    /**
     * Parses and returns the destination header, if any
     * 
     * @param request the servlet request
     * @return the path information of the destination, or <code>null</code> if
     *         none was specified
     */
    private static RequestPathInfo parseDestinationHeader(HttpServletRequest request) {
        // Reduces the Destination header to a path relative to this servlet, the form that the
        // RequestPathInfo string constructor receives for parent paths elsewhere.
        String destination = request.getHeader("Destination");

        if (destination != null) {

            int protocolIndex = destination.indexOf("://");
            if (protocolIndex >= 0) {
                // if the Destination URL contains the protocol, we can safely
                // trim everything upto the first "/" character after "://"
                int firstSeparator = destination.indexOf("/", protocolIndex + 4);
                if (firstSeparator == -1) {
                    destination = "/";
                } else {
                    destination = destination.substring(firstSeparator);
                }
            } else {
                // Without a scheme, a leading server name is dropped, and when a colon follows,
                // everything up to the next slash is dropped too. For example, host:8080/ctx/a
                // becomes /ctx/a.
                String hostName = request.getServerName();
                if ((hostName != null) && (destination.startsWith(hostName))) {
                    destination = destination.substring(hostName.length());
                }

                int portIndex = destination.indexOf(":");
                if (portIndex >= 0) {
                    destination = destination.substring(portIndex);
                }

                if (destination.startsWith(":")) {
                    int firstSeparator = destination.indexOf("/");
                    if (firstSeparator < 0) {
                        destination = "/";
                    } else {
                        destination = destination.substring(firstSeparator);
                    }
                }
            }

            // Remove context path from destination
            String contextPath = request.getContextPath();
            // A leading context path is removed, so /ctx/dav/a becomes /dav/a.
            if (contextPath != null) {
                if (destination.startsWith(contextPath)) {
                    destination = destination.substring(contextPath.length());
                }
            }

            // The servlet path is removed only when the current request carries path info. For
            // example, servlet path /dav turns /dav/a into /a.
            String pathInfo = request.getPathInfo();
            if (pathInfo != null) {
                String servletPath = request.getServletPath();
                if (servletPath != null) {
                    if (destination.startsWith(servletPath)) {
                        destination = destination.substring(servletPath.length());
                    }
                }
            }

            // The remaining string is treated as an encoded path, just like the encoded parent
            // paths passed to this constructor elsewhere.
            return new RequestPathInfo(destination);

        } else {
            return null;
        }
    }

    /**
     * Looked up through ServiceLocator on every call. doPut uses it for check-out and check-in,
     * and doUnlock uses it for the automatic check-in.
     */
    public static IFileVersionedContentStorage getVersionedStorage() {
        return ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage();
    }

    /**
     * Null when init could not load the stylesheet; the listing then has no STYLE block.
     */
    private String listingCssText;

    /**
     * Set once in init and appended at the bottom of every directory listing.
     */
    private String listingFooterText;

    /**
     * Obtained from FileSystem in init; serveResource registers each streamed version with it and
     * marks the download finished after the copy.
     */
    private FileDownloadRegistrar downloadRegistrar;

    /**
     * The same name is used for the data-location file and for the classpath resource next to this
     * class.
     */
    private static final String LISTING_CSS_RESOURCE_NAME = "webdavlisting.css";

    /**
     * Created in init and destroyed in destroy. resolve reads through it, and the listener and
     * failed moves remove entries from it.
     */
    private WebdavPathCache pathCache;

    static final long serialVersionUID = -5483456648985739735L;

    /**
     * Default namespace declared for all unprefixed elements in multistatus and lock replies.
     */
    protected static final String DEFAULT_NAMESPACE = "DAV:";

    /**
     * Prefix for the custom properties, bound by generateNamespaceDeclarations, which writes the
     * same WIS: text as WIS_NAMESPACE.
     */
    public static final String WIS_PREFIX = "W";

    public static final String WIS_NAMESPACE = "WIS:";

    /**
     * Find property.
     */
    private static final int FIND_BY_PROPERTY = 0;

    /**
     * Find all properties.
     */
    private static final int FIND_ALL_PROP = 1;

    /**
     * Find property names.
     */
    private static final int FIND_PROPERTY_NAMES = 2;

}
