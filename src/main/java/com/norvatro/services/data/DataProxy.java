/*
 * Wraps an IData and checks the permission manager before delete, both get variants, set and
 * store, throwing UnauthorizedException when denied. getId, getLanguages, isModified,
 * isLanguageDependant and getDataType pass through without checks. toString returns an empty
 * string when reading is not allowed.
 */
package com.norvatro.services.data;

import com.norvatro.jdc.JDCException;
import com.norvatro.security.authorization.UnauthorizedException;

import java.util.Locale;

public class DataProxy implements IData
{
	
  private IDataPermissionManager permissionManager;

  private IData data;


  public DataProxy(IData data, IDataPermissionManager permissionManager)
  {
    // Both collaborators are required, so every later call can dereference them without null
    // checks.
    if(data == null)
      throw new IllegalArgumentException("data may not be null");
    if(permissionManager == null)
      throw new IllegalArgumentException("permissionManager may not be null");

    this.data = data;
    this.permissionManager = permissionManager;
  }

  public void delete()
  {
    if(permissionManager.deletable())
    {
      data.delete();
    }
    else
    {
      throw new UnauthorizedException();
    }
  }

   public Locale[] getLanguages()
  {
    //TODO return only the ones allowed
    return data.getLanguages();
  }

  public Object get(Locale language) throws JDCException
  {
    if(permissionManager.readable())
    {
      return data.get(language);
    }
    else
    {
      throw new UnauthorizedException();
    }
  }
  
  public Object get(Locale language, boolean nullWhenEmpty) throws JDCException
  {
      if(permissionManager.readable())
      {
        return data.get(language, nullWhenEmpty);
      }
      else
      {
        throw new UnauthorizedException();
      }      
  }

  public void set(Locale language, Object object)
  {
    if(permissionManager.writable())
    {
      data.set(language, object);
    }
    else
    {
      throw new UnauthorizedException();
    }
  }

  public int getId()
  {
    return data.getId();
  }

  /**
   * Store needs only write permission; delete permission is checked separately.
   */
  public void store()
  {
    if(permissionManager.writable())
    {
    	
      data.store();
    }
    else
    {
      throw new UnauthorizedException();
    }
  }

  public boolean isModified()
  {
    return data.isModified();
  }

  @Override
  public String toString()
  {
	if (permissionManager.readable()) {
		return data.toString();
	} else {
		return "";
	}
  }

  public boolean isLanguageDependant()
  {
    return data.isLanguageDependant();
  }

  public DataType getDataType()
  {
    return data.getDataType();
  }

}
