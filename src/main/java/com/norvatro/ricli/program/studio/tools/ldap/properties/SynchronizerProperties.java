/*
 * Edits one synchronizer descriptor in a saveable grid with three sections: name and description,
 * the schedule, and the configuration as pretty-printed preferences XML. The constructor fetches
 * the schedule controller, sets edit rights, then builds the fields from the descriptor's current
 * state. save copies only the changed fields back onto the descriptor and the schedule controller,
 * and reports whether anything changed. The configuration text goes one way through
 * getPreferencesXML, which flushes the Preferences into a captured Document. It comes back through
 * getPreferences, which strips the pretty-print whitespace and reloads the text, and the validator
 * reuses getPreferences.
 */
package com.norvatro.ricli.program.studio.tools.ldap.properties;

import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorImpl;
import com.norvatro.plugins.usermanagement.sync.ScheduledSynchronizationController;
import com.norvatro.plugins.usermanagement.sync.SynchronizationController;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.FlipSection;
import com.norvatro.ricli.components.properties.grid.SaveablePropertiesGrid;
import com.norvatro.ricli.components.properties.grid.api.PropertiesGroup;
import com.norvatro.ricli.components.properties.grid.fields.simple.CheckBoxGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.IntegerTextGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.TextAreaGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.TextGridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.FieldValidator;
import com.norvatro.ricli.components.properties.grid.fields.validation.NonEmptyStringFieldValidator;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.prefs.xml.impl.sqlmap.XMLDocumentPersister;
import com.norvatro.util.prefs.xml.impl.sqlmap.XMLPreferencesStore;
import com.norvatro.util.xml.XmlHelper;
import com.norvatro.util.xml.XmlUtilities;

import java.io.StringReader;
import java.util.prefs.Preferences;

import nextapp.echo.app.Extent;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

import org.w3c.dom.Document;

/**
 * The properties object inserted into the save-able properties grid.
 * 
 */
public class SynchronizerProperties extends SaveablePropertiesGrid {

    private EntitySynchronizerDescriptorImpl descriptor;

    private ScheduledSynchronizationController scheduleController;

    private TextGridField nameField;
    private TextAreaGridField descriptionField;

    private CheckBoxGridField enabledField;
    private IntegerTextGridField intervalField;

    private TextAreaGridField configurationField;

    /**
     * Creates a new SynchronizerProperties instance.
     * 
     * @param descriptor
     *            the descriptor whose properties are to be inserted into this properties grid.
     * @throws Exception
     */
    public SynchronizerProperties(final EntitySynchronizerDescriptorImpl descriptor) throws Exception {
        this.descriptor = descriptor;
        SynchronizationController controller = UserManagement.getInstance().getSynchronizationController();
        this.scheduleController = controller.getScheduleController();
        // The enabled state set here decides two later things: save refuses to write, and
        // getPreferencesXML masks the password when it is false.
        setEnabled(SecurityUtils.hasPermission(descriptor, PermissionConstants.SYNCHRONIZER_PROPERTIES_EDIT));
        initComponents();
    }

    private void initComponents() throws Exception {

        FlipSection generalFlip = new FlipSection(KeywordConstants.GENERAL_UCASE.getLocalized());
        generalFlip.setContentInsets(InsetHelper.NESTED_PROPERTIES_INSETS);
        PropertiesGroup generalGroup = addGroup(null, generalFlip);

        nameField = new TextGridField(descriptor.getDisplayName());
        nameField.setValidator(new NonEmptyStringFieldValidator(nameField, KeywordConstants.NAME_UCASE.getLocalized()));
        generalGroup.addField(KeywordConstants.NAME_UCASE.getLocalized(), nameField);

        descriptionField = new TextAreaGridField(descriptor.getDescription());
        generalGroup.addField(KeywordConstants.DESCRIPTION_UCASE.getLocalized(), descriptionField);

        FlipSection schedulingFlip = new FlipSection(KeywordConstants.LDAP_SERVER_SCHEDULING_GROUP_TITLE.getLocalized());
        schedulingFlip.setContentInsets(InsetHelper.NESTED_PROPERTIES_INSETS);
        PropertiesGroup schedulingGroup = addGroup(null, schedulingFlip);

        boolean scheduleEnabled = scheduleController.isScheduleEnabled(descriptor);
        enabledField = new CheckBoxGridField(scheduleEnabled);
        // The enabledListener field is already assigned here, because field initializers run
        // before the constructor body calls initComponents.
        enabledField.getComponent().addActionListener(enabledListener);
        schedulingGroup.addField(KeywordConstants.ENABLED_UCASE.getLocalized(), enabledField);

        // When the schedule is off, the field shows 60 instead of asking the controller. The field
        // is also disabled until the checkbox is ticked.
        int scheduleInterval = 60;
        if (scheduleEnabled) {
            scheduleInterval = scheduleController.getScheduleInterval(descriptor);
        }
        intervalField = new IntegerTextGridField(scheduleInterval);
        intervalField.setEnabled(scheduleEnabled);
        schedulingGroup.addField(KeywordConstants.LDAP_SERVER_SCHEDULE_INTERVAL.getLocalized(), intervalField);

        FlipSection configurationFlip = new FlipSection(
                KeywordConstants.LDAP_SERVER_CONFIGURATION_GROUP_TITLE.getLocalized());
        configurationFlip.setContentInsets(InsetHelper.NESTED_PROPERTIES_INSETS);
        PropertiesGroup configurationGroup = addGroup(null, configurationFlip);

        // The XML rendered here is what configurationField compares against in isChanged. A
        // read-only user sees the masked password, but save returns early for them, so the mask
        // never reaches the descriptor.
        configurationField = new TextAreaGridField(getPreferencesXML(descriptor.getConfiguration()));
        configurationField.setValidator(new ConfigXMLValidator());
        configurationField.getComponent().setWidth(ExtentHelper.PERCENT_HECTO);
        configurationField.getComponent().setHeight(new Extent(500));
        configurationGroup.addField(null, configurationField);

    }

