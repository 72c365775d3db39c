/*
 * Creates and looks up users. Every creation passes through createEntity, whose pre-create hook
 * validates the user and locks its login name. The convenience variant first splits a full name,
 * derives a free login name from the email address, sets a placeholder password and sets locale,
 * active flag and unit. Lookups by login, email and count go to the user DAO. Lookups by id use
 * the inherited entity lookup, and the result must be a User.
 */
package com.norvatro.plugins.usermanagement.user;

import com.norvatro.WisException;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.entity.EntityFactory;
import com.norvatro.plugins.usermanagement.entity.NoSuchEntityException;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.plugins.usermanagement.user.api.UserFactory;
import com.norvatro.services.context.RequestContext;

public class UserFactoryImpl extends EntityFactory<User> implements UserFactory {


    /**
     * Caps how many numbered suffixes are tried when the email address is already taken as a login
     * name.
     */
    public static final int MAX_LOGIN_UNIQUE_ATTEMPTS = 10;

    public static UserFactory getInstance() {
        return UserManagement.getInstance().getUserFactory();
    }

    public void createUser(User pUser) throws WisException {
        createEntity(pUser);
    }

    @Override
    protected void doPreCreateLogic(User pEntity) throws WisException {
        super.doPreCreateLogic(pEntity);
        // validate fails when the password is null, so the user must have a password or an
        // invalidated one before creation.
        pEntity.validate();
        // Passing null excludes no existing user, because the user is new. If the lock cannot be
        // taken, creation is aborted with an IllegalStateException.
        if (!UserHelper.getLoginNameValidator().lockPropertyValue(pEntity.getLoginName(), null)) {
            throw new IllegalStateException("Failed to lock login name");
        }
    }

    public User createUser(Unit pUnit, String pFullName, String pEmail) throws WisException {
        //First let's create a user
        User user = new UserImpl();

        /**
         * Split the fullname to firstname, middlename (if any) and lastName
         */
        String[] names = pFullName.trim().replaceAll(" +", " ").split(" ");
        // Runs of spaces are collapsed first, so "  Ann  Marie van Dijk" yields first name Ann,
        // middle name Marie and last name "van Dijk". An empty full name gives a first name of "".
        if (names.length == 1) {
            user.setFirstName(names[0]);
        } else if (names.length == 2) {
            user.setFirstName(names[0]);
            user.setLastName(names[1]);
        } else {
            user.setFirstName(names[0]);
            user.setMiddleName(names[1]);
            String lastName = names[2];
            for (int i = 3; i < names.length; i++)
                lastName += " " + names[i];
            user.setLastName(lastName);
        }

        /**
         * The email address is taken as the login name, with a numbered suffix while it is not unique
         */
        String loginName = pEmail;
        int attemptNo = 0;
        while (!UserHelper.isLoginNameUnique(loginName, null) && ++attemptNo <= MAX_LOGIN_UNIQUE_ATTEMPTS) {
            loginName = pEmail + "_" + attemptNo;
        }
        // After ten taken suffixes attemptNo reaches 11, and the plain email address is used even
        // though it is not unique.
        if (attemptNo > MAX_LOGIN_UNIQUE_ATTEMPTS) {
            // Fall back on using the email address.
            user.setLoginName(pEmail);
        } else {
            user.setLoginName(loginName);
        }

        /**
         * Set the emailadres as determined
         */
        user.setEmail(pEmail);
        // Sets a non-null placeholder hash, so the password check in validate passes while
        // password login stays impossible.
        user.invalidatePassword();

        /**
         * Set locale, active and ofcourse the unit
         */
        user.setLocale(RequestContext.getLocale());
        user.setActive(true);
        user.setUnit(pUnit);

        /**
         * Save the user
         */
        this.createEntity(user);

        return user;
    }

    public User getUser(String pLoginName) {
        return UserHelper.getUserDao().getByLogin(pLoginName);
    }

    public User getUserByEmail(String pEmail) {
        return UserHelper.getUserDao().getByEmail(pEmail);
    }


    public User getUser(int id) {
        Entity entity = getEntity(id);
        // A null result or an entity of another type fails this test and is reported as
        // NoSuchEntityException.
        if (entity instanceof User) {
            return (User) entity;
        }
        throw new NoSuchEntityException(id);
    }

    public int countUsers() {
        return UserHelper.getUserDao().count();
    }

    public User getSystemUser() {
        // The entity with this id is cast directly, so anything other than a User there throws
        // ClassCastException.
        return (User) this.getEntity(5);
    }

    @Override
    public User get(Object id) {
        // The id must be an Integer, because any other type fails the cast before the lookup.
        return getUser(((Integer) id).intValue());
    }


}
