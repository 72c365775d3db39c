/*
 * Boots the desktop assistant. It sets up network authentication, turns off the default cookie
 * handler, and parses the command-line arguments. It registers those arguments and the dialog,
 * locale, message and file-chooser services in the shared ServiceLocator. It then configures Swing
 * painting and look and feel, shows the splash screen, checks for a newer version and hands off to
 * Assistant.start. An outdated install gets a localized error box; any other startup failure first
 * tries an error report dialog, else writes a log file in the user's home and shows a plain
 * message. Each failure path calls System.exit(0).
 */
package com.norvatro.assistant;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.app.CurrentLocaleServiceImpl;
import com.norvatro.assistant.app.MessagesProviderImpl;
import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.error.AssistantDescriptor;
import com.norvatro.assistant.error.ReportDescriptor;
import com.norvatro.assistant.error.SupportDetails;
import com.norvatro.assistant.error.ui.ErrorReportDialog;
import com.norvatro.assistant.ui.AssistantImages.AssistantImage;
import com.norvatro.assistant.ui.DialogHelperImpl;
import com.norvatro.assistant.ui.LocalizedDialogHelperImpl;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.proxy.LocalAssistantAuthenticator;
import com.norvatro.assistant.ui.util.dialog.FileChooserLocationTracker;
import com.norvatro.assistant.ui.util.dialog.RAMFileChooserLocationTracker;
import com.norvatro.assistant.update.OldAssistantException;
import com.norvatro.assistant.update.UpdateManager;
import com.norvatro.assistant.update.impl.UpdateManagerImpl;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.LabelTextArea;
import com.norvatro.swing.SwingUtil;
import com.norvatro.util.gui.CheckThreadViolationRepaintManager;
import com.norvatro.util.gui.DoubleBufferedRepaintManager;
import com.norvatro.util.gui.EventDispatchThreadHangMonitor;
import com.norvatro.version.VersionInfo;

