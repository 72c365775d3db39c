/*
 * Builds the tree item for installing office plugins and keeps one child item per office install
 * listed in the client config. The constructor builds the overview controller, its panels and the
 * children, then subscribes to application config changes. Each such change drops every child,
 * recreates the children from the config and reloads the controller's selection. The nested user
 * object reports pending changes and applies them by handing the controller's selected
 * applications to the integration updater. Children report their reinstall or uninstall runs
 * through an apply listener, which keeps the controller disabled until every running child has
 * finished.
 */
package com.norvatro.assistant.ui.main.items.officeplugin;

import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.change.api.ConfigChange;
import com.norvatro.assistant.config.change.api.ConfigChangeListener;
import com.norvatro.assistant.config.office.OfficeApplicationResolver;
import com.norvatro.assistant.config.os.OsResolverFactory;
import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.ApplicationResolver;
import com.norvatro.assistant.integration.FileHandlingApplication;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.api.DefaultItemDescriptor;
import com.norvatro.assistant.ui.api.ItemDescriptor;
import com.norvatro.assistant.ui.application.ApplyChangesListener;
import com.norvatro.assistant.ui.integration.ApplicationIntegrationComponentBuilder;
import com.norvatro.assistant.ui.integration.ApplicationPluginOverviewController;
import com.norvatro.assistant.ui.main.api.AbstractSaveableMainItemUserObject;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.EDTHelper;
import com.norvatro.swing.SwingUtil;
import com.norvatro.swing.action.DefaultActionPanel;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.ItemSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class InstallOfficePluginItemDescriptor extends DefaultItemDescriptor {
    private static final String MESSAGE_PREFIX = "application.section.plugins.install";

    private ApplicationPluginOverviewController controller;

    private JPanel contentPanel;

    private DefaultActionPanel actionPanel;

    /**
     * Set only for the span of applyChanges, during which hasChanges answers false.
     */
    private AtomicBoolean applying = new AtomicBoolean();

    // number of sub items currently applying changes; the controller stays disabled while it is above zero
    private AtomicInteger itemApplyLevel = new AtomicInteger();

    /**
     * Rebuilds the children on an applications config change; the listener is wrapped in a proxy
     * from EDTHelper and registered at the end of the constructor.
     */
    private ConfigChangeListener officesListener =
            EDTHelper.createEDTSafeProxy(ConfigChangeListener.class,
                    new ConfigChangeListener() {

                        public void configChanged(ConfigChange change, Object oldValue) {

                            // Iterates a copy, so removeItem is never called while looping over
                            // getItems() itself.
                            List<ItemDescriptor> oldChildren = new ArrayList<ItemDescriptor>(getItems());

                            for (ItemDescriptor child : oldChildren) {
                                removeItem(child);
                            }

                            initSubItems();

                            if (controller != null) {
                                fillController(controller);
                            }

                        }
                    });

    /**
     * Relays any controller change to the user object's state change, so the user object's
     * listeners can re-query hasChanges.
     */
    private ChangeListener changeForwarder = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            getUserObject().fireStateChange();
        }
    };

    /**
     * Tracks child apply runs. With two children running, the level goes to 1 and then 2, and the
     * controller stays disabled; the first done brings it back to 1, and only the second, reaching
     * 0, re-enables the controller.
     */
    private ApplyChangesListener itemApplyListener = new ApplyChangesListener() {

        public synchronized void done() {
            if (itemApplyLevel.decrementAndGet() == 0) {
                controller.setEnabled(true);
            }

        }

        public synchronized void start() {
            itemApplyLevel.incrementAndGet();
            controller.setEnabled(false);
        }
    };

    public InstallOfficePluginItemDescriptor() {
        super(
                "com.norvatro.assistant.main.items.config.officePlugins",
                MESSAGE_PREFIX + ".title",
                new ImageIcon(AssistantImages.AssistantImage.PLUGIN_INSTALL.getImage()));


        setUserObject(new UserObject());

        // The controller, panels, children and title are all built through
        // SwingUtil.invokeAndWaitSilent before the config listener is added below.
        SwingUtil.invokeAndWaitSilent(new Runnable() {
            public void run() {
                init();
                initSubItems();

                localeChanged();
            }
        });

        Config.getConfigChangeHandler().addListener(ConfigChange.APPLICATIONS, officesListener);
    }

    @Override
    public UserObject getUserObject() {
        return (UserObject) super.getUserObject();
    }


    /**
     * The cast holds because initSubItems is the only place in this class that adds children, and
     * it adds only OfficePluginConfigItemDescriptor instances.
     */
    private void setSubItemsEnabled(boolean enabled) {
        for (ItemDescriptor child : getItems()) {
            OfficePluginConfigItemDescriptor pluginItem = (OfficePluginConfigItemDescriptor) child;
            pluginItem.setEnabled(enabled);
        }
    }

    /**
     * Adds one child per office install in the client config, in list order; an empty list leaves
     * the item with no children.
     */
    private void initSubItems() {
        List<FileHandlingApplication> applications = Config.getClientConfig().getOfficeInstalls();
        for (FileHandlingApplication application : applications) {
            OfficePluginConfigItemDescriptor pluginItem =
                    new OfficePluginConfigItemDescriptor(application);
            addItem(pluginItem);
            pluginItem.addApplyChangesListener(itemApplyListener);
        }

    }

    /**
     * The first call builds the controller and both panels, and later calls return at once, so
     * getActionPanel and getContentPanel can call it freely.
     */
    private void init() {
        if (controller != null) {
            return;
        }

        List<ApplicationResolver> applicationResolvers =
                OsResolverFactory.getOsResolver().getApplicationResolvers();

        // The selector matches only OfficeApplicationResolver instances, and the resulting list is
        // what the overview controller is built from.
        CollectionsUtil.filterCollection(
                applicationResolvers,
                new ItemSelector<ApplicationResolver>() {

                    public boolean match(ApplicationResolver resolver) {
                        return resolver instanceof OfficeApplicationResolver;
                    }
                });

        controller = ServiceLocator.getService(
                ApplicationIntegrationComponentBuilder.class).getOverviewController(applicationResolvers);

        fillController(controller);

        contentPanel = new InstallOfficePluginContentPanel(controller);

        controller.addChangeListener(changeForwarder);

        actionPanel = new DefaultActionPanel();

        actionPanel.addAction(controller.getAddAction());
    }

    /**
     * Loads the office installs from the client config as the controller's selection. They are
     * copied into a List<Application> because, under Java generics, a list of
     * FileHandlingApplication is not assignable to one.
     */
    private void fillController(ApplicationPluginOverviewController controller) {
        List<FileHandlingApplication> officeApps = Config.getClientConfig().getOfficeInstalls();

        List<Application> installedApplications = new ArrayList<Application>();

        for (FileHandlingApplication fileHandlingApplication : officeApps) {
            installedApplications.add(fileHandlingApplication);
        }

        controller.setSelectedApplications(installedApplications);
    }

    class UserObject extends AbstractSaveableMainItemUserObject {

        public UserObject() {
            super(InstallOfficePluginItemDescriptor.this);
        }

        /**
         * Reports no changes while applyChanges runs; otherwise it reports whatever the controller
         * reports.
         */
        public boolean hasChanges() {
            if (applying.get()) {
                return false;
            } else {
                return controller.hasChanges();
            }

        }

        /**
         * Sub items are disabled while the selected applications are integrated and re-enabled
         * afterwards. The final state change lets listeners see hasChanges again once applying is
         * cleared.
         */
        public void applyChanges() {
            applying.set(true);
            setSubItemsEnabled(false);

            ServiceLocator.getService(ApplicationIntegrationComponentBuilder.class).getIntegrationUpdater(
                    contentPanel).integrate(controller.getSelectedApplications());

            applying.set(false);
            setSubItemsEnabled(true);
            
            getUserObject().fireStateChange();
        }

        public void revertChanges() {
            fillController(controller);
        }

        public JPanel getActionPanel() {
            init();
            return actionPanel;
        }

        public JPanel getContentPanel() {
            init();
            return contentPanel;
        }

        /**
         * Redeclared here so the enclosing descriptor, which is in this package but is not a
         * subclass, can call this protected method inherited from another package.
         */
        @Override
        protected void fireStateChange() {
            super.fireStateChange();
        }
    }

}
