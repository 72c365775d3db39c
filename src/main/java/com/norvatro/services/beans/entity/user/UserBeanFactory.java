/*
 * Converts between User entities and UserBean objects. fillBean copies profile fields, the
 * language code and the active flag from a user and blanks the password. fillFromBean writes bean
 * fields onto a user and turns the language code into a Locale. New users are built empty and then
 * filled, while existing ones are looked up by the bean's name and overwritten only on request.
 */
package com.norvatro.services.beans.entity.user;

import com.norvatro.entity.beans.UserBean;
import com.norvatro.plugins.usermanagement.entity.NoSuchEntityException;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Install;
import com.norvatro.services.beans.entity.EntityBeanFactory;

import java.util.Arrays;
import java.util.Locale;

public class UserBeanFactory extends EntityBeanFactory<User>
{

    public UserBean constructBean(User user)
    {

        UserBean bean = new UserBean();
        fillBean(bean, user);
        return bean;


    }

    /**
     * The fresh UserImpl gets every field fillFromBean copies. Its locale stays at whatever
     * UserImpl sets when the bean has no language.
     */
    public User constructNewUserFromBean(UserBean userBean)
    {
        User newUser = new UserImpl();
        fillFromBean(userBean, newUser);
        return newUser;
    }

    /**
     * The bean's name is used as the login name for the lookup. An unknown name returns null
     * instead of throwing, and the found user is changed only when copyBean is true.
     */
    public User constructUserFromBean(UserBean userBean, boolean copyBean)
    {

        try
        {
            User user = UserFactoryImpl.getInstance().getUser(userBean.getName());
            if (copyBean)
            {
                fillFromBean(userBean, user);
            }
            return user;
        }
        catch (NoSuchEntityException e)
        {
            return null;
        }
    }

    public void fillFromBean(UserBean userBean, User user)
    {
        user.setFirstName(userBean.getFirstName());
        user.setMiddleName(userBean.getMiddleName());
        user.setLastName(userBean.getLastName());
        user.setLoginName(userBean.getName());
        user.setEmail(userBean.getEmail());
        user.setPhone(userBean.getPhone());
        user.setFax(userBean.getFax());
        user.setAddress(userBean.getAddress());
        user.setCity(userBean.getCity());
        user.setZip(userBean.getZip());
        user.setCountry(userBean.getCountry());
        user.setTitle(userBean.getTitle());

        // A null or empty language leaves the user's locale as it was. Otherwise "DE" becomes "de"
        // through the Locale constructor and is kept, while a code missing from the ISO language
        // list is replaced by the install's default language.
        if (userBean.getLanguage() != null && !"".equals(userBean.getLanguage()))
        {
            Locale locale = new Locale(userBean.getLanguage());
            if (!Arrays.asList(Locale.getISOLanguages()).contains(locale.getLanguage())) locale = ServiceLocator
                    .getService(com.norvatro.services.api.Install.class).getDefaultLanguage();
            user.setLocale(locale);
        }
        user.setActive(userBean.isActive());
    }


    public void fillBean(UserBean bean, User user)
    {
        bean.setDisplayName(user.getDisplayName());
        bean.setId((user.getId()));
        bean.setName(user.getLoginName());
        bean.setEmail(user.getEmail());
        bean.setFirstName(user.getFirstName());
        bean.setMiddleName(user.getMiddleName());
        bean.setLastName(user.getLastName());
        bean.setPhone(user.getPhone());
        bean.setFax(user.getFax());
        // Only the language part of the locale is sent, so country and variant are dropped; the
        // user's locale must be non-null here.
        bean.setLanguage(user.getLocale().getLanguage());
        bean.setAddress(user.getAddress());
        bean.setCity(user.getCity());
        bean.setCountry(user.getCountry());
        bean.setZip(user.getZip());
        bean.setTitle(user.getTitle());
        bean.setActive(user.isActive());
        // The bean is always returned without a password, whatever the user holds.
        bean.setPassword(null);
    }

}
