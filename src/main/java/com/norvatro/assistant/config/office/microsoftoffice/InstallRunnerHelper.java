/*
 * Runs an MSI-based setup that an XML file describes, against a base directory, and returns the
 * install runner's result. runSetup builds its collaborators in order: an install checker and a
 * command runner bound to the base directory, an MSI log directory when debug logging is on, a
 * logging wrapper around the command runner, and an install runner. It then parses the setup file
 * and hands it to that runner. When the os.name system property contains "Windows Vista", the
 * Vista-specific command and install runners replace the defaults.
 */
package com.norvatro.assistant.config.office.microsoftoffice;

import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.config.office.microsoftoffice.vista.VistaCommandRunner;
import com.norvatro.assistant.config.office.microsoftoffice.vista.VistaInstallRunner;
import com.norvatro.util.msi.install.CommandRunner;
import com.norvatro.util.msi.install.ConditionEvaluator;
import com.norvatro.util.msi.install.InstallChecker;
import com.norvatro.util.msi.install.InstallRunner;
import com.norvatro.util.msi.install.impl.DefaultCommandRunner;
import com.norvatro.util.msi.install.impl.DefaultConditionEvaluator;
import com.norvatro.util.msi.install.impl.DefaultInstallChecker;
import com.norvatro.util.xml.XMLParser;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class InstallRunnerHelper {

    private static final Logger logger = Logger.getLogger(InstallRunnerHelper.class);

    
    public static InstallRunner.InstallResult runSetup(File baseDir, File setup)
            throws Exception {

        InstallChecker installChecker = new DefaultInstallChecker(baseDir);
        DefaultCommandRunner baseRunner = createCommandRunner(baseDir);
        if (logger.isDebugEnabled()) {
            File logDir = new File(AssistantDirectoryHelper.getAssistantDir(),
                    "ms-office-plugin-install-log");
            // An existing directory is reused; otherwise mkdir creates only this one level, so the
            // assistant directory must already exist. If creation fails, the install still
            // proceeds, only without MSI logs.
            if (logDir.isDirectory() || logDir.mkdir()) {
                logger.debug("Using msi log directory: " + logDir.getAbsolutePath());
                baseRunner.setLogDir(logDir);
            } else {
                logger.warn("Log directory " + logDir + "could not be created.");
            }
        }
        // The log directory has to be set on the concrete runner before it is wrapped, because the
        // wrapper exposes only the CommandRunner interface. From here on, every command and MSI
        // install is logged at info level before it is delegated.
        CommandRunner commandRunner = new LoggingCommandRunnerWrapper(baseRunner);
        ConditionEvaluator conditionEvaluator = new DefaultConditionEvaluator();
        InstallRunner runner = createInstallRunner(baseDir, installChecker, commandRunner, conditionEvaluator);
        // A parse failure propagates out of runSetup before any command has run.
        Document setupXml = XMLParser.parse(setup);

        return runner.run(setupXml);
    }

    private static InstallRunner createInstallRunner(File baseDir, InstallChecker installChecker, CommandRunner commandRunner, ConditionEvaluator conditionEvaluator) {
        if (isVista()) {
            return new VistaInstallRunner(baseDir, installChecker, commandRunner, conditionEvaluator);
        }

        return new InstallRunner(installChecker, commandRunner, conditionEvaluator);
    }

    private static DefaultCommandRunner createCommandRunner(File baseDir) {
        if (isVista()) {
            return new VistaCommandRunner(baseDir);
        }
        return new DefaultCommandRunner(baseDir);
    }

    private static boolean isVista() {
        // handle the "special" case for vista
        return System.getProperty("os.name").contains("Windows Vista");
    }

    /**
     * Decorator that logs each call and passes the wrapped runner's exit code back unchanged.
     */
    private static class LoggingCommandRunnerWrapper implements CommandRunner {

        private final CommandRunner wrapped;

        private LoggingCommandRunnerWrapper(CommandRunner wrapped) {
            this.wrapped = wrapped;
        }

        public int execCommand(String command, String arguments)
                throws IOException {
            InstallRunnerHelper.logger.info("Running " + command + " with arguments: " + arguments);
            return wrapped.execCommand(command, arguments);
        }

        public int installMsi(String pathToMsi) throws IOException {
            InstallRunnerHelper.logger.info("Installing " + pathToMsi);
            return wrapped.installMsi(pathToMsi);
        }

    }
}
