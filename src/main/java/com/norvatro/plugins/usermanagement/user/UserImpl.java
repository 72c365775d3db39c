package com.norvatro.plugins.usermanagement.user;

import com.norvatro.jdc.QueryExecuter;
import com.norvatro.plugins.usermanagement.entity.AbstractEntity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.EmailAlreadyInUseException;
import com.norvatro.plugins.usermanagement.user.api.EmailEmptyException;
import com.norvatro.plugins.usermanagement.user.api.InvalidLoginNameException;
import com.norvatro.plugins.usermanagement.user.api.LoginNameAlreadyExistsException;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.authentication.activation.ActivationService;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.language.Language;
import com.norvatro.services.util.MD5;
import com.norvatro.vetoable.VetoException;

import java.util.Locale;

/**
 * User implementation.
 */
public class UserImpl extends AbstractEntity implements User {
    static private final String INVALID_PASSWORD = "invalid.hash";
    private static UserFullNameGenerator fullNameGenerator = DefaultUserFullNameGenerator.INSTANCE;

    /**
     * User's firstname.
     */
    private String firstName;

    /**
     * User's Middlename.
     */
    private String middleName;

    /**
     * User's Lastname.
     */
    private String lastName;

    /**
     * User's Fullname.
     */
    private String fullName;

    /**
     * User's login name.
     */
    private String loginName;

    /**
     * User's password.
     */
    private String password;

    /**
     * User's phone.
     */
    private String phone;

    /**
     * User's fax.
     */
    private String fax;

    /**
     * User's Title.
     */
    private String title;

    /**
     * User's e-mail address.
     */
    private String email;

    /**
     * User's address.
     */
    private String address;

    /**
     * User's zip code.
     */
    private String zip;

    /**
     * User's city.
     */
    private String city;

    /**
     * User's country.
     */
    private String country;

    /**
     * User's language.
     */
    private Language language = Language.getDefaultLanguage();

