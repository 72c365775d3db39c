package com.norvatro.plugins.usermanagement.user;

import com.norvatro.plugins.usermanagement.entity.NoSuchEntityException;

/**
 *  Signals that the supplied primary key or login name does not connect with the existing collection of users.
 */
public class NoSuchUserException extends NoSuchEntityException {

    /**
     * Constructor based on id.
     *
     * @param id The identifier that could not be found.
     */
    public NoSuchUserException(int id) {
        super(id);
    }

    /**
     * Constructor based on login.
     *
     * @param login The login name that could not be found.
     */
    public NoSuchUserException(String login) {
        super(login);
    }
}
