/*
 * Shows one synchronizer descriptor's properties in a single-tab window built on
 * SynchronizerProperties. It reports itself dirty when that grid has changes. On save it
 * validates, copies the edits onto the descriptor, and persists them before telling the caller it
 * succeeded.
 */
package com.norvatro.ricli.program.studio.tools.ldap.properties;

import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorImpl;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.TabbedPropertiesWindow;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.VetoException;

/**
 * A properties window for a single LDAP server descriptor.
 * 
 */
public class SynchronizerPropertiesWindow extends TabbedPropertiesWindow {

    private SynchronizerProperties properties;
    
    private final EntitySynchronizerDescriptorImpl descriptor;
    
    /**
     * Create a PropertiesWindow for a single LDAP descriptor object.
     * 
     * @param descriptor
     *            the stored synchronizer descriptor whose properties are to be displayed.
     * @throws Exception
     */
    public SynchronizerPropertiesWindow(final EntitySynchronizerDescriptorImpl descriptor) throws Exception {
        this.descriptor = descriptor;
        // The title uses the display name at the time the window opens, so a renamed descriptor
        // keeps its old title here.
        setTitle(descriptor.getDisplayName() + " - " + KeywordConstants.PROPERTIES_UCASE.getLocalized());
        initComponents();
    }

    private void initComponents() throws Exception {
        properties = new SynchronizerProperties(descriptor);
        addTab(KeywordConstants.PROPERTIES_UCASE.getLocalized(), properties.getComponent());
    }

    /** {@inheritDoc} */
    @Override
    public boolean isDirty() {
        return properties.isChanged();
    }

    /** {@inheritDoc} */
    @Override
    public void save(final PropertiesWindow.SaveCallback callback) {
        // If validation fails, the callback is never called, so the window stays open with its
        // invalid input.
        if (properties.doValidation()) {
            // update runs only when save reports a change. An unchanged grid skips it but still
            // counts as a success.
            if (properties.save()) {
                try {
                    descriptor.update();
                } catch (VetoException e) {
                    // A veto is reported and the method returns before the callback, so the save
                    // does not count as successful.
                    RicliApp.throwable(e);
                    return;
                }
            }
            callback.succeeded();
        }
    }

}
