/*
 * Multilingual string data of type TEXT, persisted through TextDao.
 */
package com.norvatro.services.data;

import com.norvatro.services.dao.DaoConfigurator;

public class DataTextImplementation extends AbstractStringData
{

  public DataType getDataType()
  {
    return DataType.TEXT;
  }

  @Override
  protected IDataDao getDao()
  {
    return  DaoConfigurator.getDao(TextDao.class);
  }
}
