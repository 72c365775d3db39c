/*
 * Binds each supported operating system to one resolver instance, created when the enum is first
 * loaded. Because every constant is built on any platform, each resolver's constructor runs even
 * when its own system is not the one running.
 */
package com.norvatro.assistant.config.os;

import com.norvatro.assistant.config.os.linux.LinuxResolver;
import com.norvatro.assistant.config.os.macosx.MacOsxResolver;
import com.norvatro.assistant.config.os.solaris.SolarisResolver;
import com.norvatro.assistant.config.os.windows.WindowsResolver;

public enum OsType
{
	LINUX(new LinuxResolver()),
	WINDOWS(new WindowsResolver()),
	SOLARIS(new SolarisResolver()),
	MACOSX(new MacOsxResolver());

	private OsResolver osResolver;

	OsType(OsResolver osResolver)
	{
		this.osResolver = osResolver;
	}

	public boolean isOs(String name)
	{
		return osResolver.isOs(name);
	}

	public OsResolver getOsResolver()
	{
		return osResolver;
	}
}
