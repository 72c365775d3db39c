/*
 * Workplace settings for a unit that can be updated and deleted: a workplace URL, a sender email
 * address, whether invitations go to new users, and a flag for using the parent's setting instead.
 * Both string setters declare IllegalStateException.
 */
package com.norvatro.plugins.usermanagement.unit;

import com.norvatro.domain.IDeleteable;
import com.norvatro.domain.IUpdatable;

public interface UnitWorkplaceProperties extends  IUpdatable, IDeleteable
{
    String getWorkplaceURL();

    String getSenderEmailAddress();

    void setSenderEmailAddress( String pSenderAddress ) throws IllegalStateException;

    boolean isUseParentSetting();

    void setUseParentSetting( boolean pUseParentSetting );

    void setWorkplaceURL( String pURL ) throws IllegalStateException;

    boolean isInvitationSentToNewUsers();

    void setInvitationSentToNewUsers( boolean pSendExtendedInitialMail );
}
