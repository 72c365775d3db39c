/*
 * Builds the property editor for an internal user as a saveable grid of three collapsible
 * sections: login data, the personal profile, and other personal data. Each field is bound to one
 * property of a single User held for the grid's lifetime. Validators sit on the fields and read
 * the values currently typed in. Labels that end in "*" mark required fields, and each of the
 * first two sections ends with a message explaining the asterisk.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.user.properties;

import com.norvatro.plugins.usermanagement.entity.api.EntityBPH;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.plugins.usermanagement.user.api.UserBPH;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.ricli.components.FlipSection;
import com.norvatro.ricli.components.properties.grid.SaveablePropertiesGrid;
import com.norvatro.ricli.components.properties.grid.api.PropertiesGroup;
import com.norvatro.ricli.components.properties.grid.fields.GridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyCheckBoxGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyPasswordGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyTextGridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.AggregateFieldValidator;
import com.norvatro.ricli.components.properties.grid.fields.validation.EqualityFieldValidator;
import com.norvatro.ricli.components.properties.grid.fields.validation.FieldValidator;
import com.norvatro.ricli.components.properties.grid.fields.validation.MinimumLengthStringFieldValidator;
import com.norvatro.ricli.components.properties.grid.fields.validation.NonEmptyStringFieldValidator;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.services.language.KeywordConstants;

public class InternalUserProperties extends SaveablePropertiesGrid {
  /**
   * The user every field is bound to. When no user is given it is a new, active UserImpl.
   */
  private final User user;
  /**
   * False only for a user created by the no-argument constructor. It is passed on to both password
   * fields.
   */
  private final boolean existingUser;

  public InternalUserProperties() {
    // A new user starts active, so the Active checkbox (shown in studio mode) begins ticked.
    this(createActiveUser(), false);
  }

  public InternalUserProperties(final User user) {
    this(user, true);
  }

  private InternalUserProperties(final User user, final boolean existingUser) {
    // Both fields must be set before buildComponents runs, because every builder binds fields to
    // user and reads existingUser.
    this.user = user;
    this.existingUser = existingUser;

    buildComponents();
  }

  private static User createActiveUser() {
    final User result = new UserImpl();
    result.setActive(true);
    return result;
  }

  private void buildComponents() {
    // The call order sets the order of the sections in the grid: login, then personal profile,
    // then other data.
    buildLoginProperties();
    buildPersonalProperties();
    buildOtherProperties();
  }

  private void buildLoginProperties() {
    final FlipSection flipSection = new FlipSection(KeywordConstants.LOGIN_UCASE
          .getLocalized());
    flipSection.setContentInsets(InsetHelper.NESTED_PROPERTIES_INSETS);

    final PropertiesGroup loginGroup = addGroup(null, flipSection);

    final BeanPropertyTextGridField userNameField = new BeanPropertyTextGridField(
          UserBPH.getLoginNameProperty(user));
    userNameField.setMaximumLength(50);
    // The user name needs two checks: it must be non-empty, and it must be unique.
    final AggregateFieldValidator userNameValidator =
          new AggregateFieldValidator();
    userNameValidator.addValidator(new NonEmptyStringFieldValidator(
          userNameField, KeywordConstants.USERNAME_UCASE.getLocalized()));
    userNameValidator.addValidator(new UserLoginUniqueValidator(userNameField,
          user));
    userNameField.setValidator(userNameValidator);
    loginGroup.addField(KeywordConstants.USERNAME_UCASE.getLocalized()
          + "*", userNameField);

    // The password and confirmation fields are both bound to the same password property. Only the
    // first field carries a validator, which covers both of them.
    BeanPropertyPasswordGridField passwordField =
          new BeanPropertyPasswordGridField(UserBPH.getPasswordProperty(user),
                existingUser);
    loginGroup.addField(KeywordConstants.PASSWORD_UCASE.getLocalized()
          + "*", passwordField);
    BeanPropertyPasswordGridField passwordConfirmField =
          new BeanPropertyPasswordGridField(UserBPH.getPasswordProperty(user),
                existingUser);
    loginGroup.addField(KeywordConstants.PASSWORD_UCASE.getLocalized()
          + "*", passwordConfirmField);

    final AggregateFieldValidator passwordValidator =
          new AggregateFieldValidator();
    // Requires at least 6 characters and requires the value to equal the confirmation field. A
    // 5-character password fails here even when both entries match.
    passwordValidator.addValidator(new MinimumLengthStringFieldValidator(
          passwordField, 6, KeywordConstants.PASSWORD_UCASE.getLocalized()));
    passwordValidator.addValidator(new EqualityFieldValidator(passwordField,
          passwordConfirmField,
          KeywordConstants.WARN_PASSWORDS_DONT_MATCH.getLocalized()));
    passwordField.setValidator(passwordValidator);
    loginGroup.addMessage(null,
          KeywordConstants.REQUIREDFIELD.getLocalized("*"));
  }

  private void buildPersonalProperties() {
    final FlipSection flipSection = new FlipSection(
          KeywordConstants.PERSONAL_PROFILE_UCASE.getLocalized());
    flipSection.setContentInsets(InsetHelper.NESTED_PROPERTIES_INSETS);

    final PropertiesGroup profileGroup = addGroup(null, flipSection);

    // A nested group inside the profile section gathers the name parts under a display-name
    // heading.
    PropertiesGroup displayNameGroup = profileGroup.addGroup(
          KeywordConstants.DISPLAY_NAME_UCASE.getLocalized(), null);

    BeanPropertyTextGridField firstNameField = new BeanPropertyTextGridField(
          UserBPH.getFirstNameProperty(user));
    firstNameField.setMaximumLength(50);
    firstNameField.setValidator(new NonEmptyStringFieldValidator(firstNameField,
          KeywordConstants.FIRSTNAME_UCASE.getLocalized()));
    displayNameGroup.addField(KeywordConstants.FIRSTNAME_UCASE
          .getLocalized() + "*", firstNameField);

    // The middle name is optional: it has no validator and no asterisk.
    final BeanPropertyTextGridField middleNameField =
          new BeanPropertyTextGridField(UserBPH.getMiddleNameProperty(user));
    middleNameField.setMaximumLength(50);
    displayNameGroup.addField(KeywordConstants.MIDDLENAME_UCASE
          .getLocalized(), middleNameField);

    final BeanPropertyTextGridField lastNameField = new BeanPropertyTextGridField(
          UserBPH.getLastNameProperty(user));
    lastNameField.setMaximumLength(50);
    lastNameField.setValidator(new NonEmptyStringFieldValidator(lastNameField,
          KeywordConstants.LASTNAME_UCASE.getLocalized()));
    displayNameGroup.addField(KeywordConstants.LASTNAME_UCASE
          .getLocalized() + "*", lastNameField);

    // Email sits in the profile group rather than the display-name group. Its length limit of 150
    // is wider than the 50 used for the other text fields.
    final BeanPropertyTextGridField emailField = new BeanPropertyTextGridField(
          UserBPH.getEmailProperty(user));
    emailField.setMaximumLength(150);
    AggregateFieldValidator emailValidator = new AggregateFieldValidator();
    emailValidator.addValidator(new NonEmptyStringFieldValidator(emailField,
          KeywordConstants.EMAILADDRESS_UCASE.getLocalized()));
    emailValidator.addValidator(new UserEmailUniqueValidator(emailField, user));
    emailField.setValidator(emailValidator);
    profileGroup.addField(KeywordConstants.EMAILADDRESS_UCASE
          .getLocalized() + "*", emailField);

    // The Active checkbox is added only when the application runs in STUDIO mode. In other modes
    // the active flag is not editable here.
    if (RicliApp.getInstance().getMode() == RicliAppMode.STUDIO) {
      final BeanPropertyCheckBoxGridField activeField =
            new BeanPropertyCheckBoxGridField(EntityBPH.getActiveProperty(user));
      profileGroup.addField(KeywordConstants.ACTIVE_UCASE.getLocalized(),
            activeField);
    }

    profileGroup.addMessage(null,
          KeywordConstants.REQUIREDFIELD.getLocalized("*"));
  }

  private void buildOtherProperties() {
    final FlipSection flipSection = new FlipSection(
          KeywordConstants.OTHER_PERSONAL_DATA.getLocalized());
    flipSection.setContentInsets(InsetHelper.NESTED_PROPERTIES_INSETS);
    // This section starts collapsed, and none of its fields are required or validated.
    flipSection.setExpanded(false);

    final PropertiesGroup personalGroup = addGroup(null, flipSection);

    final BeanPropertyTextGridField phoneField = new BeanPropertyTextGridField(
          UserBPH.getPhoneProperty(user));
    phoneField.setMaximumLength(50);
    personalGroup.addField(KeywordConstants.PHONE_UCASE.getLocalized(),
          phoneField);

    final BeanPropertyTextGridField faxField = new BeanPropertyTextGridField(
          UserBPH.getFaxProperty(user));
    faxField.setMaximumLength(50);
    personalGroup.addField(KeywordConstants.FAX_UCASE.getLocalized(),
          faxField);

    final BeanPropertyTextGridField cityField = new BeanPropertyTextGridField(
          UserBPH.getCityProperty(user));
    cityField.setMaximumLength(50);
    personalGroup.addField(KeywordConstants.CITY_UCASE.getLocalized(),
          cityField);

    final BeanPropertyTextGridField addressField =
          new BeanPropertyTextGridField(UserBPH.getAddressProperty(user));
    addressField.setMaximumLength(50);
    personalGroup.addField(KeywordConstants.ADDRESS_UCASE.getLocalized(),
          addressField);

    final BeanPropertyTextGridField zipField = new BeanPropertyTextGridField(
          UserBPH.getZipProperty(user));
    zipField.setMaximumLength(50);
    personalGroup.addField(KeywordConstants.ZIP_UCASE.getLocalized(),
          zipField);
  }

  /**
   * Returns the same instance the fields were built on. For the no-argument constructor, this is
   * the newly created user.
   */
  public User getUser() {
    return user;
  }

  /**
   * Checks the login name currently typed into the field for uniqueness, passing the edited user
   * along with it.
   */
  private static class UserLoginUniqueValidator implements FieldValidator {
    private final GridField<String> field;
    private final User user;

    private UserLoginUniqueValidator(final GridField<String> field,
          final User user) {
      this.field = field;
      this.user = user;
    }

    @Override
    public boolean isValid() {
      // The arguments go in the order (value, user), which is the reverse of the email check.
      return UserHelper.isLoginNameUnique(field.getValue(), user);
    }

    @Override
    public String getValidationMessage() {
      // The message embeds the rejected value, so it reflects whatever the field holds when the
      // message is asked for.
      return KeywordConstants.WARN_LOGIN_NAME_INUSE
            .getLocalized(field.getValue());
    }
  }

  /**
   * Checks the typed email address for uniqueness in the same way as the login check, via
   * UserHelper.
   */
  private static class UserEmailUniqueValidator implements FieldValidator {
    private final GridField<String> field;
    private final User user;

    private UserEmailUniqueValidator(final GridField<String> field,
          final User user) {
      this.field = field;
      this.user = user;
    }

    @Override
    public boolean isValid() {
      // The arguments go in the order (user, value), unlike isLoginNameUnique.
      return UserHelper.isUserEmailAddressUnique(user, field.getValue());
    }

    @Override
    public String getValidationMessage() {
      return KeywordConstants.WARN_EMAIL_ADDRESS_INUSE
            .getLocalized(field.getValue());
    }
  }
}
