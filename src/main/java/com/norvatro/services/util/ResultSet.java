package com.norvatro.services.util;

import com.norvatro.jdc.Parameter;
import com.norvatro.jdc.ParameterData;
import com.norvatro.jdc.resultset.JDCResultSet;

public class ResultSet {

	/**
	 * Take the contents of a ResultSet and return a string of ?'s (one for each result) as well as
	 * populating the associated set of parameters.
	 */
	public static String resultSetToParams(JDCResultSet rs,ParameterData params)
	{
		int oldRow = rs.getRow();
		
		StringBuffer returnString = new StringBuffer();
		
		while(rs.next())
		{
			if(rs.getRow() > 1)
			{
				returnString.append(",");
			}
			returnString.append("?");
			
			params.addParameter(new Parameter(rs.getObject(1),rs.getMetaData().getColumnType(1)));

		}
		
		rs.absolute(oldRow);
			
		return returnString.toString();
    }
}
