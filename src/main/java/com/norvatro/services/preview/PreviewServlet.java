/*
 * Serves a preview of one stored file version over HTTP GET, using the generator registered for
 * that file's type. An OSGi service tracker puts each PreviewGenerator service into a concurrent
 * map keyed by FileType, and removes those entries when the service leaves. The constructor
 * creates the tracker and then hands a DefaultImagePreviewer to ServiceHelper.loadService. doGet
 * parses the query parameters, resolves the file and its versioned contents, and lets the chosen
 * generator write straight into the response stream. destroy stops the tracker.
 */
package com.norvatro.services.preview;

import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.files.storage.versioning.impl.FileContentVersion;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.services.ServiceHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.preview.api.PreviewGenerator;
import com.norvatro.services.preview.api.ScaleMode;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * The servlet for the Preview service.
 * <p/>
 * URI params:
 * id - the file id
 * major - major version number
 * minor - minor version number
 * width - required width
 * height - required height
 * scalemode - the scale mode.
 */
public class PreviewServlet extends HttpServlet {
    /**
     * Tracker callbacks that keep the generators map in step with PreviewGenerator services as
     * they appear, change and disappear.
     */
    private ServiceTrackerCustomizer customizer = new ServiceTrackerCustomizer() {
        @Override
        public Object addingService(ServiceReference reference) {
            final Object service = reference.getBundle().getBundleContext().getService(reference);
            // A service of any other type is released at once and null is returned, which under
            // the OSGi tracker contract means the reference is not tracked.
            if(!(service instanceof PreviewGenerator)) {
                if(service != null) {
                    reference.getBundle().getBundleContext().ungetService(reference);
                }
                return null;
            }
            final PreviewGenerator pg = (PreviewGenerator) service;

            // Each supported type is put into the map, so a generator added later for the same
            // type replaces the earlier one for that type.
            for (FileType fileType : pg.getSupportedFileTypes()) {
                generators.put(fileType, pg);
            }

            return pg;
        }

        @Override
        public void modifiedService(ServiceReference reference, Object service) {
            // A modification is handled as a removal and then a re-add, so the supported type list
            // is read again. The service is ungotten and then fetched again in between.
            removedService(reference, service);
            addingService(reference);
        }

        @Override
        public void removedService(ServiceReference reference, Object service) {
            // Every entry whose value equals the departing service is dropped, which can be
            // several types for one generator. ConcurrentHashMap iterators allow remove.
            Iterator<Map.Entry<FileType, PreviewGenerator>> it = generators.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<FileType, PreviewGenerator> entry = it.next();
                if(entry.getValue().equals(service)) {
                    it.remove();
                }
            }
            reference.getBundle().getBundleContext().ungetService(reference);
        }
    };

    /**
     * Tracker callbacks and request threads both use this map, hence the concurrent map.
     */
    private Map<FileType, PreviewGenerator> generators = new ConcurrentHashMap<FileType, PreviewGenerator>();
    private ServiceTracker previewGeneratorCustomizer;

    public PreviewServlet() {

        previewGeneratorCustomizer = ServiceLocator.getService(OsgiServiceRegistration.class).createServiceTracker(PreviewGenerator.class, customizer);
        // load default preview stuff
        ServiceHelper.getInstance().loadService(PreviewGenerator.class, new DefaultImagePreviewer());
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // All six parameters are required. A missing or non-numeric value throws here, before the
        // try block, so it is not wrapped in a ServletException. The scalemode value must match a
        // ScaleMode constant name exactly.
        int fileId = Integer.parseInt(req.getParameter("id"));
        int width = Integer.parseInt(req.getParameter("width"));
        int height = Integer.parseInt(req.getParameter("height"));
        int major = Integer.parseInt(req.getParameter("major"));
        int minor = Integer.parseInt(req.getParameter("minor"));
        ScaleMode scaleMode = ScaleMode.valueOf(req.getParameter("scalemode"));

        try {
            IFile file = ServiceLocator.getService(IFileFactory.class).getFile(fileId);
            // The major and minor numbers select which stored content version is read.
            FileContentVersion version = new FileContentVersion(file, new FileVersionNumber(major, minor));
            PreviewGenerator pg = generators.get(file.getType());
            if(pg == null) {
                throw new RuntimeException("No PreviewGenerator for file type " + file.getType() + "found.");
            }
            InputStream contents = null;
            try {
                // If getContents throws, contents stays null, and IOUtils.closeQuietly ignores a
                // null stream. The response stream is written by the generator and is not closed
                // here.
                contents = ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage().getContents(version);
                pg.createPreview(width, height, scaleMode, file, contents, resp.getOutputStream());
            }
            finally {
                IOUtils.closeQuietly(contents);
            }
        } catch (Exception e) {
            // Any failure from the file lookup through preview generation, including a missing
            // generator, reaches the container as a ServletException.
            throw new ServletException(e);
        }
    }

    @Override
    public void destroy() {
        // Stops tracking generator services before the servlet's own teardown.
        ServiceLocator.getService(OsgiServiceRegistration.class).stopServiceTracker(previewGeneratorCustomizer);
        super.destroy();
    }
}
