/*
 * Starts the bundle by publishing a resource loader, tracking locale, preferences, shell and
 * command services, and building a localized messages provider. It then registers a shell tool and
 * a "clear" shell command. The command fans out to every ClearConsoleListener the service locator
 * returns, so anything that should react to clearing registers that interface. The locale tracker
 * is loaded before the locale service is fetched for the messages provider.
 */
package com.norvatro.workplace.shell.tui;

import com.norvatro.osgi.AbstractBundleActivator;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.localization.impl.DefaultMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.ricli.components.image.ResourceLoader;
import com.norvatro.ricli.program.studio.selectors.tools.Tool;

import java.io.PrintStream;

import org.apache.felix.shell.Command;
import org.apache.felix.shell.ShellService;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.PreferencesService;

public class Activator extends AbstractBundleActivator {

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        OsgiBundleResourceLoader resourceLoader = new OsgiBundleResourceLoader(context);
        OsgiServiceLocator serviceLocator = OsgiServiceLocator.getInstance();
        serviceLocator.loadService(ResourceLoader.class, resourceLoader);
        createAndLoadTracker(CurrentLocaleService.class);
        CurrentLocaleService currentLocaleService = OsgiServiceLocator.getService(CurrentLocaleService.class);
        // The messages provider gets this bundle's class loader and the current locale service
        // alongside the base name.
        serviceLocator.loadService(IMessagesProvider.class, new DefaultMessagesProvider(
            "com.norvatro.workplace.shell.tui.shell", getClass().getClassLoader(), currentLocaleService));
        createAndLoadTracker(PreferencesService.class);
        createAndLoadTracker(ShellService.class);
        createAndLoadTracker(Command.class);
        registerService(Tool.class, new ShellTool());
        registerService(Command.class, new Command() {

            @Override
            public void execute(String s, PrintStream out, PrintStream err) {
                // Listeners are looked up on every run, so ones registered after start are reached
                // too. The argument string and streams are ignored, and with no listeners nothing
                // happens.
                for (ClearConsoleListener listener : OsgiServiceLocator.getServices(ClearConsoleListener.class)
                    .values()) {
                    listener.clear();
                }
            }

            @Override
            public String getName() {
                return "clear";
            }

            @Override
            public String getShortDescription() {
                return "Clears the console";
            }

            @Override
            public String getUsage() {
                return "clear";
            }
        });
    }

    /**
     * Callback that each registered instance receives once per "clear" invocation.
     */
    public interface ClearConsoleListener {

        public void clear();

    }

}
