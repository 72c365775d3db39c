/*
 * Gives the built-in entities a fixed User implementation, so they can stand wherever a user is
 * expected without stored user data. Subclasses pass only their id to the constructor and supply
 * getDisplayName; every other User property is answered here. Most string getters return an empty
 * string. The full and last name fall back to the display name, the locale is English and the
 * parent unit is unit 0. Property setters, invalidatePassword and validate do nothing, whereas
 * setUnit, update and delete throw UnsupportedOperationException.
 */
package com.norvatro.plugins.usermanagement.entity.system;

import com.norvatro.plugins.usermanagement.entity.AbstractEntity;
import com.norvatro.plugins.usermanagement.unit.UnitFactoryImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.EmailAlreadyInUseException;
import com.norvatro.plugins.usermanagement.user.api.EmailEmptyException;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.language.Language;

import java.util.Locale;

/**
* Base class for the built-in system entities. System entities cannot be
* updated or deleted, and their user properties are empty.
* 
*/
public abstract class SystemEntity extends AbstractEntity implements User
{
    /**
     * @see com.norvatro.plugins.usermanagement.user.WisUser#getIParent()
     */
    public Unit getIParent()
    {
        // Looked up on every call through the UnitFactoryImpl singleton rather than stored, so the
        // result is whatever that factory returns for id 0 at the time.
        return UnitFactoryImpl.getInstance().getUnit(0);
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.WisUser#setUnit(com.norvatro.plugins.usermanagement.unit.api.Unit)
     */
    public void setUnit(Unit unit)
    {
        // Unlike the property setters, which ignore their argument, this one fails with
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Unit cannot be set on SystemEntity");
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#getAddress()
     */
    public String getAddress()
    {
        // Address, city, country, email, fax, login name, middle name, phone, title and zip all
        // read as empty strings. Their setters discard input, so a value written and read back is
        // lost.
        return "";
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#getCity()
     */
    public String getCity()
    {
        return "";
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#getCountry()
     */
    public String getCountry()
    {
        return "";
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#getEmail()
     */
    public String getEmail()
    {
        return "";
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#getFax()
     */
    public String getFax()
    {
        return "";
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#getFirstName()
     */
    public String getFirstName()
    {
        return "";
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#getFullName()
     */
    public String getFullName()
    {
        // Full and last name both reuse the subclass's display name, so a listing by name shows
        // the localized label, such as the anonymous entity's keyword text, instead of a blank.
        return this.getDisplayName();
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#getLocale()
     */
    public Locale getLocale()
    {
        // Fixed at English whatever was passed to setLocale, since setLocale stores nothing.
        return Language.ENGLISH.getLocale();
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#getLastName()
     */
    public String getLastName()
    {
        return this.getDisplayName();
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#getLoginName()
     */
    public String getLoginName()
    {
        return "";
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#getMiddleName()
     */
    public String getMiddleName()
    {
        return "";
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#getPassword()
     */
    public String getPassword()
    {
        // No password is held; setPassword and invalidatePassword do nothing, so this stays empty.
        return "";
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#getPhone()
     */
    public String getPhone()
    {
        return "";
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#getTitle()
     */
    public String getTitle()
    {
        return "";
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#getZip()
     */
    public String getZip()
    {
        return "";
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#invalidatePassword()
     */
    public void invalidatePassword()
    {
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#setAddress(java.lang.String)
     */
    public void setAddress(String address)
    {
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#setCity(java.lang.String)
     */
    public void setCity(String city)
    {
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#setCountry(java.lang.String)
     */
    public void setCountry(String country)
    {
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#setEmail(java.lang.String)
     */
    public void setEmail(String email) throws EmailEmptyException, EmailAlreadyInUseException
    {
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#setFax(java.lang.String)
     */
    public void setFax(String fax)
    {
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#setFirstName(java.lang.String)
     */
    public void setFirstName(String firstName)
    {
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#setLocale(java.util.Locale)
     */
    public void setLocale(Locale locale)
    {
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#setLastName(java.lang.String)
     */
    public void setLastName(String lastName)
    {
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#setLoginName(java.lang.String)
     */
    public void setLoginName(String loginName)
    {
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#setMiddleName(java.lang.String)
     */
    public void setMiddleName(String middleName)
    {
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#setPassword(java.lang.String)
     */
    public void setPassword(String password)
    {
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#setPhone(java.lang.String)
     */
    public void setPhone(String phone)
    {
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#setTitle(java.lang.String)
     */
    public void setTitle(String title)
    {
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#setZip(java.lang.String)
     */
    public void setZip(String zip)
    {
    }

    /**
     * @see com.norvatro.plugins.usermanagement.user.api.User#validate()
     */
    public void validate()
    {
    }
    
    
    /**
     * Ids of the built-in entities. Each subclass passes one to the constructor, and
     * SystemEntityFactory.getEntity matches on them and returns the first hit, so the five values
     * must stay distinct.
     */
    public static final int SYSTEM_ENTITY_ID_OWNER = -2;
    public static final int SYSTEM_ENTITY_ID_SYSTEM = 5;
    public static final int SYSTEM_ENTITY_ID_ANONYMOUS = 3;
    public static final int SYSTEM_ENTITY_ID_OLD = 2;
    public static final int SYSTEM_ENTITY_ID_UNKNOWN = 4;
    
	/**
	 * Takes the fixed id and hands it to AbstractEntity; the subclasses call it with one of the
	 * constants above.
	 */
	public SystemEntity(int id)
	{
		super(id);
	}
	
    /**
     * @see com.norvatro.plugins.usermanagement.user.WisUser#update()
     */
    public void update()
    {
        // Thrown for every system entity, so generic code that saves users must skip SystemEntity
        // instances or catch UnsupportedOperationException.
        throw new UnsupportedOperationException("SystemEntity cannot be updated");
    }
    
    /**
     * @see com.norvatro.plugins.usermanagement.user.WisUser#delete()
     */
    public void delete()
    {
        // Deletion is refused the same way for every subclass.
        throw new UnsupportedOperationException("SystemEntity cannot be deleted");
    }

}
