/*
 * Data error whose message names the data id with no record.
 */
package com.norvatro.services.data;

public class NoSuchDataException extends DataException
{


    public NoSuchDataException(int dataID)
    {
        super("No data record found with ID '" + dataID + "'.");
    }
}
