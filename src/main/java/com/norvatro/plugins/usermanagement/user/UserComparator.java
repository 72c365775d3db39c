/*
 * Orders users by display name, ignoring case, and breaks ties by comparing login names without
 * case.
 */
package com.norvatro.plugins.usermanagement.user;

import com.norvatro.domain.DisplayNameComparator;
import com.norvatro.plugins.usermanagement.user.api.User;

import java.util.Comparator;

/**
 * User comparator.
 */
public class UserComparator implements Comparator<User> {

    public static final UserComparator INSTANCE = new UserComparator();

    public int compare(User pU1, User pU2) {
        int result = DisplayNameComparator.IGNORE_CASE.compare(pU1, pU2);
        // Two users both shown as "Ann Lee" are ordered by login name, so only users whose names
        // and logins match apart from case compare as equal.
        if (result != 0) return result;
        return pU1.getLoginName().compareToIgnoreCase(pU2.getLoginName());
    }

}
