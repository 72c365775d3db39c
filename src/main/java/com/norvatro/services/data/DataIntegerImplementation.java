/*
 * Holds one language-independent Integer; the Locale and flag arguments are ignored, unset reads
 * as null, and set flags modified only when the value changes.
 */
package com.norvatro.services.data;

import com.norvatro.jdc.JDCException;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.util.EqualsHelper;

import java.util.Locale;

public class DataIntegerImplementation extends AbstractData<Integer>
{


  private Integer value;

  public Locale[] getLanguages()
  {
    return new Locale[0];
  }

  public Integer get(Locale language) throws JDCException
  {
    return value;
  }
  
  public Integer get(Locale language, boolean nullWhenUndefined) throws JDCException
  {
      return value;
  }      
  

  

  /**
   * A new value equal to the current one returns early, so store after it writes nothing.
   */
  public void set(Locale language, Integer newValue)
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
    return DataType.INTEGER;
  }

  @Override
  protected IDataDao getDao()
  {
    return  DaoConfigurator.getDao(IntegerDataDao.class);
  }
}
