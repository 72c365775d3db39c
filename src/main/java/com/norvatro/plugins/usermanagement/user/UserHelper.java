package com.norvatro.plugins.usermanagement.user;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;

public class UserHelper {
    /**
     * Returns the user dao.
     */
    public static UserDao getUserDao() {
        return DaoConfigurator.getDao(UserDao.class);
    }

    /**
     * Checks whether the supplied password seems a valid password.
     *
     * @param password The password to be checked.
     * @return true if the password seems a valid password.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.trim().length() >= 6;
    }

    /**
     * Checks whether the supplied loginName seems a valid login name.
     *
     * @param loginName The loginName to be checked.
     * @return true if the supplied loginName seems a valid login name.
     */
    public static boolean isValidLoginName(String loginName) {
        return loginName != null && loginName.trim().length() > 0;
    }

    /**
     * Checks whether the supplied login name would be unique. When a user entity is known that must be excluded from
     * being taken in to account as a 'equal' match is should be supplied. This facilitates usage from within the
     * domain of users, especially when renaming a login name is part of the operation concerned. In any other case it
     * will be usually best to exclude nothing i.e. supplying null.
     *
     * @param loginName     The login name to be checked.
     * @param excludedUser  The user entity to excluded from checking, null if nothing should be excluded.
     * @return Whether the login name would be unique.
     */
    public static boolean isLoginNameUnique(String loginName, User excludedUser) {
        return getLoginNameValidator().isUnique(loginName, excludedUser);
    }

    static LoginNameUniquenessValidator getLoginNameValidator() {
        return ServiceLocator.getService(LoginNameUniquenessValidator.class);
    }

    /**
     * Checks whether the supplied email address would be unique as a user's emailaddress.
     *
     * @param emailAddress The e-mail address to be checked.
     * @return True if this e-mail address is unique.
     */
    public static boolean isUserEmailAddressUnique(String emailAddress) {
        return isUserEmailAddressUnique(null, emailAddress);
    }

    /**
     * Checks whether the supplied email address would be unique as a user's emailaddress.
     *
     * @param emailAddress The e-mail address to be checked.
     * @param excludedUser  The user to be excluded from taking into account checking.
     * @return True if this e-mail address is unique.
     */
    public static boolean isUserEmailAddressUnique(User excludedUser, String emailAddress) {
        emailAddress = emailAddress.trim();

        if (excludedUser == null || excludedUser.getId() == 0) {
            return getUserDao().isEmailAddressUnique(null, emailAddress);
        } else {
            return getUserDao().isEmailAddressUnique(excludedUser, emailAddress);
        }
    }
}
