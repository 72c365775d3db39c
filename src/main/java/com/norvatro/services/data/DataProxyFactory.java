package com.norvatro.services.data;

import com.norvatro.jdc.JDCException;

import java.util.Locale;

/**
 * Builds DataProxy wrappers with preset permission sets: readable means read only, writable means
 * read and write, and deletable means read, write and delete. Lookup variants load data by id
 * through DataFactory; create variants make a new record first and return it writable or
 * deletable.
 */
public class DataProxyFactory
{

   public enum PermissionType
  {
    READABLE,
    WRITEABLE,
    DELETEABLE
  }

  /**
   * Linear search by DataType id; returns null when no constant matches.
   */
  public static DataType getDataType(int id)
  {
    for(DataType type : DataType.values())
    {

      if(type.getId() == id)
      {
        return type;
      }
    }
    return null; 
  }

  public static DataProxy getDataProxy(int dataId, IDataPermissionManager permissionManager) throws DataException
  {
    try
    {
      IData dataImplementation = DataFactory.getData(dataId);
      return new DataProxy(dataImplementation, permissionManager);

    }
    catch(JDCException e)
    {
      // Only this lookup variant wraps a JDCException into a DataException.
      throw new DataException("Unable to instantiate object.", e);
    }
  }

  public static DataProxy getReadableDataProxy(int dataId) throws DataException
  {
    return getReadableProxy(DataFactory.getData(dataId));
  }

  public static DataProxy getWritableDataProxy(int dataId) throws DataException
  {
    return getWritableProxy(DataFactory.getData(dataId));
  }

  public static DataProxy getDeletableDataProxy(int dataId) throws DataException
  {
    return getDeletableProxy(DataFactory.getData(dataId));
  }
  
  
  static DataProxy getReadableProxy(IData wrapped)
  {
    return getDataProxy(wrapped, new DataPermissionManager()); 
  }

  static DataProxy getWritableProxy(IData wrapped)
  {
    // The one-argument DataPermissionManager constructor also makes the proxy readable, but not
    // deletable.
    return getDataProxy(wrapped, new DataPermissionManager(true)); 
  }

  static DataProxy getDeletableProxy(IData wrapped)
  {
    return getDataProxy(wrapped, new DataPermissionManager(true, true, true)); 
  }
  
  static DataProxy getDataProxy(IData wrapped,
                                IDataPermissionManager permissionManager)
  {
    return new DataProxy(wrapped, permissionManager);
  }

  public static DataProxy createNewDataProxy(DataType type) throws DataException
  {
     // Newly created records come back writable but not deletable.
     return getWritableProxy(DataFactory.createData(type));
  }

  public static DataProxy createNewDataProxy(DataType type, Locale language,
                                             Object value) throws DataException
  {
      return getWritableProxy(DataFactory.createData(type, language, value));
  }

  
  public static DataProxy createNewDeleteableDataProxy(DataType type, Locale language,
          Object value) throws DataException
{
      // Same as createNewDataProxy with a value, but the proxy may also delete the new record.
      return getDeletableProxy(DataFactory.createData(type, language, value));
}
  
  
}