    /** {@inheritDoc} */
    @Override
    public boolean save() {

        // Read-only grids never write, so a caller sees false just as if nothing changed.
        if (!isEnabled()) {
            return false;
        }

        boolean changed = false;

        if (nameField.isChanged()) {
            descriptor.setDisplayName(nameField.getValue());
            changed = true;
        }

        if (descriptionField.isChanged()) {
            descriptor.setDescription(descriptionField.getValue());
            changed = true;
        }

        // Turns the edited XML back into Preferences. Any parse failure becomes an unchecked
        // exception, because save cannot throw checked ones.
        if (configurationField.isChanged()) {
            try {
                descriptor.setConfiguration(getPreferences());
                changed = true;
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        // Changing either the checkbox or the interval rewrites the whole schedule. For example, a
        // ticked box with interval 30 sets 30 for both interval arguments, and an unticked box
        // disables the schedule whatever the interval says.
        if (enabledField.isChanged() || intervalField.isChanged()) {
            if (enabledField.getValue()) {
                Integer interval = intervalField.getValue();
                scheduleController.setScheduleInterval(descriptor, interval, interval);
            } else {
                scheduleController.disableSchedule(descriptor);
            }
            changed = true;
        }

        return changed;
    }

    private Preferences getPreferences() throws Exception {
        // Parses the current field text, not the stored configuration, so it reflects unsaved
        // edits. A malformed document throws from here.
        final XMLPreferencesStore store = new XMLPreferencesStore(null, fromPrettyPrintXML(configurationField.getValue()));
        return store.load();
    }
    
    /**
     * Removes the whitespace that pretty printing put between the preference elements before parsing.
     */
    private static Document fromPrettyPrintXML(String value) throws Exception {
        // Each pattern removes only whitespace between two known tags, so whitespace inside
        // attribute values and text is kept.
        value = value.replaceAll("<preferences>(\\s+)<node", "<preferences><node");
        value = value.replaceAll("</node>(\\s+)</preferences>", "</node></preferences>");
        value = value.replaceAll("<entry(.*?)/>(\\s+)<entry", "<entry$1/><entry");
        value = value.replaceAll("<map>(\\s+)<entry", "<map><entry");
        value = value.replaceAll("/>(\\s+)</map>", "/></map>");
        value = value.replaceAll("/>(\\s+)<entry", "/><entry");
        value = value.replaceAll("<node(.+?)>(\\s+)<map>", "<node$1><map>");
        value = value.replaceAll("<node(.+?)>(\\s+)<map/>", "<node$1><map/>");
        // The replacement uses $2 because group 1 is the whitespace and group 2 holds the node's
        // attributes.
        value = value.replaceAll("<map/>(\\s+)<node(.+?)>", "<map/><node$2>");
        value = value.replaceAll("</map>(\\s+)</node>", "</map></node>");
        value = value.replaceAll("</map>(\\s+)<node", "</map><node");
        value = value.replaceAll("</node>(\\s+)<node", "</node><node");
        // Matches from replaceAll never overlap. With three closing tags in a row, the first pass
        // joins only the first pair, leaving a gap before the third. Running the same pattern a
        // second time closes the remaining gaps, whatever the depth.
        value = value.replaceAll("</node>(\\s+)</node>", "</node></node>");
        value = value.replaceAll("</node>(\\s+)</node>", "</node></node>");
        return new XmlHelper(new StringReader(value)).getOwnerDocument();
    }

    private String getPreferencesXML(final Preferences prefs) throws Exception {
        // The store writes its Document through the persister, and this persister only keeps it,
        // so the XML can be pretty-printed here instead of being saved.
        final InternalPersister persister = new InternalPersister();
        final XMLPreferencesStore store = new XMLPreferencesStore(persister);
        store.flush(prefs);
        String ppXML = XmlUtilities.prettyprint(persister.document);
        // users without edit permission don't get to see the password
        if (!isEnabled()) {
            // Only the first key="password" entry is masked. The reluctant .*? stops at the
            // closing quote of that value.
            ppXML = ppXML.replaceFirst("key=\"password\" value=\".*?\"", "key=\"password\" value=\"********\"");
        }
        return ppXML;
    }

    /**
     * isValid succeeds only if getPreferences can rebuild Preferences from the current text.
     * getValidationMessage reads the exception kept by the last failed isValid, so it must be
     * called only after a false result.
     */
    private class ConfigXMLValidator implements FieldValidator {

        private Exception e;
        
        public String getValidationMessage() {
            return KeywordConstants.LDAP_SERVER_CONFIGURATION_INVALID_XML_ERROR.getLocalized(e.getMessage());
        }
        public boolean isValid() {
            try {
                getPreferences();
                return true;
            } catch (Exception e) {
                this.e = e;
                return false;
            }
        }
    }
    
    /**
     * The persist call stores only the Document, which getPreferencesXML then reads straight from
     * the field.
     */
    private static class InternalPersister implements XMLDocumentPersister {
        
        private Document document;

        public void persist(final Document document) {
            this.document = document;
        }        
    }
    
    private ActionListener enabledListener = new ActionListener() {

        /** {@inheritDoc} */
        public void actionPerformed(final ActionEvent e) {
            // Keeps the interval field editable only while the schedule checkbox is ticked.
            intervalField.setEnabled(enabledField.getValue());
        }
    };

}
