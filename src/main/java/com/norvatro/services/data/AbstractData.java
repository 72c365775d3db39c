/*
 * Base for data values persisted through a per-type DAO that subclasses supply. Subclasses call
 * flagModified when their value really changes, and store calls the DAO's update only while that
 * flag is set.
 */
package com.norvatro.services.data;

import com.norvatro.security.authorization.UnauthorizedException;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Install;

public abstract class AbstractData<T> implements IData<T>
{


  private int id;

  private boolean modified = false;
  

  public AbstractData()
  {
    super();
  }

  public AbstractData(int id)
  {
    this.id = id;
  }

 public int getId()
  {
    return id;
  }
  
  public void delete()throws UnauthorizedException
  {
    getDao().delete(this);
  }

  public void store()
  {
    if(modified)
    {
      getDao().update(this);
    }
    // Cleared even when nothing was written; if update throws, this line is skipped and the flag
    // stays set.
    modified = false;
  }

  @Override
  public String toString()
  {
	  // Reads the default language from the Install service, so it needs that service registered.
	  return "Data[" + id + "] {" + get(ServiceLocator.getService(Install.class).getDefaultLanguage()) + "}";
  }
  
  protected void flagModified()
  {
    modified = true;
  }

  protected abstract IDataDao getDao();

  public boolean isModified()
  {
    return modified;
  }
}