    /**
     * Returns the loginName of the user.
     *
     * @return The user's loginName.
     */
    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        if (loginName != null) loginName = loginName.trim();
        this.loginName = loginName;
        this.constructFullname();
    }

    /**
     * Returns the Title
     *
     * @return The user's title.Mr. Prof. Dr. etc
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the user's firstname.
     *
     * @return The user's firstname.
     */
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
        this.constructFullname();
    }

    /**
     * Returns the user's middlename.
     *
     * @return The user's middlename.
     */
    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
        this.constructFullname();
    }

    /**
     * Returns the user's lastname.
     *
     * @return The user's lastname.
     */
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
        this.constructFullname();
    }

    /**
     * Returns the user's fullname.
     *
     * @return The user's fullname.
     */
    public String getFullName() {
        return fullName;
    }

    private void constructFullname() {
        fullName = fullNameGenerator.generate(this);
    }

    /**
     * Returns the address.
     *
     * @return The user's address.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the city.
     *
     * @return The user's city.
     */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns the e-mail address of the user.
     *
     * @return The user's e-mail address.
     */
    public String getEmail() {
        return email;
    }

    /**
     * Set the e-mail address of the user.
     *
     * @param pEmail to set
     */
    public void setEmail(String pEmail) throws EmailEmptyException, EmailAlreadyInUseException {
        validateEmail(pEmail);
        email = pEmail;
    }

    /**
     * Returns the fax of the user.
     *
     * @return The user's fax.
     */
    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    /**
     * Returns the user's locale.
     *
     * @return The locale of the user.
     */
    public Locale getLocale() {
        return this.language.getLocale();
    }

    /**
     * Set the user's locale.
     *
     * @param pLocale The locale to set the user's locale to.
     */
    public void setLocale(Locale pLocale) {
        if (pLocale == null) {
            throw new IllegalArgumentException("Argument language cannot be null");
        }
        Language lang = Language.get(pLocale);
        if (lang == null) {
            throw new IllegalArgumentException("Unsupported locale " + pLocale);
        }
        this.language = lang;
    }


    /**
     * Returns the password of the user.
     *
     * @return The user's hashed password.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the password of the user.
     *
     * @param plainTextPassword Password to set.
     */
    public void setPassword(String plainTextPassword) {
        validatePassword(plainTextPassword);
        this.password = new MD5(plainTextPassword).getStringDigest();
    }

    /**
     * Sets the password hash as stored (getPassword), without hashing it again: the user's SQL map
     * loads it through this property.
     */
    public void setPasswordHash(String passwordHash) {
        this.password = passwordHash;
    }

    /**
     * Invalidates the password so that this user cannot login using the password.
     */
    public void invalidatePassword() {
        password = INVALID_PASSWORD;
    }

    /**
     * Returns the phone number of the user.
     *
     * @return The user's phone number.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns the zipcode.
     *
     * @return The user's zip code.
     */
    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country == null ? null : country.toUpperCase();
    }

    public void setCountry(String pCountry) {
        if (pCountry == null) {
            country = null;
        } else {
            country = pCountry.toLowerCase();
        }
    }

    @Override
    protected void preUpdate() throws VetoException {
        super.preUpdate();
        validate();
        if (!UserHelper.getLoginNameValidator().lockPropertyValue(loginName, this)) {
            throw new IllegalStateException("Failed to lock login name");
        }
    }

    @Override
    protected void preDelete() throws VetoException {
        super.preDelete();

        //clear unit contacts referring to this user
        QueryExecuter.executeUpdate("UPDATE wis_units SET wc_contact = NULL WHERE wc_contact = ?", getId());

        //remove user specific settings
        QueryExecuter.executeUpdate("DELETE FROM wis_users_settings WHERE we_id = ?", getId());

        ActivationService.getInstance().removeToken(this); // Just try to remove token.

    }

    /**
     * Validates the supplied loginname.
     *
     * @param loginName loginName to validate.
     */
    private void validateLoginName(String loginName) {
        if (!UserHelper.isValidLoginName(loginName)) {
            throw new InvalidLoginNameException();
        }
        else if (!UserHelper.isLoginNameUnique(loginName, getId() == 0 ? null : this)) {
            throw new LoginNameAlreadyExistsException(loginName);
        }
    }

    /**
     * Validates the supplied emailaddress.
     *
     * @param email
     *            email address to validate.
     * @throws EmailEmptyException
     * @throws EmailAlreadyInUseException
     */
    protected void validateEmail(String email) {
        if (email != null && email.trim().length() != 0) {
            if (!UserHelper.isUserEmailAddressUnique(this, email)) {
                throw new EmailAlreadyInUseException(email);
            }
        } else {
            throw new EmailEmptyException();
        }
    }

    /**
     * Checks whether a certain password is valid.
     *
     * @param password The password to check.
     */
    private void validatePassword(String password) throws InvalidPasswordException {
        if (!UserHelper.isValidPassword(password)) {
            throw new InvalidPasswordException();
        }
    }

    /**
     * Checks whether a password has been set.
     */
    private void checkPasswordSet() throws InvalidPasswordException {
        if (this.password == null) {
            throw new InvalidPasswordException();
        }
    }

    /**
     * Validates the entity's unit.
     *
     * @param unit
     *            The unit to validate.
     */
    private void validateUnit(Unit unit) {
        if (unit == null) {
            throw new IllegalArgumentException("Argument unit must be specified");
        }
    }

    /**
     * Validates the user. This requires that the entity has a unit assigned and that a password has been set.
     * Throws on the first validation error noticed.
     */
    public void validate() {
        validateLoginName(loginName);
        validateEmail(email);
        validateUnit(this.getUnit());
        checkPasswordSet();
    }

    /**
     * String representation of object.
     *
     * @return String. User {id:}
     */
    @Override
    public String toString() {
        return "User {id: " + getId() + "}";
    }

    public String getDisplayName() {
        String result = getFullName();
        result = result != null ? result : getLoginName();
        if (isDeleted()) {
            result += " (" + KeywordConstants.DELETED.getLocalized() + ")";
        }
        return result;
    }
}
