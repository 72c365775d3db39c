/*
 * Holds one language-independent Long; the Locale and flag arguments are ignored, unset reads as
 * null, and set flags modified only when the value changes.
 */
package com.norvatro.services.data;

import com.norvatro.jdc.JDCException;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.util.EqualsHelper;

import java.util.Locale;

public class DataLongImplementation extends AbstractData<Long>
{


  private Long value;

  public Locale[] getLanguages()
  {
    return new Locale[0];
  }

  public Long get(Locale language) throws JDCException
  {
    return value;
  }

  /**
   * Simply delegates, so nullWhenUndefined has no effect here.
   */
  public Long get(Locale language, boolean nullWhenUndefined) throws JDCException
  {
    return get(language);
  }
  
  public void set(Locale language, Long newValue)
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
    return DataType.LONG;
  }

  @Override
  protected IDataDao getDao()
  {
    return  DaoConfigurator.getDao(LongDataDao.class);
  }
}
