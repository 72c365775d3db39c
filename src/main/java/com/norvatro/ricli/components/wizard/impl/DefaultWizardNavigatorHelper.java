package com.norvatro.ricli.components.wizard.impl;

import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Helper class for keeping track of wizard panels
 * <p/>
 * With this helper class you can easily retrieve next and previous panels
 * based on their panel identifier
 */
public class DefaultWizardNavigatorHelper {
    /**
     * The order of this list is the wizard sequence: index 0 is the first panel.
     */
    private List<Class<? extends WizardPanelDescriptor>> panelClasses;

    public DefaultWizardNavigatorHelper() {
        panelClasses = new ArrayList<Class<? extends WizardPanelDescriptor>>();
    }

    public DefaultWizardNavigatorHelper(Class<? extends WizardPanelDescriptor>...panels) {
        setPanelClasses(panels);
    }

    public void setPanelClasses(Class<? extends WizardPanelDescriptor>...panels) {
        setPanelClasses(Arrays.asList(panels));
    }

    public void setPanelClasses(List<Class<? extends WizardPanelDescriptor>> panels) {
        // The field is replaced before the duplicate check. After the exception it holds the
        // classes that came before the duplicate.
        this.panelClasses = new ArrayList<Class<? extends WizardPanelDescriptor>>();
        for (Class<? extends WizardPanelDescriptor> panelClass : panels) {
            if (this.panelClasses.contains(panelClass)) {
                throw new IllegalArgumentException("Panels contain duplicate classes");
            }
            this.panelClasses.add(panelClass);
        }
    }

    public void setPanels(Collection<WizardPanelDescriptor> descriptors) {
        setPanels(descriptors.toArray(new WizardPanelDescriptor[descriptors.size()]));
    }

    /**
     * Classes are taken from the instances, so two descriptors of the same class cause the
     * duplicate exception.
     */
    public void setPanels(WizardPanelDescriptor... descriptors) {
        List<Class<? extends WizardPanelDescriptor>> panelClasses = new ArrayList<Class<? extends WizardPanelDescriptor>>();
        for (WizardPanelDescriptor descriptor : descriptors) {
            panelClasses.add(descriptor.getClass());
        }
        setPanelClasses(panelClasses);
    }


    public Class<? extends WizardPanelDescriptor> getNextPanelIdentifier(WizardPanelDescriptor descriptor) {
        int pos = getPosition(descriptor);
        // Both the last panel and an unknown panel give null. With three panels, position 2 has no
        // next.
        if (pos >= 0 && pos < panelClasses.size() - 1)
            return panelClasses.get(pos + 1);
        return null;
    }

    public Class<? extends WizardPanelDescriptor> getPreviousPanelIdentifier(WizardPanelDescriptor descriptor) {
        int pos = getPosition(descriptor);
        // Both the first panel (0) and an unknown panel (-1) give null.
        if (pos <= 0)
            return null;
        return panelClasses.get(pos - 1);
    }

    public int getPanelCount() {
        return panelClasses.size();
    }

    /**
     * Return the position of the panel in this wizard sequence
     *
     * @param descriptor the panel
     * @return range from 0 to size-1, depending on the position,
     * or -1 if the panel is not part of the sequence
     */
    public int getPosition(WizardPanelDescriptor descriptor) {
        // Matching is by exact runtime class, so an instance of a subclass of a listed class is
        // not found.
        return panelClasses.indexOf(descriptor.getClass());
    }

}
