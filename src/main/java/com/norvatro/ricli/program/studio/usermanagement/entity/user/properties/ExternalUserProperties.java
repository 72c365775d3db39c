/*
 * A read-only properties grid for a user, made of three collapsible sections: login, personal
 * profile and other personal data. Each section is a FlipSection group whose fields are label
 * fields bound to the user's bean properties through UserBPH or EntityBPH. The builders run in a
 * fixed order from the constructor and all read the final user field. Only in STUDIO mode is an
 * active flag shown, as a disabled checkbox, and no field built here takes input.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.user.properties;

import com.norvatro.plugins.usermanagement.entity.api.EntityBPH;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.plugins.usermanagement.user.api.UserBPH;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.ricli.components.FlipSection;
import com.norvatro.ricli.components.properties.grid.SaveablePropertiesGrid;
import com.norvatro.ricli.components.properties.grid.api.PropertiesGroup;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyCheckBoxGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyLabelGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.LabelGridField;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.services.language.KeywordConstants;

public class ExternalUserProperties extends SaveablePropertiesGrid {


    /**
     * The user every field reads from; it must be set before buildComponents runs.
     */
    private final User user;


    public ExternalUserProperties(User user) {
        this.user = user;
        buildComponents();
    }

    /**
     * Groups are added in this order: login, personal profile, then other personal data.
     */
    private void buildComponents() {
        buildLoginProperties();
        buildPersonalProperties();
        buildOtherProperties();
    }

    /**
     * The login section holds just one field, the login name, shown as a label bound to that
     * property.
     */
    private void buildLoginProperties() {
        FlipSection flipSection = new FlipSection(KeywordConstants.LOGIN_UCASE.getLocalized());
        flipSection.setContentInsets(InsetHelper.NESTED_PROPERTIES_INSETS);
        PropertiesGroup loginGroup = addGroup(null, flipSection);
        BeanPropertyLabelGridField userNameField = new BeanPropertyLabelGridField(UserBPH.getLoginNameProperty(user));
        loginGroup.addField(KeywordConstants.USERNAME_UCASE.getLocalized(),
                userNameField);
    }


    private void buildPersonalProperties() {
        FlipSection flipSection = new FlipSection(KeywordConstants.PERSONAL_PROFILE_UCASE.getLocalized());
        flipSection.setContentInsets(InsetHelper.NESTED_PROPERTIES_INSETS);

        PropertiesGroup profileGroup = addGroup(null, flipSection);
        profileGroup.addField(KeywordConstants.DISPLAY_NAME_UCASE.getLocalized(),
                new LabelGridField(user.getDisplayName()));
        BeanPropertyLabelGridField emailField = new BeanPropertyLabelGridField(UserBPH.getEmailProperty(user));
        profileGroup.addField(KeywordConstants.EMAILADDRESS_UCASE.getLocalized(),
                emailField);
        // The active checkbox appears only when the application runs in STUDIO mode.
        if (RicliApp.getInstance().getMode() == RicliAppMode.STUDIO) {

            BeanPropertyCheckBoxGridField activeField = new BeanPropertyCheckBoxGridField(EntityBPH.getActiveProperty(user));
            // Disabling the checkbox shows the active state without letting it be changed here.
            activeField.setEnabled(false);
            profileGroup.addField(KeywordConstants.ACTIVE_UCASE.getLocalized(),
                    activeField);
        }

    }

    private void buildOtherProperties() {
        FlipSection flipSection = new FlipSection(KeywordConstants.OTHER_PERSONAL_DATA.getLocalized());
        flipSection.setContentInsets(InsetHelper.NESTED_PROPERTIES_INSETS);
        // Only this section starts collapsed; the other two keep the FlipSection default.
        flipSection.setExpanded(false);
        PropertiesGroup personalGroup = addGroup(null, flipSection);


        // Phone, fax, city, address and zip follow in this order, each a label bound to its
        // UserBPH property.
        BeanPropertyLabelGridField phoneField = new BeanPropertyLabelGridField( UserBPH.getPhoneProperty(user));
        personalGroup.addField(KeywordConstants.PHONE_UCASE.getLocalized(),
                phoneField);

        BeanPropertyLabelGridField faxField = new BeanPropertyLabelGridField(UserBPH.getFaxProperty(user));

        personalGroup.addField(KeywordConstants.FAX_UCASE.getLocalized(),
                faxField);

        BeanPropertyLabelGridField cityField = new BeanPropertyLabelGridField(UserBPH.getCityProperty(user));
        personalGroup.addField(KeywordConstants.CITY_UCASE.getLocalized(),
                cityField);
        BeanPropertyLabelGridField addressField = new BeanPropertyLabelGridField(UserBPH.getAddressProperty(user));
        personalGroup.addField(KeywordConstants.ADDRESS_UCASE.getLocalized(),
                addressField);
        BeanPropertyLabelGridField zipField = new BeanPropertyLabelGridField(UserBPH.getZipProperty(user));
        personalGroup.addField(KeywordConstants.ZIP_UCASE.getLocalized(),
                zipField);
    }


}
