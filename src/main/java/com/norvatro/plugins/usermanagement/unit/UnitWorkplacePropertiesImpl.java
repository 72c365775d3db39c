/*
 * Per-unit workplace settings: workplace URL, sender email address and an invitation flag, with
 * optional inheritance from the parent unit. A static map caches one instance per unit.
 * getWorkplaceProperties fills it from the DAO on a miss, createWorkplaceProperties persists a new
 * instance and caches it, and delete evicts it and removes it from the store. While
 * useParentSetting is true, the URL and email getters delegate to the parent's properties and
 * their setters throw.
 */
package com.norvatro.plugins.usermanagement.unit;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.unit.workplaceproperties.UnitWorkplacePropertiesDao;
import com.norvatro.services.dao.DaoConfigurator;

import java.util.HashMap;

/**
 * Unit workplace properties implementation.
 */
public class UnitWorkplacePropertiesImpl implements UnitWorkplaceProperties
{
    private String workplaceURL;
    private String emailSenderAddress;
    private boolean sendInvitationToNewUsers;
    private boolean useParentSetting;
    /**
     * Owning unit; it is also the key for this instance in the static cache and for DAO deletes.
     */
    private Unit unit;

    /**
     * Shared by all threads; each access in this class is inside synchronized (properties).
     */
    private static HashMap<Unit, UnitWorkplacePropertiesImpl> properties = new HashMap<Unit, UnitWorkplacePropertiesImpl>();

    /**
     * Public no-arg constructor.
     */
    public UnitWorkplacePropertiesImpl()
    {
    }

    /**
     * Private constructor.
     * 
     * @param unit the parent unit for the properties.
     * @param sendInvitation true if invitation should be sent to new user automatically.
     * @param useParentSettings true if the properties of the parent unit should be used.
     */
    private UnitWorkplacePropertiesImpl(Unit unit, boolean sendInvitation, boolean useParentSettings)
    {
        // Instances built here are persisted at once; the public no-arg constructor persists
        // nothing.
        this.unit = unit;
        this.sendInvitationToNewUsers = sendInvitation;
        this.useParentSetting = useParentSettings;

        // Save the object to the database
        this.getDao().create(this);
    }

    public static UnitWorkplacePropertiesImpl getWorkplaceProperties(UnitImpl unit)
    {
        synchronized (properties)
        {
            // Looked up and loaded under one lock, so that threads which miss together load from
            // the store only once.
            if (properties.containsKey(unit))
            {
                return properties.get(unit);
            }

            // A null result from the DAO is cached as well, so later calls return null from the
            // map without asking the store again.
            UnitWorkplacePropertiesImpl props = getDao().get(unit);
            properties.put(unit, props);
            return props;
        }
    }

    public static UnitWorkplacePropertiesImpl createWorkplaceProperties(Unit unit)
    {
        // New units start with invitations on and inheritance on, so they take their URL and email
        // from the parent.
        UnitWorkplacePropertiesImpl props = new UnitWorkplacePropertiesImpl(unit, true, true);
        synchronized (properties)
        {
            // Replaces any entry already cached for this unit.
            properties.put(unit, props);
        }
        return props;
    }

    /**
     * @inheritdoc
     */
    public String getWorkplaceURL()
    {
        // Delegation is recursive: each ancestor that also inherits asks its own parent. Example:
        // unit 5 inherits and its parent, the top unit 1, inherits too, so the call on 1 throws
        // IllegalStateException.
        if (this.useParentSetting)
        {
            Unit parentUnit = this.unit.getIParent();
            // The parent is fetched before this check, so the top unit only fails here when it is
            // set to inherit.
            if (this.unit.isSuper())
            {
                throw new IllegalStateException("Cannot inherit properties from top-unit");
            }
            return parentUnit.getWorkspaceProperties().getWorkplaceURL();
        }
        return this.workplaceURL;
    }

    /**
     * @inheritdoc
     */
    public String getSenderEmailAddress()
    {
        // Same inheritance walk as getWorkplaceURL, applied to the sender address.
        if (this.useParentSetting)
        {
            Unit parentUnit = this.unit.getIParent();
            if (this.unit.isSuper())
            {
                throw new IllegalStateException("Cannot inherit properties from top-unit");
            }
            return parentUnit.getWorkspaceProperties().getSenderEmailAddress();
        }
        return this.emailSenderAddress;
    }

    /**
     * @inheritdoc
     */
    public void setSenderEmailAddress(String emailSenderAddress) throws IllegalStateException
    {
        if (this.useParentSetting)
        {
            // Refused while inheriting; call setUseParentSetting(false) first.
            throw new IllegalStateException();
        }
        this.emailSenderAddress = emailSenderAddress;
    }

    /**
     * @inheritdoc
     */
    public boolean isInvitationSentToNewUsers()
    {
        // Never inherited; the unit's own flag is returned even when useParentSetting is true.
        return sendInvitationToNewUsers;
    }

    /**
     * @inheritdoc
     */
    public void setInvitationSentToNewUsers(boolean sendInvitationToNewUsers)
    {
        this.sendInvitationToNewUsers = sendInvitationToNewUsers;
    }

    /**
     * @inheritdoc
     */
    public boolean isUseParentSetting()
    {
        return useParentSetting;
    }

    /**
     * @inheritdoc
     */
    public void setUseParentSetting(boolean useParentSetting)
    {
        // Only changes the field; call update() to persist it.
        this.useParentSetting = useParentSetting;
    }

    /**
     * @inheritdoc
     */
    public void setWorkplaceURL(String workplaceURL) throws IllegalStateException
    {
        if (this.useParentSetting)
        {
            // Refused while inheriting, as for the sender address.
            throw new IllegalStateException();
        }
        this.workplaceURL = workplaceURL;
    }

    /**
     * @inheritdoc
     */
    public Unit getUnit()
    {
        return unit;
    }

    /**
     * Get the Dao interface from the Dao configurator
     * 
     * @return the UnitWorkplacePropertiesDao interface
     */
    private static UnitWorkplacePropertiesDao getDao()
    {
        // Looked up on each call, including from the constructor.
        return DaoConfigurator.getDao(UnitWorkplacePropertiesDao.class);
    }

    /*
     * (non-Javadoc)
     * @see com.norvatro.plugins.usermanagement.unit.UnitWorkplaceProperties#update()
     */
    public void update()
    {
        // Writes the current field values; setters on this class do not persist by themselves.
        this.getDao().update(this);
    }

    
    /**
     * @see UnitWorkplaceProperties#delete()
     */
    public void delete()
    {
        // Evicts from the cache first, then deletes from the store by unit rather than by this
        // object.
        synchronized (properties)
        {
            properties.remove(this.unit);
        }
        this.getDao().delete(this.unit);
    }
}
