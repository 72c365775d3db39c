/*
 * Contract for a synchronizer descriptor that carries a name, description, Preferences
 * configuration and last-sync time, and links its factory, synchronizer, unit and authenticator.
 */
package com.norvatro.entity.sync;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IDeleteable;
import com.norvatro.domain.IDisplayName;
import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IUpdatable;
import com.norvatro.entity.sync.authentication.Authenticator;
import com.norvatro.plugins.usermanagement.unit.api.Unit;

import java.util.Date;
import java.util.prefs.Preferences;

public interface EntitySynchronizerDescriptor extends IDomainObject, IChild, IDisplayName, IDeleteable, IUpdatable {

    public void setDisplayName(String aName);

    public String getDescription();

    public void setDescription(String aDescription);

    /**
     * No setter is declared here, so callers can only read this timestamp through this interface.
     */
    public Date getLastSynchronized();

    public EntitySynchronizerFactory getFactory();

    public Preferences getConfiguration();

    public void setConfiguration(Preferences aMap);

    public EntitySynchronizer getSynchronizer();

    public Unit getUnit();

    /**
     * Callers must handle SynchronizationException when shutdown fails.
     */
    public void shutdown() throws SynchronizationException;

    Authenticator getAuthenticator();
}
