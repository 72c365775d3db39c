/*
 * Lets iBATIS SQL maps hold BitMask values as plain long numbers, with a database NULL and a null
 * BitMask standing for each other in both directions.
 */
package com.norvatro.util.math.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.util.math.BitMask;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Maps {@link BitMask} values to and from BIGINT columns.
 * 
 */
public class BitMaskTypeHandler implements TypeHandlerCallback
{
    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException
    {
        if (parameter == null)
        {
            setter.setNull(Types.BIGINT);
        }
        else
        {
            setter.setLong(((BitMask) parameter).get());
        }
    }

    public Object getResult(ResultGetter getter) throws SQLException
    {
        // getLong yields 0 for a NULL column, so wasNull must be asked after the read to tell NULL
        // apart from a stored 0.
        long value = getter.getLong();
        if (getter.wasNull())
        {
            return null;
        }
        else
        {
            return new BitMask(value);
        }
    }

    public Object valueOf(String s)
    {
        if (s == null)
        {
            return null;
        }
        else
        {
            // Long.parseLong throws NumberFormatException for text that is not a decimal long;
            // "255" gives new BitMask(255).
            return new BitMask(Long.parseLong(s));
        }
    }
}
