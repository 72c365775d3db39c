/*
 * Supplies the data behind the user overview. It is a Compass-index model restricted to users
 * whose unit id matches the given unit, and by default it sorts by last name and then first name,
 * both ascending. Each field wrapper pairs a column's enum constant with an index property name.
 * getValueFor maps a user and a field to the value shown in that column.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.user;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.ExternalUser;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.item.ItemFieldWrapper;
import com.norvatro.ricli.components.item.orderable.Order;
import com.norvatro.ricli.components.item.orderable.OrderSettings;
import com.norvatro.ricli.components.item.orderable.impl.DefaultOrderSettings;
import com.norvatro.ricli.components.item.orderable.impl.OrderSettingImpl;
import com.norvatro.ricli.components.overview2.advanced.AbstractCompassItemModel;
import com.norvatro.ricli.components.overview2.advanced.OverviewIconSetUtil;
import com.norvatro.ricli.style.RicliImages;

import org.compass.core.CompassQuery;
import org.compass.core.CompassQueryBuilder;

public class UserModel extends AbstractCompassItemModel<User, ItemFieldWrapper<UserModel.Field>> {

    private final Unit unit;

    public enum Field {
        ICON, FIRST_NAME, LAST_NAME, LOGIN_NAME, FULL_NAME, EMAIL
    }


    /**
     * ICON is built through the factory without an index property name and with both flags false.
     * Every other wrapper names its indexed property and sets both flags true.
     */
    public static final ItemFieldWrapper<Field> ICON = ItemFieldWrapper.create(Field.ICON, false, false);

    public static final ItemFieldWrapper<Field> FIRST_NAME = new ItemFieldWrapper(Field.FIRST_NAME, "firstName", true, true);

    public static final ItemFieldWrapper<Field> LAST_NAME  = new ItemFieldWrapper(Field.LAST_NAME, "lastName", true, true);

    public static final ItemFieldWrapper<Field> LOGIN_NAME = new ItemFieldWrapper(Field.LOGIN_NAME, "loginName", true, true);

    public static final ItemFieldWrapper<Field> EMAIL = new ItemFieldWrapper(Field.EMAIL, "email", true, true);

    public static final ItemFieldWrapper<Field> FULL_NAME = new ItemFieldWrapper(Field.FULL_NAME, "fullName", true, true);

    /**
     * New instance of class {@link UserModel}.
     *
     * @param unit the unit whose users are listed
     */
    public UserModel(Unit unit) {
        this.unit = unit;
        // Sets up add/remove handling for User objects of this unit and switches on update
        // listeners, so the list reacts to changes as well as to additions and removals.
        initItemAddRemoveListener(unit, User.class);
        setItemUpdateListenersEnabled(true);
    }

    @Override
    protected String[] getAliases() {
        // The alias "User" matches the prefix of the restriction term "User.unit.id".
        return new String[]{ "User" };
    }

    @Override
    protected CompassQuery getRestrictionQuery(CompassQueryBuilder builder) {
        // Only users carrying this unit's id match the term; users of any other unit are left out
        // of the results.
        return builder.term("User.unit.id", unit.getId());
    }

    @Override
    protected OrderSettings getDefaultOrderSettings() {
        // Last name is the primary key and first name breaks ties, e.g. Smith Anna, then Smith
        // Bob, then Taylor Adam.
        DefaultOrderSettings orderSettings = new DefaultOrderSettings(new OrderSettingImpl(LAST_NAME, Order.ASCENDING));
        orderSettings.append(new OrderSettingImpl(FIRST_NAME, Order.ASCENDING));
        return orderSettings;
    }

    @Override
    public Object getValueFor(User user, ItemFieldWrapper<Field> field) {
        switch(field.getField()) {
            case ICON: {
                                RicliImages.Set imageSet;
                                // External users get their own icon set, so they can be told apart
                                // in the icon column.
                                if (user instanceof ExternalUser) {
                                    imageSet = RicliImages.Set.ICON_USER_EXTERNAL;
                                }
                                else {
                                    imageSet = RicliImages.Set.ICON_USER;
                                }

                                return OverviewIconSetUtil.create(imageSet);
                            }
            case FIRST_NAME: return user.getFirstName();
            case LAST_NAME:  return user.getLastName();
            case EMAIL:      return user.getEmail();
            case LOGIN_NAME: return user.getLoginName();
            case FULL_NAME:  return user.getFullName();
        }

        // Every current Field constant returns inside the switch, so this line is reached only for
        // a constant that has no case.
        return null;
    }
}
