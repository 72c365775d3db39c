/*
 * Holds one language-independent Double; both get variants ignore their arguments and return null
 * when unset, and set flags modified only on change.
 */
package com.norvatro.services.data;

import com.norvatro.jdc.JDCException;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.util.EqualsHelper;

import java.util.Locale;

public class DataDoubleImplementation extends AbstractData<Double>
{


  private Double value;

  public Locale[] getLanguages()
  {
    return new Locale[0];
  }


  public Double get(Locale language)throws JDCException
  {
    return value;
  }

  public Double get(Locale language, boolean nullWhenUndefined)throws JDCException
  {
    return value;
  }

  /**
   * EqualsHelper compares old and new values, so setting an equal value leaves the object
   * unmodified.
   */
  public void set(Locale language, Double newValue)
  {
    if(EqualsHelper.equals(newValue, value))
    {
      return;
    }

    value = newValue;
    flagModified();
  }

  public boolean isLanguageDependant()
  {
    return false;
  }

  public DataType getDataType()
  {
    return DataType.DOUBLE;
  }

  @Override
  protected IDataDao getDao()
  {
    return  DaoConfigurator.getDao(DoubleDataDao.class);
  }
}
