/*
 * Builds an editable properties form for defining a new LDAP synchronizer, then turns the entered
 * values into a registered and optionally scheduled synchronizer descriptor. The constructor adds
 * five field groups in turn and keeps each field in a member, so construct() can read the values
 * back later. construct() parses the start location and picks a configuration class for the chosen
 * server type. It then copies in the connection, tree and user authentication settings, stores the
 * configuration as in-memory preferences, and registers the descriptor through the synchronization
 * controller. The nested validator accepts blank or parseable distinguished names, and the two
 * converters supply the labels shown in the select fields.
 */
package com.norvatro.ricli.program.studio.tools.ldap.synchronizeroverview;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.entity.sync.ldap.LDAPEntitySynchronizerFactory;
import com.norvatro.entity.sync.ldap.config.LDAPServerType;
import com.norvatro.entity.sync.ldap.config.LDAPSynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.config.TreeConfig;
import com.norvatro.entity.sync.ldap.config.UserAuthenticationConfig;
import com.norvatro.entity.sync.ldap.impl.LDAPV3SynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.impl.edir.EDirectorySynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.impl.msad.MSADSynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.impl.openldap.OpenLDAPSynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.impl.sun.SunDirectorySynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.util.LDAPAuthenticationType;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorFactory;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorImpl;
import com.norvatro.plugins.usermanagement.sync.ScheduledSynchronizationController;
import com.norvatro.plugins.usermanagement.sync.SynchronizationController;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.RoundedGroupBox;
import com.norvatro.ricli.components.menu.dropdown.AbstractItemOptionModelConverter;
import com.norvatro.ricli.components.properties.grid.PropertiesGrid;
import com.norvatro.ricli.components.properties.grid.api.PropertiesGroup;
import com.norvatro.ricli.components.properties.grid.fields.simple.CheckBoxGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.IntegerTextGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.PasswordGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.SelectGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.TextAreaGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.TextGridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.AggregateFieldValidator;
import com.norvatro.ricli.components.properties.grid.fields.validation.FieldValidator;
import com.norvatro.ricli.components.properties.grid.fields.validation.NonEmptyStringFieldValidator;
import com.norvatro.ricli.components.properties.grid.fields.validation.NrOfFieldsValidator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.prefs.NullPreferencesStore;
import com.norvatro.util.prefs.StorablePreferences;

import java.beans.IntrospectionException;
import java.util.prefs.Preferences;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;

import nextapp.echo.app.Extent;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.extras.app.menu.OptionModel;

/**
 * Component that displays the properties needed to create a new synchronizer.
 *
 */
public class NewSynchronizerProperties extends PropertiesGrid {
    /**
     * Value prefilled in the interval field; construct() passes whatever the field then holds to
     * the schedule controller, and only when the enabled checkbox is ticked.
     */
    private static final int DEFAULT_INTERVAL = 60;

    /**
     * Unit passed unchanged into every descriptor built by construct(), which ties the new
     * synchronizer to this unit.
     */
    private final Unit contextUnit;

    /**
     * Each field member is assigned by one of the build methods during construction and read back
     * by construct(); all stay null until initComponents has run.
     */
    private TextGridField nameField;
    private TextAreaGridField descriptionField;
    private SelectGridField<LDAPServerType> serverTypeField;
    private TextGridField startLocationField;
    private TextGridField treeField1;
    private TextGridField treeField2;
    private TextGridField treeField3;
    private TextGridField hostField;
    private IntegerTextGridField portField;
    private SelectGridField<LDAPAuthenticationType> authTypeField;
    private TextGridField userNameField;
    private PasswordGridField passwordField;
    private SelectGridField<LDAPAuthenticationType> userAuthTypeField;
    private CheckBoxGridField enabledField;
    private IntegerTextGridField intervalField;

