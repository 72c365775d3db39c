/*
 * Opens local files in the office through the UNO file opener service and reports which file
 * extensions that service supports. Every UNO call, including creating the service, runs while
 * holding the shared AbstractConnection.lock, so these calls are serialized with the other office
 * connection classes that use the same lock.
 */
package com.norvatro.ooo.conn.impl;

import com.norvatro.assistant.config.office.openoffice.conn.IOOoDocumentController;
import com.norvatro.assistant.filesystem.store.local.api.LocalFile;
import com.norvatro.ooo.assistant.files.FileOpenerService;
import com.norvatro.ooo.assistant.files.XFileOpenerService;
import com.norvatro.ooo.assistant.files.XLocalFileImpl;
import com.norvatro.ooo.util.PropertyValueSet;
import com.sun.star.uno.XComponentContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class OooDocumentController implements IOOoDocumentController {

    private static final Logger logger = Logger.getLogger(OooDocumentController.class);

    private final XComponentContext context;
    /**
     * Created once in the constructor; only getSupportedExtensions uses this instance.
     */
    private XFileOpenerService service;

    public OooDocumentController(XComponentContext context) {
        this.context = context;
        synchronized (AbstractConnection.lock) {
            this.service = FileOpenerService.create(context);
        }
    }

    public void openDocument(LocalFile file, HashMap<String, Object> properties) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Opening file: unknown...");
        }
        synchronized (AbstractConnection.lock) {
            // openDocument creates a new service on each call instead of reusing the field.
            XFileOpenerService service = FileOpenerService.create(context);
            PropertyValueSet ooOptions = new PropertyValueSet();

            // Each caller property becomes a UNO property value; a null map fails here, and an
            // empty map opens the file with no options.
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                ooOptions.setProperty(entry.getKey(), entry.getValue());
            }

            // The file is wrapped in an XLocalFileImpl bound to the same component context before
            // it is passed to openFile2.
            service.openFile2(new XLocalFileImpl(context, file), ooOptions.getPropertyValues());
        }
    }

    public List<String> getSupportedExtensions() {
        synchronized (AbstractConnection.lock) {
            // Arrays.asList returns a fixed-size view of the UNO array, so callers cannot add or
            // remove entries.
            return Arrays.asList(service.getSupportedExtensions());
        }
    }

}
