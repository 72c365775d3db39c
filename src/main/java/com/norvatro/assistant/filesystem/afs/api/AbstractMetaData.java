/*
 * Builds MetaData lock, dirty and open-state logic on raw setters that subclasses implement for
 * storage; the public methods add defaults and timestamps before delegating.
 */
package com.norvatro.assistant.filesystem.afs.api;

import java.util.Date;

public abstract class AbstractMetaData
    implements MetaData
{

  @Override
  public boolean isLocalLocked()
  {
    String lockToken = getLockToken();
    return lockToken != null && lockToken.length() != 0;
  }

  @Override
  public void setLockToken( String token )
  {
    // Null becomes an empty token, which isLocalLocked reads as unlocked; the lock time is stamped
    // either way.
    if ( token == null ) {
      token = "";
    }

    setLockTokenValue( token );
    setLockTimeValue( new Date().getTime() );
  }

  @Override
  public void setDirty( boolean dirty )
  {
    // Setting dirty refreshes the modification time even when the flag was already set.
    if ( dirty ) {
      setLastModified( System.currentTimeMillis() );
    }

    if ( dirty == isDirty() ) {
      return;
    }

    setDirtyValue( dirty );
  }

  @Override
  public void markOpened( String officeId )
  {
    long date = new Date().getTime();
    setOfficeId( officeId );
    setLastOpenedOffice( officeId );
    setLastOpened( date );
  }

  @Override
  public boolean isEverOpened()
  {
    return getLastOpenedOffice() != null || getLastOpened() > 0;
  }

  @Override
  public void markClosed()
  {
    // Last-opened office and time are kept, so isEverOpened stays true after closing.
    setOfficeId( null );
  }

  protected abstract void setOfficeId( String officeId );

  protected abstract void setLastOpened( long lastOpened );

  protected abstract void setLastOpenedOffice(String lastOpenedOffice);

  protected abstract void setDirtyValue( boolean dirty );

  protected abstract void setLockTimeValue( long lockTime );

  protected abstract void setLockTokenValue( String lockToken );
}
