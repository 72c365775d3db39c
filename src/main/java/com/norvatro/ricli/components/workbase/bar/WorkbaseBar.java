/*
 * Top bar of the workbase that shows components supplied by OSGi services alongside components
 * that callers add directly. On construction it lays out a two-column grid, with a leading row for
 * extensions and a trailing row for fixed components. It then opens a service tracker for
 * extension providers registered for the current UI mode. Tracker callbacks never touch the UI
 * directly; they queue workplace actions that add or remove a provider's extensions, and each such
 * change rebuilds the leading row in sorted order. The bar mode is pushed to every extension
 * component.
 */
package com.norvatro.ricli.components.workbase.bar;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.TopBar;
import com.norvatro.osgi.tracker.ServiceTrackerCreator;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.action.WorkplaceAction;
import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.extension.ExtensionDescriptorSorter;
import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Button;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.ColumnLayoutData;
import nextapp.echo.app.layout.GridLayoutData;
import nextapp.echo.app.layout.RowLayoutData;

import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class WorkbaseBar extends TopBar {

    public enum Modes {
        BAR_MINIMIZED,
        BAR_NORMAL
    }

    /**
     * Shared by every component placed in either row. It gives each one no horizontal inset and 4
     * pixels of vertical inset.
     */
    private static RowLayoutData COMPONENT_LAYOUT;
    static {
        COMPONENT_LAYOUT = new RowLayoutData();
        COMPONENT_LAYOUT.setInsets(new Insets(0, 4));
    }

    private Row leadingRow;
    private Row trailingRow;

    private Modes mode;

    /**
     * Maps each live extension to the component built for it. Its key set is the source for every
     * rebuild of the leading row.
     */
    private Map<WorkbaseBarExtension, BarComponent> barExtensions;
    private ServiceTracker extensionTracker;
    /**
     * True only while the leading row is being cleared, so ProvidedBarComponent.dispose can tell a
     * rebuild apart from a real removal.
     */
    private boolean repainting;

    public WorkbaseBar() {
        super();
        setStyleName("WorkbaseBar");
        barExtensions = new HashMap<>();

        Grid aligningGrid = new Grid(2);
        aligningGrid.setWidth(ExtentHelper.PERCENT_HECTO);

        leadingRow = new Row();
        GridLayoutData leadingRowLayout = new GridLayoutData();
        leadingRowLayout.setAlignment(new Alignment(Alignment.LEADING, Alignment.DEFAULT));
        leadingRow.setLayoutData(leadingRowLayout);
        aligningGrid.add(leadingRow);

        trailingRow = new Row();
        GridLayoutData trailingRowLayout = new GridLayoutData();
        trailingRowLayout.setAlignment(new Alignment(Alignment.TRAILING, Alignment.DEFAULT));
        trailingRowLayout.setInsets(new Insets(0, 0, 20, 0));
        trailingRow.setLayoutData(trailingRowLayout);
        aligningGrid.add(trailingRow);

        add(aligningGrid);

        // The tracker is opened last, after both rows exist, because opening it can report
        // providers that are already registered, and those lead to components in the leading row.
        extensionTracker = createExtensionTracker();
        extensionTracker.open();
    }

    @Override
    public void dispose() {
        super.dispose();

        // Closing the tracker first stops further callbacks. Then each extension still in the map
        // is disposed and the map is emptied.
        extensionTracker.close();
        extensionTracker = null;

        for (WorkbaseBarExtension extension : barExtensions.keySet()) {
            extension.dispose();
        }
        barExtensions.clear();
    }

    private void addExtensions(List<WorkbaseBarExtension> extensions) {
        for (WorkbaseBarExtension extension : extensions) {
            // A new component is built for each extension. If an extension is already in the map,
            // its component is replaced.
            barExtensions.put(extension, new ProvidedBarComponent(extension));
        }
        repaintBarComponents();
    }

    private void removeExtensions(List<WorkbaseBarExtension> extensions) {
        for (WorkbaseBarExtension extension : extensions) {
            // The extension is disposed here directly, because its component simply drops out when
            // the row is rebuilt without it.
            barExtensions.remove(extension);
            extension.dispose();
        }
        repaintBarComponents();
    }

    private void repaintBarComponents() {
        List<WorkbaseBarExtension> orderedExtensions = new ArrayList<>(barExtensions.keySet());

        // Ordering is handed to ExtensionDescriptorSorter, anchored on the provider interface's
        // start and end identifiers; without it, HashMap key order would be arbitrary.
        ExtensionDescriptorSorter sorter = new ExtensionDescriptorSorter(WorkbaseBarExtensionProvider.START_IDENTIFIER, WorkbaseBarExtensionProvider.END_IDENTIFIER);
        orderedExtensions = sorter.sort(orderedExtensions);

        // The flag is cleared in finally, so a failure during removal cannot leave later real
        // disposals skipping their extensions.
        repainting = true;
        try {
            leadingRow.removeAll();
        } finally {
            repainting = false;
        }
        // The rebuild re-adds the existing components from the map, which is why clearing the row
        // above must not have disposed their extensions.
        for (WorkbaseBarExtension key : orderedExtensions) {
            addBarComponent(barExtensions.get(key));
        }
    }

    private void addBarComponent(BarComponent barComponent) {
        // Each re-added component picks up the bar's current mode, which is null until setMode is
        // first called.
        barComponent.setMode(mode);
        barComponent.setLayoutData(COMPONENT_LAYOUT);
        leadingRow.add(barComponent);
    }

    /**
     * Trailing components are not kept in the map, so rebuilds and mode changes never touch them.
     */
    public void addTrailingBarComponent(Component component) {
        component.setLayoutData(COMPONENT_LAYOUT);
        trailingRow.add(component);
    }

    public Modes getMode() {
        return mode;
    }

    /**
     * Only components created for extensions are updated; components added directly to the
     * trailing row do not get the mode.
     */
    public void setMode(Modes mode) {
        this.mode = mode;
        for (BarComponent component : barExtensions.values()) {
            component.setMode(mode);
        }
    }

    private ServiceTracker createExtensionTracker() {
        String uiModeValue;
        RicliAppMode mode = RicliApp.getInstance().getMode();
        // Any mode other than STUDIO maps to the spaces UI mode.
        if (mode == RicliAppMode.STUDIO) {
            uiModeValue = WorkbaseBarExtensionProvider.UI_MODE_STUDIO;
        } else {
            uiModeValue = WorkbaseBarExtensionProvider.UI_MODE_SPACES;
        }

        ServiceTrackerCreator trackerFactory = ServiceLocator.getService(ServiceTrackerCreator.class);

        String classFilter = "(objectClass=" + WorkbaseBarExtensionProvider.class.getName() + ")";
        // In studio mode the combined filter reads (&(objectClass=<provider interface
        // name>)(uiMode=studio)), so only providers registered with a matching uiMode property are
        // tracked.
        String modeFilter = "(" + WorkbaseBarExtensionProvider.UI_MODE + "=" + uiModeValue + ")";

        try {
            return trackerFactory.createServiceTracker("(&" + classFilter + modeFilter + ")", new ExtensionManager());
        } catch (Exception e) {
            throw new RuntimeException("Error while creating service tracker for WorkbaseBarExtensionProvider objects", e);
        }
    }

    /**
     * Receives the tracker callbacks and records which extensions each provider supplied, so
     * removing a provider removes exactly the extensions it added.
     */
    private class ExtensionManager implements ServiceTrackerCustomizer {

        private RicliApp ria;
        private Map<WorkbaseBarExtensionProvider, List<WorkbaseBarExtension>> providerExtensions;

        public ExtensionManager() {
            ria = RicliApp.getInstance();
            providerExtensions = new HashMap<>();
        }

        @Override
        public Object addingService(ServiceReference ref) {
            // Get WorkbaseBarExtensionProvider from OSGI.
            final WorkbaseBarExtensionProvider provider = (WorkbaseBarExtensionProvider) ref.getBundle().getBundleContext().getService(ref);

            // Add the extension to the workbase bar's list of components.
            ria.enqueueWorkplaceAction(new WorkplaceAction() {
                @Override
                public void run() {
                    // getExtensions is called once, inside the queued action. The list stored here
                    // is what a later removal takes back, even if the provider would return a
                    // different list by then.
                    final List<WorkbaseBarExtension> extensions = provider.getExtensions();
                    providerExtensions.put(provider, extensions);
                    addExtensions(extensions);
                }
            });

            // The returned provider becomes the object the tracker keeps and later passes to
            // removedService.
            return provider;
        }
        
        @Override
        public void modifiedService(ServiceReference reference, Object service) {
        }
        
        @Override
        public void removedService(ServiceReference reference, Object providerObj) {
            final WorkbaseBarExtensionProvider provider = (WorkbaseBarExtensionProvider) providerObj;
            // The service is released right away, while its extensions are removed later by the
            // queued action.
            reference.getBundle().getBundleContext().ungetService(reference);

            // Remove the extension from the workbase bar's list of components.
            ria.enqueueWorkplaceAction(new WorkplaceAction() {
                @Override
                public void run() {
                    // The map entry is dropped when the queued action runs, after the provider's
                    // add action.
                    final List<WorkbaseBarExtension> extensions = providerExtensions.remove(provider);
                    // If no list is stored for the provider, the removal is skipped.
                    if (extensions != null) {
                        removeExtensions(extensions);
                    }
                }
            });
        }
    }

    /**
     * Bar component for one extension: an optional icon, then a column with the title above the
     * extension's contents, all inside the row returned by addDefaultComponent.
     */
    private class ProvidedBarComponent extends AbstractBarComponent {
        private final WorkbaseBarExtension extension;

        public ProvidedBarComponent(WorkbaseBarExtension extension) {
            this.extension = extension;

            Row row = new Row();
            row.setCellSpacing(new Extent(2));

            // Add icon if provided.
            ImageReference extensionIcon = extension.getIcon();
            if (extensionIcon != null) {
                ImageIcon image = new ImageIcon(extensionIcon);
                RowLayoutData imageLayout = new RowLayoutData();
                imageLayout.setAlignment(new Alignment(Alignment.LEFT, Alignment.TOP));
                image.setLayoutData(imageLayout);
                row.add(image);
            }

            // Create column with title and contents.
            Column column = new Column();
            String title = extension.getTitle();
            ActionListener titleAction = extension.getTitleActionListener();
            Component titleComponent;

            // Add action button (or label) for title.
            if (titleAction != null) {
                // With a title action the title is a clickable button; without one it is a label
                // with its own insets in the column.
                Button titleButton = getTitleButton(title);
                titleButton.addActionListener(titleAction);
                titleComponent = titleButton;
            } else {
                Label titleLabel = getTitleLabel(title);
                ColumnLayoutData cld = new ColumnLayoutData();
                cld.setInsets(new Insets(1, 5, 0, 3));
                titleLabel.setLayoutData(cld);
                titleComponent = titleLabel;
            }
            column.add(titleComponent);

            // Add contents to column.
            column.add(extension.getContents());
            // The whole icon-and-column row goes into one padded default row, so each extension
            // takes a single cell of the leading row.
            row.add(column);

            addDefaultComponent().add(row);
        }

        @Override
        public void dispose() {
            // Disposing this component also disposes its extension, except while the leading row
            // is rebuilt.
            super.dispose();
            if (!repainting) {
                extension.dispose();
            }
        }
    }
}
