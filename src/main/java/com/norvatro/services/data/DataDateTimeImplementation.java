/*
 * Holds one language-independent Date; the Locale and nullWhenUndefined arguments are ignored, so
 * an unset value always reads as null.
 */
package com.norvatro.services.data;

import com.norvatro.jdc.JDCException;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.util.EqualsHelper;

import java.util.Date;
import java.util.Locale;

public class DataDateTimeImplementation extends AbstractData<Date>
{


  private Date date;

  public Locale[] getLanguages()
  {
    return new Locale[0];
  }

  public Date get(Locale language)throws JDCException
  {
    return date;
  }
  
  public Date get(Locale language, boolean nullWhenUndefined)throws JDCException 
  {
      return get(language);
  }

  public void set(Locale language, Date object)
  {
    if(EqualsHelper.equals(date, object))
    {
      return;
    }

    // Keeps the caller's Date object itself, so later changes the caller makes to that object
    // alter this value without setting the modified flag.
    date = object;
    flagModified();
  }

  public DataType getDataType()
  {
    return DataType.DATETIME;
  }

  public boolean isLanguageDependant()
  {
    return false;
  }

  @Override
  protected IDataDao getDao()
  {
    return  DaoConfigurator.getDao(DateTimeDao.class);
  }

}
