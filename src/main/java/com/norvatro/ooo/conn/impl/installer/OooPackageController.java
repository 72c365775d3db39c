/*
 * Lists, inspects, installs and removes office extension packages through the UNO deployment
 * package manager for a given context string. Each operation fetches the package manager from the
 * singleton factory and wraps every deployed package in an XPackageOfficeExtensionDescriptor;
 * lookups by descriptor then match on the ids of those wrappers. Installs, removals and
 * registration checks pass a command environment with two handlers. Its progress handler only
 * logs, and its interaction handler approves install prompts when the deployment InstallException
 * type is available. All UNO access runs under the shared AbstractConnection lock.
 */
package com.norvatro.ooo.conn.impl.installer;

import com.norvatro.assistant.config.office.openoffice.conn.installer.PackageController;
import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;
import com.norvatro.ooo.conn.impl.AbstractConnection;
import com.norvatro.ooo.conn.impl.XPackageOfficeExtensionDescriptor;
import com.norvatro.ooo.util.FileHelper;
import com.norvatro.util.reflect.LegacyMethod;
import com.norvatro.util.reflect.LegacyMethodExecutor;
import com.norvatro.util.reflect.LegacyMethodImpl;
import com.sun.star.beans.Ambiguous;
import com.sun.star.beans.Optional;
import com.sun.star.deployment.DeploymentException;
import com.sun.star.deployment.XPackage;
import com.sun.star.deployment.XPackageManager;
import com.sun.star.deployment.XPackageManagerFactory;
import com.sun.star.deployment.thePackageManagerFactory;
import com.sun.star.task.XInteractionApprove;
import com.sun.star.task.XInteractionContinuation;
import com.sun.star.task.XInteractionHandler;
import com.sun.star.task.XInteractionRequest;
import com.sun.star.ucb.XCommandEnvironment;
import com.sun.star.ucb.XProgressHandler;
import com.sun.star.uno.Type;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class OooPackageController implements PackageController {

    private static final Logger logger = Logger.getLogger(OooPackageController.class);

    private final XComponentContext context;

    /**
     * Shared by every CommandEvironment; it only writes push, update and pop events to the debug
     * log and shows nothing to the user.
     */
    private XProgressHandler progressHandler = new XProgressHandler() {

        public void pop() {
            if (logger.isDebugEnabled()) {
                logger.debug("Package install progress handler | Pop");
            }
        }

        public void push(Object value) {
            if (logger.isDebugEnabled()) {
                logger.debug("Package install progress handler | Push: " + value);
            }
        }

        public void update(Object value) {
            if (logger.isDebugEnabled()) {
                logger.debug("Package install progress handler | Update: " + value);
            }
        }
    };

    public OooPackageController(XComponentContext context) {
        this.context = context;
    }

    /**
     * Holds both this object's monitor and the shared lock while the singleton factory is fetched
     * from the component context field.
     */
    private synchronized XPackageManagerFactory getFactory() throws Exception {
        synchronized (AbstractConnection.lock) {
            return thePackageManagerFactory.get(context);
        }
    }

    /**
     * The parameter named context is the package manager context string; it shadows the component
     * context field, which getFactory uses instead.
     */
    private synchronized XPackageManager getPackageManager(String context) throws com.sun.star.lang.IllegalArgumentException, Exception {
        synchronized (AbstractConnection.lock) {
            return getFactory().getPackageManager(context);
        }
    }

    public List<ApplicationExtensionDescriptor> listPackages(String context) throws Exception {
        synchronized (AbstractConnection.lock) {
            List<ApplicationExtensionDescriptor> descriptors = new ArrayList<ApplicationExtensionDescriptor>();
            XPackageManager packageManager = getPackageManager(context);
            XPackage[] packages = packageManager.getDeployedPackages(null, null);

            for (XPackage xPackage : packages) {
                // Every call builds new descriptors, so each one reads its id, name and version
                // again from the deployed package.
                descriptors.add(new XPackageOfficeExtensionDescriptor(xPackage));
            }
            return descriptors;
        }
    }

    public String getPackageVersion(String context, ApplicationExtensionDescriptor descriptor) throws Exception {
        synchronized (AbstractConnection.lock) {
            XPackage xpackage = getPackage(context, descriptor);
            if (xpackage == null)
                return null;
            return xpackage.getVersion();
        }
    }

    private XPackage getPackage(String context, ApplicationExtensionDescriptor descriptor) throws Exception {
        // Matching uses the id only, so descriptors with equal names but different ids do not
        // match.
        return getPackageById(context, descriptor.getId());
    }

    private XPackage getPackageById(String context, String id) throws Exception {
        synchronized (AbstractConnection.lock) {
            // The whole list is rebuilt on every lookup, and the first descriptor whose id equals
            // the given id wins. With no match the result is null, which the callers turn into a
            // null version or false.
            List<ApplicationExtensionDescriptor> packages = listPackages(context);
            for (ApplicationExtensionDescriptor ooDescriptor : packages) {
                if (id.equals(ooDescriptor.getId()))
                    return ((XPackageOfficeExtensionDescriptor) ooDescriptor).getPackage();
            }
            return null;
        }
    }

    public boolean isPackageEnabled(String context, ApplicationExtensionDescriptor descriptor) throws Exception {
        synchronized (AbstractConnection.lock) {
            XPackage xpackage = getPackage(context, descriptor);

            if (xpackage == null)
                return false;

            Optional<Ambiguous<Boolean>> result = xpackage.isRegistered(null, new CommandEvironment());

            // isRegistered returns an optional, possibly ambiguous boolean. An absent value or an
            // ambiguous one is reported as not enabled, so only a definite true counts.
            if (!result.IsPresent)
                return false;

            if (result.Value.IsAmbiguous)
                return false;

            return result.Value.Value;
        }
    }

    public void removePackage(String context, ApplicationExtensionDescriptor descriptor) throws Exception {
        synchronized (AbstractConnection.lock) {
            // A descriptor that already wraps a package removes that package directly; any other
            // descriptor is removed by its id and name.
            if (descriptor instanceof XPackageOfficeExtensionDescriptor) {
                removePackage(context, ((XPackageOfficeExtensionDescriptor) descriptor).getPackage());
            } else {
                removePackage(context, descriptor.getId(), descriptor.getName());
            }
        }
    }

    public void removePackage(String context, XPackage thePackage) throws Exception {
        synchronized (AbstractConnection.lock) {
            // The id is read reflectively, so it is null when getIdentifier cannot be called on
            // this package.
            removePackage(context, getId(thePackage), thePackage.getName());
        }
    }

    public void removePackage(String context, String id, String name) throws Exception {
        synchronized (AbstractConnection.lock) {
            XPackageManager packageManager = getPackageManager(context);

            List<LegacyMethod> methods = new ArrayList<LegacyMethod>();
            // Two removePackage signatures are listed: one takes only the package name and the
            // other takes both id and name, each with a null abort channel and a new command
            // environment. Both are handed, with the package manager, to LegacyMethodExecutor.
            methods.add(new LegacyMethodImpl("removePackage", //
                Arrays.asList(new String[] { "java.lang.String", "com.sun.star.task.XAbortChannel", "com.sun.star.ucb.XCommandEnvironment" }), //
                Arrays.asList(new Object[] { name, null, new CommandEvironment() })));

            methods.add(new LegacyMethodImpl("removePackage", //
                Arrays.asList(new String[] { "java.lang.String", "java.lang.String", "com.sun.star.task.XAbortChannel",
                        "com.sun.star.ucb.XCommandEnvironment" }), //
                Arrays.asList(new Object[] { id, name, null, new CommandEvironment() })));

            new LegacyMethodExecutor(packageManager, methods).execute();
        }
    }

    private String getId(XPackage thePackage) {
        try {
            // getIdentifier is looked up on the XPackage interface, not the runtime class. An
            // Optional result is unwrapped to its Value, which may be null when absent, and any
            // reflective failure also yields null.
            Method method = XPackage.class.getMethod("getIdentifier");
            Object result = method.invoke(thePackage);

            if (result instanceof Optional) {
                return (String) ((Optional<?>) result).Value;
            }
            return (String) result;
        } catch (Exception e) {
            return null;
        }
    }

    public void installPackage(String context, File packageFile) throws Exception {
        synchronized (AbstractConnection.lock) {
            XPackageManager packageManager = getPackageManager(context);

            // The local file is converted to an office file URL before the package manager
            // receives it.
            String url = new FileHelper(this.context).createOOFilePath(packageFile);
            try {
                packageManager.addPackage(url, "", null, new CommandEvironment());
            } catch (DeploymentException e) {
                // Only the cause is logged, and then the DeploymentException is rethrown unchanged
                // to the caller.
                logger.error(e.getCause());
                throw e;
            }
        }
    }

    /**
     * Supplies the progress and interaction handlers to deployment calls; each install, removal
     * and registration check creates its own instance.
     */
    private class CommandEvironment implements XCommandEnvironment {

        private XInteractionHandler interactionHandler;

        private CommandEvironment() {
            try {
                // The lookup passes false, so the class is only located and not initialised; if it
                // cannot be found, the interaction handler stays null.
                Class<?> installExceptionClass = Class.forName("com.sun.star.deployment.InstallException", false, //
                    getClass().getClassLoader());

                if (logger.isDebugEnabled()) {
                    logger.debug("found installexception class: " + installExceptionClass);
                }
                interactionHandler = new AssistantInteractionHandler();
            } catch (ClassNotFoundException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("installexception class not found...");
                }
            }
        }

        public XInteractionHandler getInteractionHandler() {
            return interactionHandler;
        }

        public XProgressHandler getProgressHandler() {
            return progressHandler;
        }
    }

    /**
     * Interaction handler which handles only InstallExceptions, by selecting the approve continuation.
     */
    private class AssistantInteractionHandler implements XInteractionHandler {

        private boolean isInstallException(Object object) {
            if (object == null)
                return false;
            synchronized (AbstractConnection.lock) {
                // The type is named by string, so this check needs no compile-time reference to
                // InstallException.
                return UnoRuntime.queryInterface(new Type("com.sun.star.deployment.InstallException"), object) != null;
            }
        }

        private boolean isApproveContinuation(XInteractionContinuation continuation) {
            synchronized (AbstractConnection.lock) {
                return UnoRuntime.queryInterface(XInteractionApprove.class, continuation) != null;
            }
        }

        public void handle(XInteractionRequest interaction) {
            synchronized (AbstractConnection.lock) {
                if (logger.isDebugEnabled()) {
                    logger.debug("AssistantInteractionHandler#handle [" + interaction + "]");
                    logger.debug("AssistantInteractionHandler#handle [" + interaction.getRequest() + "]");
                }

                XInteractionContinuation[] continuations = interaction.getContinuations();
                // Requests that are not install exceptions, or that carry no continuations, are
                // returned from without selecting anything.
                if (isInstallException(interaction.getRequest()) && continuations != null) {
                    for (XInteractionContinuation continuation : continuations) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Continuation: " + continuation);
                        }
                        // Only the first approve continuation is selected and the loop stops after
                        // it; continuations of any other kind are never chosen.
                        if (isApproveContinuation(continuation)) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Select the continuation.");
                            }
                            continuation.select();
                            break;
                        } else {
                            if (logger.isDebugEnabled()) {
                                logger.debug("The continuation is not a " + XInteractionApprove.class + ", so not select().");
                            }
                        }
                    }
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("No continuation: " + interaction.getRequest());
                    }
                    return;
                }
            }
        }
    }
}
