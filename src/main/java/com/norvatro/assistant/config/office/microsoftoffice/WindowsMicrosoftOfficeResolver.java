/*
 * Finds installed office suites of supported releases by walking the child keys of the office key
 * under HKEY_LOCAL_MACHINE in the Windows registry. Each child key name is parsed into a
 * MicrosoftOfficeVersion, and its Common\InstallRoot Path value is read. autoDetect turns each
 * existing install root that has at least one available application into an install object.
 * resolveApplication, containsResolvableApplication and containsSupportedVersion work the other
 * way, mapping a directory back to a release by comparing canonical paths against the registry
 * entries. Each registry key the code opens is opened read-only and closed in a finally block.
 */
package com.norvatro.assistant.config.office.microsoftoffice;

import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.norvatro.assistant.config.office.AbstractOfficeApplication;
import com.norvatro.assistant.config.office.OfficeApplicationResolver;
import com.norvatro.assistant.integration.ApplicationVersion;
import com.norvatro.assistant.offices.api.OfficeType;
import com.norvatro.util.IterableEnumeration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class WindowsMicrosoftOfficeResolver implements OfficeApplicationResolver
{
	private static final Logger logger = Logger.getLogger(WindowsMicrosoftOfficeResolver.class);

	/**
	 * Relative to HKEY_LOCAL_MACHINE; each child key whose name MicrosoftOfficeVersion.parse
	 * accepts describes one installed release.
	 */
	private static final String OFFICE_REGISTRY_KEY = "SOFTWARE\\Microsoft\\Office";

	/**
	 * Never throws: a registry or I/O failure is logged and the installs gathered so far are
	 * returned, so a failure part-way gives a partial list, and a missing top key gives an empty
	 * one.
	 */
	public List<AbstractOfficeApplication> autoDetect()
	{
		List<AbstractOfficeApplication> installs = new ArrayList<AbstractOfficeApplication>();
		try
		{
			// access mode 1: read
			RegistryKey officesKey = Registry.openSubkey(Registry.HKEY_LOCAL_MACHINE, OFFICE_REGISTRY_KEY, 1);
			if (officesKey != null)
			{
				try
				{
				// Child key names that parse to null are skipped with no debug line about a
				// version.
				for (Iterator iterator = new IterableEnumeration(officesKey.keyElements()).iterator(); iterator.hasNext();)
				{
					String keyName = (String) iterator.next();
					if (logger.isDebugEnabled())
					{
						logger.debug("Inspecting key " + OFFICE_REGISTRY_KEY + "\\" + keyName);
					}
					MicrosoftOfficeVersion version = MicrosoftOfficeVersion.parse(keyName);

					if (logger.isDebugEnabled() && version != null)
					{
						logger.debug("Found version " + version.getDisplayName() + ", supported: " + isSupportedVersion(version));
					}

					if (version != null && isSupportedVersion(version))
					{
						File installRoot = extractInstalledPath(officesKey, keyName);

						// The registry can name a directory that no longer exists, so existence is
						// checked before the directory is probed for applications.
						if (installRoot != null && installRoot.exists())
						{
							if (logger.isDebugEnabled())
							{
								logger.debug("Reported installation path " + installRoot.getAbsolutePath() + " exists");
							}
							// Kept only if the install object built for this root reports at least
							// one available application. REL_2000 passes isSupportedVersion but is
							// built as MicrosoftOfficeUnsupportedInstall, so whether it is kept
							// depends on what that class reports.
							if (isValidOfficeInstallVersion(version, installRoot))
							{
								installs.add(getOfficeInstall(version, installRoot));
							}
							else
							{
								if (logger.isDebugEnabled())
								{
									logger.debug("Installation path " + installRoot.getAbsolutePath() + " does not contain any supported applications");
								}
							}
						}
						else if (logger.isDebugEnabled())
						{
							if (installRoot == null)
							{
								logger.debug("No installation path found");
							}
							else
							{
								logger.debug("Reported installation path " + installRoot.getAbsolutePath() + " does not exist");
							}
						}
					}
				}
				}
				finally
				{
					officesKey.closeKey();
				}
			}
			else if (logger.isDebugEnabled())
			{
				logger.debug("Main office registry key not found");
			}
		}
		catch (Exception e)
		{
			logger.error("Failed to search the registry for office installations", e);
		}
		return installs;
	}

	/**
	 * REL_XP and REL_2003 share the classic install type and REL_2007 has its own. Every other
	 * release, REL_2000 included, falls through to MicrosoftOfficeUnsupportedInstall.
	 */
	private WindowsMicrosoftOfficeInstall getOfficeInstall(MicrosoftOfficeVersion version, File installRoot)
	{
		if (version == MicrosoftOfficeVersion.REL_2003 || version == MicrosoftOfficeVersion.REL_XP)
		{
			return new MicrosoftOfficeClassicInstall(installRoot, version);
		}
		else if (version == MicrosoftOfficeVersion.REL_2007)
		{
			return new MicrosoftOffice2007Install(installRoot);
		}

		return new MicrosoftOfficeUnsupportedInstall(installRoot, version);
	}

	/**
	 * Reads the Path value of the release's Common\InstallRoot subkey. Returns null when the
	 * subkey or the value is absent, and does not check that the directory exists.
	 */
	private File extractInstalledPath(RegistryKey officesKey, String officeKeyName) throws RegistryException
	{
		RegistryKey installRootKey = Registry.openSubkey(officesKey, officeKeyName + "\\Common\\InstallRoot", 1);
		if (installRootKey != null)
		{
			try
			{
				String pathValue = safeGetStringValue(installRootKey, "Path");
				if (pathValue != null)
				{
					return new File(pathValue);
				}
			}
			finally
			{
				installRootKey.closeKey();
			}
		}
		return null;
	}

	/**
	 * Scans the value names first, so a missing value returns null without reaching
	 * getStringValue. The match uses equals, so it is case-sensitive.
	 */
	private String safeGetStringValue(RegistryKey key, String valueName) throws RegistryException
	{
		for (Iterator iterator = new IterableEnumeration(key.valueElements()).iterator(); iterator.hasNext();)
		{
			String currValueName = (String) iterator.next();
			if (valueName.equals(currValueName))
			{
				return key.getStringValue(valueName);
			}
		}
		return null;
	}

	/**
	 * Walks the registry again and returns the first parsed release whose install root has the
	 * same canonical path as the given directory, or null. Releases are not filtered for support
	 * here. The canonical comparison lets a relative path or one with . and .. segments match the
	 * registry path.
	 */
	private MicrosoftOfficeVersion getOfficeVersion(File path) throws RegistryException, IOException
	{
		RegistryKey officesKey = Registry.openSubkey(Registry.HKEY_LOCAL_MACHINE, OFFICE_REGISTRY_KEY, 1);
		if (officesKey != null)
		{
			try
			{
			for (Iterator iterator = new IterableEnumeration(officesKey.keyElements()).iterator(); iterator.hasNext();)
			{
				String keyName = (String) iterator.next();
				MicrosoftOfficeVersion version = MicrosoftOfficeVersion.parse(keyName);
				if (version == null)
				{
					continue;
				}
				File installRoot = extractInstalledPath(officesKey, keyName);
				if (installRoot != null && installRoot.getCanonicalFile().equals(path.getCanonicalFile()))
				{
					return version;
				}
			}
			}
			finally
			{
				officesKey.closeKey();
			}
		}
		return null;
	}

	public ApplicationVersion getMinimalVersion()
	{
		return null;
	}

	/**
	 * True when the directory exists and the registry lists any parsed release at it, supported or
	 * not. Lookup errors are logged and give false.
	 */
	public boolean containsResolvableApplication(File path)
	{
		if (path.exists() && path.isDirectory())
		{
			try
			{
				return getOfficeVersion(path) != null;
			}
			catch (Exception e)
			{
				logger.error(e.getMessage(), e);
			}
		}
		return false;
	}

	/**
	 * A null version, meaning the directory is unknown to the registry, gives false before
	 * isSupportedVersion is reached.
	 */
	private boolean isValidOfficeInstallVersion(MicrosoftOfficeVersion version, File path)
	{
		return version == null ? false : (isSupportedVersion(version) && hasSupportedApplications(version, path));
	}

	/**
	 * Stricter than containsResolvableApplication: the release must also be supported and have at
	 * least one available application. It does not first check that path is a directory.
	 */
	public boolean containsSupportedVersion(File path)
	{
		MicrosoftOfficeVersion version;
		try
		{
			version = getOfficeVersion(path);
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(), e);
			return false;
		}
		return isValidOfficeInstallVersion(version, path);
	}

	/**
	 * Builds an install object only to ask it for its applications; a missing directory returns
	 * false without building one.
	 */
	private boolean hasSupportedApplications(MicrosoftOfficeVersion version, File path)
	{
		if (!path.exists())
		{
			return false;
		}
		WindowsMicrosoftOfficeInstall officeInstall = getOfficeInstall(version, path);
		return officeInstall.getAvailableApplications().length > 0;
	}

	/**
	 * Returns null on a lookup failure, an unknown directory or an unsupported release. Unlike
	 * autoDetect, it does not require any available application.
	 */
	public WindowsMicrosoftOfficeInstall resolveApplication(File path)
	{
		MicrosoftOfficeVersion version;
		try
		{
			version = getOfficeVersion(path);
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(), e);
			return null;
		}
		return (version == null || !isSupportedVersion(version)) ? null : getOfficeInstall(version, path);
	}

	/**
	 * Only the four releases listed are accepted; any other constant returns false.
	 */
	private boolean isSupportedVersion(MicrosoftOfficeVersion version)
	{
		switch (version)
		{
			case REL_2000:
			case REL_XP:
			case REL_2003:
			case REL_2007:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Returns the classic office type id for every release this resolver handles, REL_2007
	 * included.
	 */
	public String getTypeIdentifier()
	{
		return OfficeType.MICROSOFT_OFFICE_CLASSIC.getId();
	}
}
