/*
 * Hands out strings of the form "current_number", e.g. "1_1" then "1_2". When number reaches
 * Long.MAX_VALUE, reset sets it back to 0 and advances current.
 */
package com.norvatro.services.util;

public class UniqueString {
	private long number;
	private long current;
	
	public UniqueString()
	{
		reset();
	}
	private void reset()
	{
		number = 0;
		
		if (current >= Long.MAX_VALUE)
		{
			current = 0;
		}
		
		current += 1;
	}
	/**
	 * get a unique string for identification within this session
	 */
	public synchronized String getUniqueString()
	{
		if (number >= Long.MAX_VALUE)
		{
			reset();
		}
		
		number += 1;		
		return (current + "_" + number);
	}
}
