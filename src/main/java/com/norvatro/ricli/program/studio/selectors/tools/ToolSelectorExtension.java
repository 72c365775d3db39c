/*
 * Workbase bar extension showing a drop-down of tools that starts with the LDAP and license tools
 * and grows as Tool services appear in the OSGi registry. Each entry is enabled only when its
 * mayView accepts the unit last selected in the shared selection model, rechecked for every item
 * on each selection. Service arrivals and departures reach the menu as workplace actions handed to
 * the application, whose run adds or removes the item and resets the model. Picking an entry
 * starts that tool's program for the current unit.
 */
package com.norvatro.ricli.program.studio.selectors.tools;

import com.norvatro.osgi.tracker.ServiceTrackerCreator;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.action.WorkplaceAction;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.menu.dropdown.AbstractItemOptionModelConverter;
import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.components.menu.dropdown.ObjectMenuModel;
import com.norvatro.ricli.components.workbase.bar.AbstractWorkbaseBarExtension;
import com.norvatro.ricli.components.workbase.body.WorkbaseBody;
import com.norvatro.ricli.program.IProgram;
import com.norvatro.ricli.program.ProgramStarter;
import com.norvatro.ricli.program.osgi.BundleProgram;
import com.norvatro.ricli.program.studio.tools.ldap.LDAPProgramStarter;
import com.norvatro.ricli.program.studio.tools.license.LicenseProgramStarter;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.extras.app.menu.MenuStateModel;
import nextapp.echo.extras.app.menu.OptionModel;

