/*
 * Person entity with a login name, password, locale, name parts, contact details and email. Each
 * setter writes a single field. setEmail declares exceptions for an empty address and for one
 * already in use, and invalidatePassword forces a password change at the next login. The two
 * constants give the lower bound for password length and the upper bound for email length.
 */
package com.norvatro.plugins.usermanagement.user.api;

import com.norvatro.plugins.usermanagement.entity.api.Entity;

import java.util.Locale;

public interface User extends Entity
{
    /**
     * Shortest allowed password length, 6. As an interface field it is implicitly public static
     * final.
     */
    final int MINIMUM_PASSWORD_LENGTH = 6;
    /**
     * Longest allowed email address length, 150.
     */
    final int MAXIMUM_EMAIL_LENGTH = 150;

    String getLoginName();
    void setLoginName( String loginName );
    String getTitle();
    void setTitle( String title );
    String getFirstName();
    void setFirstName( String firstName );
    String getMiddleName();
    void setMiddleName( String middleName );
    String getLastName();
    void setLastName( String lastName );
    /**
     * Read-only. Unlike the separate name parts, it has no setter.
     */
    String getFullName();
    String getAddress();
    void setAddress( String address );
    String getCity();
    void setCity( String city );
    String getEmail();
    void setEmail( String email ) throws EmailEmptyException, EmailAlreadyInUseException;
    String getFax();
    void setFax( String fax );
    Locale getLocale();
    void setLocale( Locale locale );
    String getPassword();
    void setPassword( String password );
    /**
     * Forces the user to change password at next login.
     */
    void invalidatePassword();
    String getPhone();
    void setPhone( String phone );
    String getZip();
    void setZip( String zip );
    String getCountry();
    void setCountry( String country );
    void validate();
}
