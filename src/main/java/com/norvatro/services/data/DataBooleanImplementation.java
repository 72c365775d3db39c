/*
 * Holds one language-independent Boolean; the Locale arguments are ignored and getLanguages is
 * always empty.
 */
package com.norvatro.services.data;

import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.util.EqualsHelper;

import java.util.Locale;

public class DataBooleanImplementation extends AbstractData<Boolean>
{


  private Boolean value;

  public Locale[] getLanguages()
  {
    return new Locale[0];
  }

  public Boolean get(Locale language)
  {
      return get(null, false);
  }      
  
  public Boolean get(Locale language, boolean nullWhenUndefined)
  {
    // An unset value reads as FALSE unless nullWhenUndefined is true; for example, get(locale) on
    // a fresh object returns FALSE.
    return (value == null && ! nullWhenUndefined ? Boolean.FALSE : value);
  }

  public void set(Locale language, Boolean object)
  {
    // An equal value returns early, so the modified flag is set only on a real change.
    if(EqualsHelper.equals(value, object))
    {
      return;
    }
    value = object;
    flagModified();
  }

  public DataType getDataType()
  {
    return DataType.BOOLEAN;
  }

  public boolean isLanguageDependant()
  {
    return false;
  }

  @Override
  protected IDataDao getDao()
  {
    return  DaoConfigurator.getDao(BooleanDataDao.class);
  }
}
