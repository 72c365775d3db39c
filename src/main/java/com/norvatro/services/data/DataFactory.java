/*
 * Creates data objects by mapping a DataType to its implementation class and registering the new
 * object through that class's own DAO. getData instead reads an existing record by id through the
 * general IDataDao.
 */
package com.norvatro.services.data;

import com.norvatro.services.dao.DaoConfigurator;

import java.util.Locale;

public class DataFactory
{




  public static IData createData(DataType type)
  {

    AbstractData data = createEmptyData(type);
    // create is called on a still-empty object, so the record holds no value until set and store
    // follow.
    data.getDao().create(data);
    return data;
  }

  private static AbstractData createEmptyData(DataType dataType)
  {
    AbstractData dataImplementation;
    switch(dataType)
    {
      case TEXT:
      {
        dataImplementation = new DataTextImplementation();
        break;
      }
      case VARCHAR:
      {
        dataImplementation = new DataVarcharImplementation();
        break;
      }
      case DATETIME:
      {
        dataImplementation = new DataDateTimeImplementation();
        break;
      }
      case INTEGER:
      {
        dataImplementation = new DataIntegerImplementation();
        break;
      }
      case DOUBLE:
      {
        dataImplementation = new DataDoubleImplementation();
        break;
      }
      case LONG:
      {
        dataImplementation = new DataLongImplementation();
        break;
      }
      case BOOLEAN:
      {
        dataImplementation = new DataBooleanImplementation();
        break;
      }
      default:
      {
        // Any DataType without a case here ends in a DataException rather than a null object.
        throw new DataException("Unsupported data type: " + dataType);
      }
    }
    return dataImplementation;
  }

  public static IData getData(int dataId)
  {
    return getDao().get(dataId);
  }

  public static IData createData(DataType type, Locale language, Object value)
  {

    AbstractData result = createEmptyData(type);
    // The value is set before create, so the initial value goes in with the new record; because
    // this is a raw call, a value of the wrong Java type fails with ClassCastException inside the
    // implementation.
    result.set(language, value);
    result.getDao().create(result);

    return result;
  }

  private static IDataDao getDao()
  {
    return  DaoConfigurator.getDao(IDataDao.class);
  }
}