import java.awt.Dimension;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Starter {

    /**
     * The steps run in a fixed order: CmdArguments is registered before the other services, the UI
     * setup reads its flags before any component exists, and the splash is first obtained with
     * args before the no-argument getInstance() calls that follow.
     */
    public static void main(String rawArgs[]) {
        // The authenticator is installed before the version check and Assistant.start, so any
        // password-protected network requests they make go through it.
        ensureAuthenticatorExists();
        // Clears the JVM-wide cookie handler, so URL connections opened later by the assistant
        // keep no cookies through the default mechanism.
        CookieHandler.setDefault(null);
        final CmdArguments args = new CmdArguments(rawArgs);
        // Code elsewhere can fetch the parsed arguments from ServiceLocator by CmdArguments.class.
        ServiceLocator.getInstance().loadService(CmdArguments.class, args);
        preFillServiceLocator();

        setupUIEnvironment(args);

        // The main thread blocks until the splash is shown on the event thread, so the user sees
        // progress before the update check starts.
        SwingUtil.invokeAndWaitSilent(new Runnable() {
            public void run() {
                SplashScreen.getInstance(args).show();
                SplashScreen.getInstance().setProgress("Initializing Workplace Assistant...", 5);
            }
        });
        try {
            System.out.println("Checking for latest version...");
            // The update check is made against the installed version taken from the arguments; an
            // outdated install surfaces as OldAssistantException.
            final UpdateManager updateManager = new UpdateManagerImpl(args.getInstallationVersion());
            updateManager.ensureUpToDate();
            System.out.println("Starting...");
            start(args);
        } catch (OldAssistantException e) {
            IMessages messages = ApplicationContext.getMessages("start.assistant.old");
            String title = messages.getString("title");

            JFrame f = new JFrame();
            final JFrame final_f = f;
            f.setTitle(title);
            f.setIconImage(AssistantImage.ERROR_REPORT_WINDOW_ICON.getImage());
            // The message is filled with the running version, the version found on disk and the
            // assistant directory path, in that order.
            String message = messages.getString("message", e.getCurrent(), e.getOndisk(), AssistantDirectoryHelper.getAssistantDir(false).getAbsolutePath());
            LabelTextArea lta = new LabelTextArea(message);
            lta.setPreferredSize(new Dimension(500, 100));
            // The frame is never made visible; it only parents the modal message box and gives it
            // the error icon, and System.exit ends the process once the box is closed.
            JOptionPane.showMessageDialog(final_f, lta, title, JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
            
            // The log file is only written by the fallback further down, when the report dialog
            // itself cannot be prepared.
            File logFile = new File(System.getProperty("user.home") + "/assistant_error.txt");
            
            // Hiding the splash can fail, for example if startup broke before it existed, and that
            // must not stop the error report.
            try {
                SplashScreen.getInstance().hide();
            } catch (Exception e1) {
                    // ignore
            }
            try {
                // The report attaches the user's .workplaceassistant directory, and
                // AssistantFileFilter excludes its osgi-cache entries.
                List<File> files = Collections.singletonList(new File(System.getProperty("user.home") + "/.workplaceassistant"));

                // A malformed report URL leaves supportUrl null, and the phone, email and site
                // contacts are still passed on.
                URL supportUrl=null;
                try{
                    supportUrl = new URL(args.getErrorReportUrl());
                }catch(MalformedURLException e1){
                    // no support URL
                }
                final SupportDetails supportDetails = new SupportDetails(supportUrl,
                    args.getErrorReportPhone(), args.getErrorReportEmail(), args.getErrorReportSite());
                VersionInfo version = args.getInstallationVersion();
                String serverUrl;

                try {
                    // The JNLP BasicService exists only when launched through Java Web Start; it
                    // yields the codebase the assistant was loaded from, and otherwise lookup
                    // throws and placeholder text goes into the report.
                    serverUrl = ((BasicService) ServiceManager.lookup("javax.jnlp.BasicService")).getCodeBase().toString();
                } catch (UnavailableServiceException e1) {
                    serverUrl = "Unkown, javax.jnlp.BasicService is unavailable";
                }
                AssistantDescriptor assistantDescriptor = new AssistantDescriptor(version.getMajor(), version.getMinor(), version.getBuild(), serverUrl);
                final ReportDescriptor reportDescriptor = new ReportDescriptor(e, assistantDescriptor, files, new AssistantFileFilter());
                // The dialog is built later on the event thread, so an exception thrown inside
                // run() does not reach the fallback catch below.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JFrame f = new JFrame();
                        final JFrame final_f = f;
                        f.setIconImage(AssistantImage.ERROR_REPORT_WINDOW_ICON.getImage());
                        f.setAlwaysOnTop(true);
                        f.setTitle(ApplicationContext.getMessages().getString("errorreport.SendDialog.title"));
                        ErrorReportDialog dialog = new ErrorReportDialog(f, supportDetails, reportDescriptor);
                        final ErrorReportDialog final_dialog = dialog;
                        final_f.setVisible(true);
                        final_dialog.setVisible(true);
                        // Exits as soon as the dialog's setVisible(true) call returns.
                        System.exit(0);
                    }
                });
            } catch (Exception e1) {
                try {
                    // The stream is opened without append, so each failed start overwrites the
                    // previous log.
                    FileOutputStream fos = new FileOutputStream(logFile);
                    PrintWriter pw = new PrintWriter(fos);
                    pw.println("Error date/time: " + new Date(System.currentTimeMillis()).toString());
                    pw.println("----------The Runtime Error-----------------------------");
                    e.printStackTrace(pw);
                    pw.println("----------The Reporter Error-----------------------------");
                    e1.printStackTrace(pw);
                    pw.println();
                    // The writer is flushed before the properties go to the same stream, so the
                    // stack traces come first in the file; closing the writer also closes the
                    // stream.
                    pw.flush();
                    System.getProperties().store(fos, "----------System Properties---------------------");
                    pw.close();
                    JFrame f = new JFrame();
                    f.setIconImage(AssistantImage.ERROR_REPORT_WINDOW_ICON.getImage());
                    f.setAlwaysOnTop(true);
                    f.setVisible(true);
                    JOptionPane.showMessageDialog(f, "Detailed information is in \"" + logFile.getAbsolutePath() + ".\"\nShort message: " + e.getMessage(), "Error starting assistant", JOptionPane.ERROR_MESSAGE);

                } catch (IOException e2) {
                    JFrame f = new JFrame();
                    f.setIconImage(AssistantImage.ERROR_REPORT_WINDOW_ICON.getImage());
                    f.setAlwaysOnTop(true);
                    f.setVisible(true);
                    JOptionPane.showMessageDialog(f, "Failed to write detailed information.\nShort message: " + e.getMessage(), "Error starting assistant", JOptionPane.ERROR_MESSAGE);
                }
                // Exits whether or not the log was written.
                System.exit(0);
            }
        }

    }

    /**
     * The localized helper is attached to the dialog helper before both are registered, so callers
     * reaching either through ServiceLocator get the pair already wired.
     */
    private static void preFillServiceLocator() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        DialogHelper dialogHelper = new DialogHelperImpl();
        serviceLocator.loadService(DialogHelper.class, dialogHelper);

        LocalizedDialogHelperImpl localizedDialogHelper = new LocalizedDialogHelperImpl();
        dialogHelper.setLocalizedDialogHelper(localizedDialogHelper);
        serviceLocator.loadService(LocalizedDialogHelper.class, localizedDialogHelper);

        serviceLocator.loadService(CurrentLocaleService.class, new CurrentLocaleServiceImpl());
        serviceLocator.loadService(IMessagesProvider.class, new MessagesProviderImpl());
        serviceLocator.loadService(FileChooserLocationTracker.class, new RAMFileChooserLocationTracker());
    }

    /**
     * Rejects only entries named exactly "osgi-cache", case-sensitively; "osgi-cache.bak" and
     * "OSGI-CACHE" are both accepted.
     */
    private static class AssistantFileFilter implements FileFilter {

        public boolean accept(File pathname) {
            return !pathname.getName().equals("osgi-cache");
        }
    }

    /**
     * Java Web Start sets the javawebstart.version property, so the local authenticator is
     * installed only for a plain JVM launch.
     */
    private static void ensureAuthenticatorExists() {
        if (System.getProperty("javawebstart.version") == null) {
            Authenticator.setDefault(new LocalAssistantAuthenticator());
        }
        // under Java Web Start the default authenticator is left as it is
    }

    /**
     * Runs before the splash screen exists, so every Swing component is created under these
     * repaint managers and this look and feel. In debug mode the thread-violation checker wraps
     * the double-buffered manager rather than replacing it.
     */
    private static void setupUIEnvironment(final CmdArguments args) {
        if (args.isEdtHangMonitorEnabled()) {
            EventDispatchThreadHangMonitor.initMonitoring();
        }
        if (args.isDebugEnabled()) {
            RepaintManager.setCurrentManager(
                    new CheckThreadViolationRepaintManager(new DoubleBufferedRepaintManager()));
        } else {
            RepaintManager.setCurrentManager(
                    new DoubleBufferedRepaintManager());
        }
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            System.err.println("System look and feel could not be set, falling back to Java standard.");
            ex.printStackTrace();
        }
    }

    /**
     * Without a config file argument, config.xml in the assistant directory is used; a file given
     * on the command line replaces it.
     */
    private static void start(CmdArguments args) {
        File configFile = new File(AssistantDirectoryHelper.getAssistantDir(), "config.xml");
        if (args.getConfigFile() != null) {
            configFile = args.getConfigFile();
        }
        Assistant.start(configFile, args);
    }

}
