/*
 * Multilingual string data of type VARCHAR, persisted through VarCharDao.
 */
package com.norvatro.services.data;

import com.norvatro.services.dao.DaoConfigurator;

public class DataVarcharImplementation extends AbstractStringData
{

  @Override
  protected IDataDao getDao()
  {
    return  DaoConfigurator.getDao(VarCharDao.class);
  }

  public DataType getDataType()
  {
    return DataType.VARCHAR;
  }

}
