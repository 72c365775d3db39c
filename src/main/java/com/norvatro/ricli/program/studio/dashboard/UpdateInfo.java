/*
 * Shows an update notice on the studio dashboard when a newer version exists. Building the panel
 * starts a background worker thread that queries the version check service. If the service reports
 * a new version, the worker enqueues a task on the application, and that queued task, not the
 * worker thread, adds the notice to this panel, which starts out empty. If the version server
 * fails, the error is logged and the panel stays empty.
 */
package com.norvatro.ricli.program.studio.dashboard;

import com.norvatro.echo.app.LinkLabel;
import com.norvatro.echo.app.Strut;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.BaseInlineMessage;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Vendor;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.version.ExtendedVersionInfo;
import com.norvatro.services.version.VersionCheckService;
import com.norvatro.services.version.VersionServerException;

import java.util.concurrent.atomic.AtomicLong;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Label;
import nextapp.echo.app.Panel;

import org.apache.log4j.Logger;

public class UpdateInfo extends Panel {

    private static final Logger logger = Logger.getLogger(UpdateInfo.class);
    /**
     * Shared by all instances, so each worker thread gets its own name suffix, starting at 0 and
     * growing by one for each panel created.
     */
    private static AtomicLong nextWorkerId = new AtomicLong(0);

    public UpdateInfo() {
        RicliApp ricliApp = RicliApp.getInstance();
        // The application instance is looked up on the thread that builds the panel and handed to
        // the worker, which later uses it to enqueue the update to the interface.
        Thread workerThread = new VersionCheckWorker(ricliApp);
        workerThread.start(); // start async version check
    }

    private Component buildContent(final ExtendedVersionInfo versionInfoExt) {
        final Column content = new Column();
        final Label titleLabel = new Label(KeywordConstants.STUDIO_DASHBOARD_UPDATE_TITLE.getLocalized());
        titleLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
        content.add(titleLabel);
        String vendor = ServiceLocator.getService(Vendor.class).getVendor();
        KeywordConstants.STUDIO_DASHBOARD_UPDATE_DESCRIPTION.getLocalized(new String[]{vendor, "{0}"});
        // The literal {0} is passed as the second argument so the localized text keeps a
        // placeholder, which the link label fills as link 0 with the support site text and the
        // support URL set below.
        LinkLabel linkLabel = new LinkLabel(KeywordConstants.STUDIO_DASHBOARD_UPDATE_DESCRIPTION.getLocalized(new String[]{vendor, "{0}"}));
        linkLabel.setLinkText(0, KeywordConstants.VENDOR_SUPPORT_SITE.getLocalized(vendor));
        linkLabel.setLinkUrl(0, UrlHelper.getSupportUrl());
        content.add(linkLabel);
        content.add(new Strut(1, 10));
        content.add(new Label(KeywordConstants.STUDIO_DASHBOARD_UPDATE_VERSION.getLocalized(versionInfoExt.getVersionInfo())));
        return content;
    }

    /**
     * Wraps the version text in an info inline message below a 7 pixel spacer and adds it to this
     * panel; it is called only from the task the worker enqueues.
     */
    private void setLatestVersion(final ExtendedVersionInfo versionInfoExt) {
        final Column content = new Column();
        content.add(new Strut(1, 7));
        content.add(new BaseInlineMessage(BaseInlineMessage.Type.INFO, buildContent(versionInfoExt)));
        add(content);
    }

    private class VersionCheckWorker extends Thread {

        private final RicliApp ricliApp;

        private VersionCheckWorker(final RicliApp ricliApp) {
            super("VersionCheckWorker-" + nextWorkerId.getAndIncrement());
            this.ricliApp = ricliApp;
        }

        @Override
        public void run() {
            VersionCheckService versionCheckService = new VersionCheckService();
            try {
                if (versionCheckService.hasNewVersion()) {
                    final ExtendedVersionInfo latestVersion = versionCheckService.getLatestVersion();
                    ricliApp.enqueueTask(null, new Runnable() {

                        @Override
                        public void run() {
                            setLatestVersion(latestVersion);
                        }
                    });
                }
            } catch (VersionServerException ex) {
                logger.error("Error while connecting to the update server. Update checking can be disabled by emptying the vendor-update-url context param.", ex);
            }
        }
    }
}
