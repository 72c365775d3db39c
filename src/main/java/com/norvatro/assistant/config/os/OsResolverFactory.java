/*
 * Picks the OsType that matches the running JVM's os.name, caches it in a static field, and uses
 * its resolver to auto-detect installed office applications.
 */
package com.norvatro.assistant.config.os;

import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.ApplicationResolver;

import java.util.ArrayList;
import java.util.List;

public class OsResolverFactory
{
	private static OsType osType;

	public static OsResolver getOsResolver()
	{
		return getOsType().getOsResolver();
	}

	public static OsType getOsType()
	{
		if (osType == null)
		{
			String osName = System.getProperty("os.name");
			// The loop does not stop at a match, so if several types accept the name, the last one
			// in declaration order is kept.
			for (OsType tempOsType : OsType.values())
			{
				if (tempOsType.isOs(osName))
				{
					osType = tempOsType;
				}
			}
			if (osType == null)
			{
				throw new UnsupportedOsException("Your current os (" + osName + ") is currently not supported.");
			}
		}
		return osType;
	}

	public static List<Application> searchOffices()
	{
		List<Application> offices = new ArrayList<Application>();
		for (ApplicationResolver officeResolver : getOsResolver().getApplicationResolvers())
		{
			offices.addAll(officeResolver.autoDetect());
		}
		return offices;
	}
}
