/*
 * Accepts a file only when its bare name, not its path, matches the whole pattern given at
 * construction; partial matches are rejected.
 */
package com.norvatro.services.util;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class RegexFileFilter implements FileFilter
{
	private Pattern compiledPattern;
	
	public RegexFileFilter(String fileFilter)
	{
		compiledPattern = Pattern.compile(fileFilter);
	}
	
	public boolean accept(File pathname)
	{
		if(compiledPattern.matcher(pathname.getName()).matches())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