import org.apache.log4j.Logger;
import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class ToolSelectorExtension extends AbstractWorkbaseBarExtension {
    private static final Logger logger = Logger.getLogger(ToolSelectorExtension.class);

    public static final String IDENTIFIER = "studio.tools";

    /**
     * Supplies the unit for every permission check and program start; the extension also listens
     * to it for selection changes.
     */
    private final ItemSelectionModel<Unit> unitSelectionModel;
    private final ObjectDropDownMenu toolMenu;
    private ServiceTracker serviceTracker;

    public ToolSelectorExtension(ItemSelectionModel<Unit> unitSelectionModel) {
        super(IDENTIFIER, KeywordConstants.TOOLS.getLocalized(), RicliImages.ICON_TOOLS_MEDIUM.getImage(false));
        this.unitSelectionModel = unitSelectionModel;

        setAfterIdentifier("studio.admincontrol");

        unitSelectionModel.addItemSelectionListener(new UnitChangeListener());

        ObjectMenuModel model = new ObjectMenuModel();
        // The converter is registered for the Tool type before any item is added, so each entry's
        // label and icon come from getName and getIcon.
        model.setItemConverter(Tool.class, ToolOptionModelConverter.INSTANCE);
        model.addItems(new LdapMngtTool(), new LicenseMngtTool());
        toolMenu = createToolMenu(model);
        refreshEnabledState();

        // Tracking starts last, after the built-in items and their enabled state are in place.
        trackToolExtensions();
    }

    @Override
    public Component getContents() {
        return toolMenu;
    }

    @Override
    public void dispose() {
        // Closing the tracker makes OSGi call removedService for each still-tracked tool, which
        // queues its removal and the closing of its bundle's programs.
        serviceTracker.close();
        super.dispose();
    }

    private void trackToolExtensions() {
        ServiceTrackerCustomizer customizer = new ToolServiceTracker(RicliApp.getInstance());
        ServiceTrackerCreator creator = ServiceLocator.getService(ServiceTrackerCreator.class);
        serviceTracker = creator.createServiceTracker(Tool.class, customizer);
        serviceTracker.open();
    }

    private ObjectDropDownMenu createToolMenu(ObjectMenuModel model) {
        // The pop-up list is 150 pixels wide, wider than the 110-pixel button.
        ObjectDropDownMenu toolMenu = new ObjectDropDownMenu(model, null);
        toolMenu.addActionListener(new ToolActionListener());
        toolMenu.setWidth(new Extent(110));
        toolMenu.setMenuWidth(new Extent(150));
        return toolMenu;
    }

    private void refreshEnabledState() {
        Unit unit = unitSelectionModel.getLastSelectedItem();
        MenuStateModel stateModel = toolMenu.getStateModel();
        ObjectMenuModel model = toolMenu.getModel();
        // Walks the items by index and looks each Tool up by its id to ask mayView; e.g. a unit
        // lacking the license view permission leaves that entry listed but disabled.
        for (int i = 0; i < model.getItemCount(); i++) {
            String toolId = model.getItem(i).getId();
            Tool tool = (Tool) model.getItem(toolId);
            boolean mayView = tool.mayView(unit);
            stateModel.setEnabled(toolId, mayView);
        }
    }

    private final class ToolServiceTracker implements ServiceTrackerCustomizer {
        // Nachträgliche Bundle-Ladevorgänge können via RicliApp Funktionalität
        // durchgeführt werden
        private final RicliApp ria;

        public ToolServiceTracker(RicliApp app) {
            this.ria = app;
        }

        @Override
        public void removedService(ServiceReference serviceReference, Object obj) {
            if (logger.isDebugEnabled()) {
                logger.debug("Service " + serviceReference.getBundle().getSymbolicName() + " removed");
            }
            final Tool tool = (Tool) obj;
            final Bundle bundle = serviceReference.getBundle();
            // The menu is not changed in this callback; the work is packaged as a workplace action
            // for the application, with tool and bundle captured as finals.
            WorkplaceAction action = new WorkplaceAction() {
                @Override
                public void run() {
                    // Programs of the departing bundle are closed before its tool leaves the menu,
                    // and the model is reset afterwards.
                    closeBundlePrograms(bundle);
                    toolMenu.getModel().removeItem(tool);
                    resetModel();
                }
            };
            ria.enqueueWorkplaceAction(action);
            // The service fetched in addingService is released right after the action is queued,
            // through the bundle context of the service's own bundle.
            bundle.getBundleContext().ungetService(serviceReference);
        }

        @Override
        public void modifiedService(ServiceReference serviceReference, Object obj) {
        }

        @Override
        public Object addingService(ServiceReference serviceReference) {
            if (logger.isDebugEnabled()) {
                logger.debug("Added service " + serviceReference.getBundle().getSymbolicName());
            }
            // The returned tool is the object the tracker later passes to removedService, where it
            // is matched for removal from the menu.
            final Tool tool = (Tool) serviceReference.getBundle().getBundleContext().getService(serviceReference);
            // Captured now, so the new entry's enabled state reflects the unit selected when the
            // service arrived, not when the action runs.
            final Unit unit = unitSelectionModel.getLastSelectedItem();
            final ObjectMenuModel model = toolMenu.getModel();
            final MenuStateModel stateModel = toolMenu.getStateModel();

            WorkplaceAction action = new WorkplaceAction() {
                @Override
                public void run() {
                    model.addItem(tool);
                    // Enabled state is keyed by the id the model assigned on adding, so this
                    // lookup must follow addItem.
                    stateModel.setEnabled(model.getId(tool), tool.mayView(unit));
                    resetModel();
                }
            };
            this.ria.enqueueWorkplaceAction(action);

            return tool;
        }

        private void resetModel() {
            ObjectMenuModel menuModel = toolMenu.getModel();
            // Swapping in an empty model and then restoring the same instance makes the menu
            // receive a model change even though the instance is unchanged.
            toolMenu.setModel(new ObjectMenuModel(null));
            toolMenu.setModel(menuModel);
        }

        private void closeBundlePrograms(Bundle bundle) {
            WorkbaseBody workbaseBody = this.ria.getWorkbaseBody();
            // Only BundleProgram instances from exactly this bundle are removed; other programs
            // stay open.
            for (IProgram program: workbaseBody.getPrograms()) {
                if (program instanceof BundleProgram &&
                    BundleProgram.class.cast(program).getBundle().equals(bundle)) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Closing program " + program + " of bundle " + bundle.getSymbolicName());
                    }
                    workbaseBody.removeProgram(program);
                }
            }
        }
    }

    private class ToolActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Relies on the menu holding only tools; the program starts for the unit selected at
            // click time.
            Tool tool = (Tool) toolMenu.getSelectedItem();
            Unit unit = unitSelectionModel.getLastSelectedItem();
            ProgramStarter programStarter = tool.createProgramStarter(unit);
            RicliApp.getInstance().getWorkbaseBody().addProgram(programStarter);
        }

    }

    /**
     * Only a selection triggers a refresh; deselection leaves the enabled flags as they are.
     */
    private class UnitChangeListener implements ItemSelectionListener<Unit> {

        @Override
        public void itemDeselected(ItemSelectionEvent<Unit> event) {
        }

        @Override
        public void itemSelected(ItemSelectionEvent<Unit> event) {
            refreshEnabledState();
        }

    }

    private static class ToolOptionModelConverter extends AbstractItemOptionModelConverter {
        private static final ToolOptionModelConverter INSTANCE = new ToolOptionModelConverter();

        @Override
        public OptionModel getOptionModel(Object item) {
            // Every item converted here must be a Tool.
            Tool studioTool = (Tool) item;
            return createOptionModel(studioTool.getName(), studioTool.getIcon());
        }
    }

    /**
     * Name and icon are resolved once at construction: the keyword is localized then, so the
     * stored label does not follow later locale changes.
     */
    private static abstract class BaseTool implements Tool {
        private String name;
        private ImageReference icon;

        private BaseTool(KeywordConstants keyword, RicliImages icon) {
            this.name = keyword.getLocalized();
            this.icon = icon.getImage();
        }

        public String getName() {
            return name;
        }

        public ImageReference getIcon() {
            return icon;
        }
    }

    private static final class LdapMngtTool extends BaseTool {
        private LdapMngtTool() {
            super(KeywordConstants.LDAP_MANAGEMENT, RicliImages.ICON_LDAP_SMALL);
        }

        @Override
        public boolean mayView(Unit unit) {
            // Visible only when the unit grants the synchronizer overview permission.
            return SecurityUtils.hasPermission(unit, PermissionConstants.SYNCHRONIZER_OVERVIEW);
        }

        @Override
        public ProgramStarter createProgramStarter(Unit unit) {
            return new LDAPProgramStarter(unit);
        }
    }

    private static final class LicenseMngtTool extends BaseTool {
        private LicenseMngtTool() {
            super(KeywordConstants.LICENSE_MANAGEMENT, RicliImages.ICON_LICENSE_SMALL);
        }

        @Override
        public boolean mayView(Unit unit) {
            return SecurityUtils.hasPermission(unit, PermissionConstants.LICENSE_MANAGEMENT_VIEW);
        }

        @Override
        public ProgramStarter createProgramStarter(Unit unit) {
            // Unlike the LDAP tool, this starter takes no unit; the unit only gates visibility
            // through mayView.
            return new LicenseProgramStarter();
        }
    }
}
