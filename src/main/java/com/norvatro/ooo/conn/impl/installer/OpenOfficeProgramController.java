/*
 * Closes the running office through its UNO desktop, reports what kept it from closing, and tells
 * whether documents are still open. close first waits for a termination that is already in
 * progress, then asks the desktop to terminate, tries to stop the Quick Starter and waits for the
 * connection to be disposed. The returned list names whatever is still open, and an empty list
 * means the office is gone. All steps run under the shared AbstractConnection lock.
 */
package com.norvatro.ooo.conn.impl.installer;

import com.norvatro.assistant.config.office.openoffice.conn.installer.IOpenOfficeProgramController;
import com.norvatro.ooo.conn.impl.AbstractConnection;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.frame.XDesktop;
import com.sun.star.lang.DisposedException;

import java.io.File;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class OpenOfficeProgramController implements IOpenOfficeProgramController {

    private static final Logger logger = Logger.getLogger(OpenOfficeProgramController.class);

    private UnoHelper helper;

    private final AbstractConnection connection;

    public OpenOfficeProgramController(AbstractConnection connection) {
        this.connection = connection;

        synchronized (AbstractConnection.lock) {
            this.helper = new UnoHelper(connection.getContext());
        }
    }

    public ArrayList<String> close() {
        synchronized (AbstractConnection.lock) {
            ArrayList<String> unclosableFrames = new ArrayList<String>();

            if (connection.isTerminating()) {
                // Waits at most 60 × 1000 = 60000 ms for a termination that another caller already
                // started; if the connection is disposed in that time, nothing else is done.
                boolean disposed = connection.awaitTerminatingDone(60 * 1000L);
                if (disposed)
                    return unclosableFrames;
            }

            // A DisposedException or a null desktop means the office is already gone, so an empty
            // list is returned.
            XDesktop desktop = null;
            try {
                desktop = helper.getDesktop();
            } catch (DisposedException e) {
                // ignore
            }

            if (desktop == null)
                return unclosableFrames;

            // The Quick Starter is looked up relative to the directory that holds the office
            // executable.
            File programPath = this.connection.getApplication().getResourceResolver().getOfficeExecutable().getParentFile();

            boolean closed = false;
            try {
                logger.debug("calling terminate on desktop...");
                closed = desktop.terminate();
                logger.debug("desktop.terminate call returned " + closed);
            } catch (DisposedException e) {
                // A desktop that is disposed during terminate is taken to mean the office closed.
                closed = true;
            }

            try {
                if (!this.connection.isDisposed()) {
                    if (QuickStarterHelper.hasQuickStarter(programPath)) {
                        if (!QuickStarterHelper.stopQuickStarter(programPath)) {
                            logger.debug("Unable to stop QuickStarter, add it to unclosable frames.");
                            unclosableFrames.add("Quick Starter");
                        }
                    }
                    // Waits up to 15000 ms for disposal; if the office is still alive afterwards,
                    // its open frames are added to the list.
                    this.connection.awaitDisposal(15 * 1000L);
                    if (!this.connection.isDisposed()) {
                        logger.debug("OOo is not closed, query unclosable frames.");
                        unclosableFrames.addAll(helper.queryFrames());
                    }
                }
            } catch (DisposedException e) {
                // ignore
            }

            // A second wait of up to 15000 ms decides the outcome. If disposal happens, any
            // collected names are discarded; otherwise a generic office entry keeps the list
            // non-empty. The waits alone can add up to 60 + 15 + 15 = 90 seconds.
            if (this.connection.awaitDisposal(15 * 1000L)) {
                logger.debug("disposed OOo, clear unclosable frames list");
                unclosableFrames.clear();
            } else {
                logger.debug("OOo was not disposed");
                if (unclosableFrames.isEmpty()) {
                    logger.debug("no unclosable frames, add OpenOffice.org/StarOffice as a frame");
                    unclosableFrames.add("OpenOffice.org/StarOffice");
                }
            }
            logger.debug("OpenOfficeProgramController#close | return, unclosableFrames: " + unclosableFrames);
            return unclosableFrames;
        }
    }

    public boolean hasOpenDocuments() {
        synchronized (AbstractConnection.lock) {
            return this.helper.hasOpenDocuments();
        }
    }

}
