package com.norvatro.ricli.program.studio.usermanagement.entity.user;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.entityselector.overview.EntityItem;

/**
 * Overview item that pairs a user with the unit it is shown in.
 */
@Deprecated
public class UserItem extends EntityItem {

    private User user;

    /**
     * New instance of class {@link UserItem}.
     *
     * @param user        user represented by this item
     * @param contextUnit the unit in whose context the user item will be shown
     */
    public UserItem(User user, Unit contextUnit) {
        super(user, contextUnit);
        // Kept typed as User so callers need no cast from the base item.
        this.user = user;
    }

    public User getUser() {
        return user;
    }

}