    /**
     * Makes the interval field editable only while the enabled checkbox is ticked. It reacts to
     * checkbox actions only, so it does not set the initial state; the checkbox simply starts
     * ticked.
     */
    private ActionListener enabledListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            intervalField.setEnabled(enabledField.getValue());
        }
    };

    /**
     * Creates a new instance.
     *
     * @param contextUnit the {@link Unit} this synchronizer will be created for
     */
    public NewSynchronizerProperties(Unit contextUnit) {
        this.contextUnit = contextUnit;
        // Runs after contextUnit is assigned, so every field exists once the constructor returns
        // and construct() can be called.
        initComponents();
    }

    /**
     * Initializes this component.
     */
    private void initComponents() {
        // Each build method adds its own group, so this call order is the order in which the
        // groups are added to the grid.
        buildGeneralGroup();
        buildLocationsGroup();
        buildConnectionInfoGroup();
        buildUserAuthGroup();
        buildSchedulingGroup();
    }

    /**
     * Adds the general properties group to the display.
     */
    private void buildGeneralGroup() {
        RoundedGroupBox groupBox = new RoundedGroupBox(KeywordConstants.GENERAL_UCASE.getLocalized());
        // The label argument is null; the group box carries the localized title instead.
        PropertiesGroup group = addGroup(null, groupBox);

        nameField = new TextGridField("");
        // Makes the name required: an empty string fails validation, with the localized field name
        // used in the message.
        nameField.setValidator(new NonEmptyStringFieldValidator(nameField,
                KeywordConstants.NAME_UCASE.getLocalized()));
        group.addField(KeywordConstants.NAME_UCASE.getLocalized(), nameField);

        descriptionField = new TextAreaGridField("");
        group.addField(KeywordConstants.DESCRIPTION_UCASE.getLocalized(), descriptionField);

        // Offers every server type, preselecting OPENLDAP; the converter supplies the label shown
        // for each option, and createConfig maps the selected value to a configuration class.
        serverTypeField = new SelectGridField<LDAPServerType>(LDAPServerType.values(), LDAPServerType.OPENLDAP);
        serverTypeField.setItemConverter(LDAPServerType.class, new LDAPServerTypeOptionModelConverter());
        serverTypeField.setComponentWidth(new Extent(200));

        group.addField(KeywordConstants.LDAP_SERVER_TYPE.getLocalized(), serverTypeField);
    }

    /**
     * Adds the locations properties group to the display.
     */
    private void buildLocationsGroup() {
        RoundedGroupBox groupBox = new RoundedGroupBox(KeywordConstants.LDAP_SERVER_LOCATION_GROUP_TITLE
                .getLocalized());
        PropertiesGroup group = addGroup(null, groupBox);

        startLocationField = new TextGridField("");

        // Suffix is required.
        AggregateFieldValidator startLocationFieldValidator = new AggregateFieldValidator();
        // The aggregate combines two checks because DnValidator on its own accepts an empty value;
        // the non-empty check makes the start location required, and the DN check makes sure
        // construct() can parse it.
        startLocationFieldValidator.addValidator(new NonEmptyStringFieldValidator(startLocationField,
                KeywordConstants.LDAP_SERVER_START_LOCATION.getLocalized()));
        startLocationFieldValidator.addValidator(new DnValidator(startLocationField,
                KeywordConstants.LDAP_SERVER_START_LOCATION.getLocalized()));

        startLocationField.setValidator(startLocationFieldValidator);

        group.addField(KeywordConstants.LDAP_SERVER_START_LOCATION.getLocalized(), startLocationField);

        treeField1 = new TextGridField("");
        // Numbered labels built from one localized keyword, each reused both as the field caption
        // and in that field's DN validation message.
        String treeField1Name = KeywordConstants.LDAP_SERVER_TREE_LOCATION.getLocalized(1);
        String treeField2Name = KeywordConstants.LDAP_SERVER_TREE_LOCATION.getLocalized(2);
        String treeField3Name = KeywordConstants.LDAP_SERVER_TREE_LOCATION.getLocalized(3);

        // Tree locations are optional one by one: a blank value passes, and a non-blank value must
        // parse as an LdapName.
        treeField1.setValidator(new DnValidator(treeField1, treeField1Name));

        group.addField(treeField1Name, treeField1);

        treeField2 = new TextGridField("");
        treeField2.setValidator(new DnValidator(treeField2, treeField2Name));
        group.addField(treeField2Name, treeField2);

        treeField3 = new TextGridField("");
        group.addField(treeField3Name, treeField3);

        NrOfFieldsValidator treeFieldsValidator = new NrOfFieldsValidator(1,
                KeywordConstants.LDAP_SERVER_WARN_NO_TREE_LOCATION.getLocalized());
        treeFieldsValidator.addField(treeField1);
        treeFieldsValidator.addField(treeField2);
        treeFieldsValidator.addField(treeField3);

        treeField3.setValidator(new DnValidator(treeField3, treeField3Name));

        // Adds explanatory text with no label under the three tree fields.
        group.addMessage(null, KeywordConstants.LDAP_SERVER_TREE_LOCATION_EXPLAIN.getLocalized());
    }

    /**
     * Adds the connection properties group to the display.
     */
    private void buildConnectionInfoGroup() {
        RoundedGroupBox groupBox = new RoundedGroupBox(KeywordConstants.LDAP_SERVER_CONNECTION_INFO_GROUP_TITLE
                .getLocalized());
        PropertiesGroup group = addGroup(null, groupBox);

        hostField = new TextGridField("");
        hostField.setValidator(new NonEmptyStringFieldValidator(hostField,
                KeywordConstants.LDAP_SERVER_HOST.getLocalized()));
        group.addField(KeywordConstants.LDAP_SERVER_HOST.getLocalized(), hostField);

        // Prefilled with 389, the standard LDAP port; construct() copies the value into the
        // configuration unchanged.
        portField = new IntegerTextGridField(389);
        group.addField(KeywordConstants.LDAP_SERVER_PORT.getLocalized(), portField);

        // Both authentication selects use the same helper, so neither one offers EXTERNAL; SIMPLE
        // is preselected.
        authTypeField = new SelectGridField<LDAPAuthenticationType>(constructLDAPAuthenticationTypeArray(),
                LDAPAuthenticationType.SIMPLE);
        authTypeField.setItemConverter(LDAPAuthenticationType.class,
                new LDAPAuthenticationTypeOptionModelConverter());
        authTypeField.setComponentWidth(new Extent(100));
        group.addField(KeywordConstants.LDAP_SERVER_AUTHENTICATION_TYPE.getLocalized(), authTypeField);

        userNameField = new TextGridField("");
        group.addField(KeywordConstants.LDAP_SERVER_USERNAME.getLocalized(), userNameField);

        // The password is copied into the configuration as entered and then becomes part of the
        // preferences built in createPreferences.
        passwordField = new PasswordGridField("");
        group.addField(KeywordConstants.PASSWORD_UCASE.getLocalized(), passwordField);
    }

    /**
     * Adds the user authentication group to the layout.
     */
    private void buildUserAuthGroup() {
        RoundedGroupBox groupBox = new RoundedGroupBox(KeywordConstants
                .LDAP_SERVER_USER_AUTHENTICATION_GROUP_TITLE.getLocalized());
        PropertiesGroup group = addGroup(null, groupBox);

        // A separate setting from the connection authentication type above; construct() writes it
        // to the configuration's user authentication settings, not to the bind settings.
        userAuthTypeField = new SelectGridField<LDAPAuthenticationType>(constructLDAPAuthenticationTypeArray(),
                LDAPAuthenticationType.SIMPLE);
        userAuthTypeField.setItemConverter(LDAPAuthenticationType.class,
                new LDAPAuthenticationTypeOptionModelConverter());
        userAuthTypeField.setComponentWidth(new Extent(100));
        group.addField(KeywordConstants.LDAP_SERVER_AUTHENTICATION_TYPE.getLocalized(), userAuthTypeField);
    }

    /**
     * Adds the scheduling component to the layout.
     */
    private void buildSchedulingGroup() {
        RoundedGroupBox groupBox = new RoundedGroupBox(KeywordConstants.LDAP_SERVER_SCHEDULING_GROUP_TITLE
                .getLocalized());
        PropertiesGroup group = addGroup(null, groupBox);

        // Starts ticked, so a new synchronizer gets a schedule interval unless the user clears
        // this box.
        enabledField = new CheckBoxGridField(true);
        group.addField(KeywordConstants.ENABLED_UCASE.getLocalized(), enabledField);
        // The listener is attached to the checkbox component's action events; it only touches
        // intervalField when the user acts, by which time the next lines have created that field.
        enabledField.getComponent().addActionListener(enabledListener);

        intervalField = new IntegerTextGridField(DEFAULT_INTERVAL);
        group.addField(KeywordConstants.LDAP_SERVER_SCHEDULE_INTERVAL.getLocalized(), intervalField);
    }

    /**
     * Convenience method for constructing the array of {@link LDAPAuthenticationType} to be displayed in a select
     * field. The {@link LDAPAuthenticationType#EXTERNAL} value will be omitted.
     *
     * @return the array
     */
    private static LDAPAuthenticationType[] constructLDAPAuthenticationTypeArray() {
        // The result array is one slot shorter than values(), which assumes EXTERNAL occurs
        // exactly once. Declaration order is kept; for example, with constants A, EXTERNAL and B
        // the result is A, B.
        LDAPAuthenticationType[] values = LDAPAuthenticationType.values();
        LDAPAuthenticationType[] result = new LDAPAuthenticationType[values.length - 1];
        int i = 0;

        for (LDAPAuthenticationType type : values) {
            if (type != LDAPAuthenticationType.EXTERNAL) {
                result[i++] = type;
            }
        }
        return result;
    }

    /**
     * Reads every field, builds the configuration and registers a new descriptor before returning
     * it, so each call creates another synchronizer. It should run only after validation has
     * passed, because a start or tree location that does not parse surfaces as a RuntimeException.
     */
    public EntitySynchronizerDescriptor construct() throws Exception {
        String host = hostField.getValue();
        LdapName startLocation;

        try {
            // The checked InvalidNameException is rethrown unchecked, keeping its message and
            // cause.
            startLocation = new LdapName(startLocationField.getValue());
        } catch (InvalidNameException e) {
            // Should never happen, since the validation rules have made sure
            // before that the value is a valid name.
            throw new RuntimeException(e.getMessage(), e);
        }

        LDAPSynchronizerConfiguration config;

        try {
            // Configuration constructors may throw IntrospectionException; it is wrapped the same
            // way as the name error above.
            config = createConfig(host, startLocation);
        } catch (IntrospectionException e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        config.setPort(portField.getValue());
        config.setAuthenticationType(authTypeField.getValue());
        config.setUsername(userNameField.getValue());
        config.setPassword(passwordField.getValue());

        // Blank tree fields are skipped, so the trees are added in field order with the gaps
        // dropped; for example, if only fields 1 and 3 are filled, two trees are added, field 1
        // first.
        addTreeToConfig(treeField1.getValue(), config);
        addTreeToConfig(treeField2.getValue(), config);
        addTreeToConfig(treeField3.getValue(), config);

        // Sets the user authentication type on the settings object returned by the configuration,
        // after all connection and tree settings are in place.
        UserAuthenticationConfig userAuthConfig = config.getUserAuthenticationConfig();
        userAuthConfig.setAuthenticationType(userAuthTypeField.getValue());

        // The configuration is stored in the descriptor only as a preferences snapshot, taken here
        // after every setting has been applied; later changes to config are not part of it.
        EntitySynchronizerDescriptorImpl descriptor = new EntitySynchronizerDescriptorImpl(
                nameField.getValue(),
                descriptionField.getValue(),
                new LDAPEntitySynchronizerFactory(),
                createPreferences(config),
                contextUnit);

        // Both the descriptor factory and the schedule controller come from the same controller
        // instance, obtained from the UserManagement singleton.
        SynchronizationController controller = UserManagement.getInstance().getSynchronizationController();
        EntitySynchronizerDescriptorFactory factory = controller.getSynchronizerDescriptorFactory();
        ScheduledSynchronizationController scheduleController = controller.getScheduleController();
        // The descriptor is registered before any interval is set, so the schedule controller only
        // ever receives a descriptor the factory already knows.
        factory.createDescriptor(descriptor);
        if (enabledField.getValue()) {
            // Uses the current field value; with the default and no edits, the interval passed is
            // 60.
            scheduleController.setScheduleInterval(descriptor, intervalField.getValue());
        }

        return descriptor;
    }

    /**
     * Convenience method that creates the config for the provided host and startLocation.
     *
     * @param host          the host of the config
     * @param startLocation the start location of the config
     * @return the constructed config
     * @throws IntrospectionException if something bad happens
     */
    private LDAPSynchronizerConfiguration createConfig(String host, LdapName startLocation)
            throws IntrospectionException {
        Object config;

        // OTHER and any value not listed fall through to the generic LDAPv3 configuration. The
        // result is held as Object and cast on return, so every class created here must be an
        // LDAPSynchronizerConfiguration.
        switch (serverTypeField.getValue()) {
            case OPENLDAP:
                config = new OpenLDAPSynchronizerConfiguration(host, startLocation);
                break;

            case SUN_DIRECTORY_SERVER:
                config = new SunDirectorySynchronizerConfiguration(host, startLocation);
                break;

            case MS_ACTIVE_DIRECTORY:
                config = new MSADSynchronizerConfiguration(host, startLocation);
                break;

            case EDIRECTORY:
                config = new EDirectorySynchronizerConfiguration(host, startLocation);
                break;

            case OTHER:
            default:
                config = new LDAPV3SynchronizerConfiguration(host, startLocation);
        }

        return (LDAPSynchronizerConfiguration) config;
    }

    /**
     * Convenience method that adds the provided location String to the config as a TreeConfig object.
     *
     * @param location the location of the tree to add
     * @param config   the config to add the tree to
     */
    private void addTreeToConfig(String location, LDAPSynchronizerConfiguration config) {
        // Skips blank values, since tree fields are optional; the fields start as empty strings,
        // so getValue is expected to return non-null text.
        if (location.length() > 0) {
            try {
                // The name was already checked by DnValidator, so the catch below only rethrows if
                // that check was bypassed.
                config.addTree(new TreeConfig(new LdapName(location)));
            } catch (InvalidNameException e) {
                // should never happen
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    /**
     * Converts the provided {@link LDAPSynchronizerConfiguration} to a {@link Preferences} object.
     *
     * @param config the configuration to translate
     * @return the resulting {@link Preferences} object
     */
    private Preferences createPreferences(LDAPSynchronizerConfiguration config) {
        // The preferences use a NullPreferencesStore, so they exist only in memory until the
        // descriptor is registered; per the method's contract, load fills them from the
        // configuration.
        StorablePreferences prefs = new StorablePreferences(new NullPreferencesStore());
        LDAPEntitySynchronizerFactory.load(config, prefs);

        return prefs;
    }

    /**
     * Catches {@link InvalidNameException} thrown when validating {@link TextGridField} objects using
     * {@link LdapName} objects.
     */
    private static class DnValidator implements FieldValidator {
        /**
         * The field is read again on each isValid call, so validation always reflects the value
         * currently entered.
         */
        private TextGridField field;
        private final String fieldName;

        /**
         * Creates a new instance that validates the content of the provided {@link TextGridField}.
         *
         * @param field     the {@link TextGridField} that needs to be validated
         * @param fieldName the name of the field
         */
        public DnValidator(TextGridField field, String fieldName) {
            this.field = field;
            this.fieldName = fieldName;
        }

        public String getValidationMessage() {
            // Inserts the field's localized name into the error text so the user can tell which
            // location failed.
            return KeywordConstants.LDAP_SERVER_INVALID_NAME_ERROR.getLocalized(fieldName);
        }

        public boolean isValid() {
            // Blank input counts as valid so that optional tree fields pass; requiredness comes
            // from a separate NonEmptyStringFieldValidator where needed.
            if (field.getValue().length() == 0) {
                return true;
            } else {
                try {
                    // The parsed name is discarded; only whether the constructor throws decides
                    // the result.
                    new LdapName(field.getValue());
                    return true;
                } catch (InvalidNameException e) {
                    return false;
                }
            }
        }
    }

    /**
     * Converts {@link LDAPAuthenticationType} items to {@link OptionModel} objects in order to be
     * rendered correctly in {@link SelectGridField} components.
     */
    private static class LDAPAuthenticationTypeOptionModelConverter extends AbstractItemOptionModelConverter {

        public OptionModel getOptionModel(Object item) {
            // The option label is the type's identifier string, with no localization.
            return createOptionModel(((LDAPAuthenticationType) item).getIdentifier(), null);
        }

    }

    /**
     * Converts {@link LDAPServerType} items to {@link OptionModel} objects in order to be rendered correctly in
     * {@link SelectGridField} components.
     */
    private static class LDAPServerTypeOptionModelConverter extends AbstractItemOptionModelConverter {

        public OptionModel getOptionModel(Object item) {
            // Stays empty if a server type has no case below, in which case that option shows a
            // blank label.
            String name = "";

            // Vendor types get fixed labels, and only OTHER uses a localized keyword.
            switch ((LDAPServerType)item) {
                case OPENLDAP:
                    name = "OpenLDAP";
                    break;

                case SUN_DIRECTORY_SERVER:
                    name = "Sun Java System Directory Server";
                    break;

                case MS_ACTIVE_DIRECTORY:
                    name = "MS Active Directory";
                    break;

                case EDIRECTORY:
                    name = "Novell eDirectory";
                    break;

                case OTHER:
                    name = KeywordConstants.OTHER_UCASE.getLocalized();
                    break;
            }

            return createOptionModel(name, null);
        }

    }
}
