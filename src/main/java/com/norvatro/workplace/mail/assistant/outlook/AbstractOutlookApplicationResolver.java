/*
 * Finds Outlook installations by reading each version subkey of the local machine's Office
 * registry branch, following supported ones to their Outlook\InstallRoot Path value and keeping
 * the paths that exist, keyed by absolute path with the major version as value. Subclasses choose
 * the accepted version and build the application object. Every public call re-reads the registry;
 * no state is kept between calls.
 */
package com.norvatro.workplace.mail.assistant.outlook;

import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.norvatro.assistant.integration.ApplicationResolver;
import com.norvatro.assistant.integration.ApplicationVersion;
import com.norvatro.osgi.services.Logger;
import com.norvatro.util.IterableEnumeration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractOutlookApplicationResolver
		implements ApplicationResolver {

	private static final Logger logger = Logger
			.getLogger(AbstractOutlookApplicationResolver.class);

	private static final String OFFICE_REGISTRY_KEY = "SOFTWARE\\Microsoft\\Office";
	/**
	 * Must match the whole subkey name, such as "11.0" or "12", capturing the leading digits as
	 * group 1.
	 */
	private static final Pattern VERSION_PATTERN = Pattern
			.compile("(\\d+)(\\.\\d+)?");
	protected static final String EXE_NAME = "OUTLOOK.EXE";

	@Override
	public List<AbstractOutlookApplication> autoDetect() {
		List<AbstractOutlookApplication> installs =
				new ArrayList<AbstractOutlookApplication>();

		// Keys are distinct absolute paths, so one application is built per directory, in
		// unspecified HashMap order.
		Map<String, Integer> installRoots = getInstallRoots();
		for (Map.Entry<String, Integer> installRootEntry : installRoots
				.entrySet()) {
			installs.add(createApplication(installRootEntry.getValue(),
					new File(installRootEntry.getKey())));
		}
		return installs;
	}

	private Map<String, Integer> getInstallRoots() {
		// If two version keys report the same path, the later one enumerated overwrites the
		// earlier version.
		Map<String, Integer> installRoots = new HashMap<String, Integer>();
		try {
			// open with read access
			RegistryKey officesKey = Registry.openSubkey(
					Registry.HKEY_LOCAL_MACHINE, OFFICE_REGISTRY_KEY,
					1);
			if (officesKey != null) {
				try {
				for (String keyName : new IterableEnumeration<String>(
						officesKey.keyElements())) {
					if (logger.isDebugEnabled()) {
						logger.debug("Inspecting key " + OFFICE_REGISTRY_KEY
								+ "\\" + keyName);
					}
					// "11.0" gives 11; a non-numeric name gives -1, which both resolvers here
					// reject.
					int majorVersion = parseMajor(keyName);
					if (!supportsVersion(majorVersion)) {
						continue;
					}

					File installRoot = extractInstalledPath(officesKey, keyName);
					// A path missing from disk is logged and skipped.
					if (installRoot != null && installRoot.exists()) {
						if (logger.isDebugEnabled()) {
							logger.debug("Reported installation path "
									+ installRoot.getAbsolutePath()
									+ " exists");
						}
						String installPath = installRoot.getAbsolutePath();
						installRoots.put(installPath, majorVersion);
					} else {
						if (logger.isDebugEnabled()) {
							if (installRoot == null) {
								logger.debug("No installation path found");
							} else {
								logger.debug("Reported installation path "
										+ installRoot.getAbsolutePath()
										+ " does not exist");
							}
						}
					}
				}
				} finally {
					officesKey.closeKey();
				}
			} else {
				// No Microsoft Office installation found
				if (logger.isDebugEnabled()) {
					logger.debug("Main office registry key not found");
				}
			}
		} catch (Exception e) {
			// Failures are logged and whatever roots were gathered before them are still returned,
			// so callers get a partial or empty map rather than an exception.
			logger.error("Failed to search the registry for office installations", e);
		}
		return installRoots;
	}

	/**
	 * One registry snapshot serves both the check and the version lookup passed to
	 * buildApplication; null when not resolvable.
	 */
	public AbstractOutlookApplication resolveApplication(File exeLocation) {
		Map<String, Integer> installRoots = getInstallRoots();

		if (isResolvable(installRoots, exeLocation)) {
			return buildApplication(installRoots.get(exeLocation.getParentFile()
					.getAbsolutePath()), exeLocation);
		}
		return null;
	}

	public boolean containsResolvableApplication(File exeLocation) {
		Map<String, Integer> installRoots = getInstallRoots();
		return isResolvable(installRoots, exeLocation);
	}

	public ApplicationVersion getMinimalVersion() {
		return null;
	}

	public boolean containsSupportedVersion(File installLocation) {
		return containsResolvableApplication(installLocation);
	}

	private boolean isResolvable(Map<String, Integer> installRoots,
			File exeLocation) {
		// Needs an existing file named OUTLOOK.EXE in any letter case whose parent's absolute path
		// equals a registry root exactly, since the lookup is a plain string key.
		if (exeLocation.isFile() && exeLocation.getName().equalsIgnoreCase(EXE_NAME)) {
			String installPath = exeLocation.getParentFile().getAbsolutePath();
			if (!installRoots.containsKey(installPath)) {
				return false;
			}
			int majorVersion = installRoots.get(installPath);
			return supportsVersion(majorVersion);
		}
		return false;
	}

	/**
	 * Only the directory was checked to exist, not the executable inside it.
	 */
	private AbstractOutlookApplication createApplication(int majorVersion,
			File installPath) {
		return buildApplication(majorVersion,
				new File(installPath, EXE_NAME));
	}

	/**
	 * Used both to filter registry keys and when checking a given executable.
	 */
	protected abstract boolean supportsVersion(int majorVersion);

	protected abstract AbstractOutlookApplication buildApplication(
			int majorVersion, File pathToExe);

	private File extractInstalledPath(RegistryKey officesKey,
			String versionKeyName) throws RegistryException {
		RegistryKey installRootKey = Registry.openSubkey(
				officesKey,
				versionKeyName + "\\Outlook\\InstallRoot",
				1);
		if (installRootKey != null) {
			try {
				String pathValue = safeGetStringValue(installRootKey, "Path");
				if (pathValue != null) {
					return new File(pathValue);
				}
			} finally {
				installRootKey.closeKey();
			}
		}
		return null;
	}

	/**
	 * Checks that the name is among the key's value names before reading it, returning null when
	 * it is absent.
	 */
	private String safeGetStringValue(RegistryKey key, String valueName)
			throws RegistryException {
		for (String currValueName : new IterableEnumeration<String>(
				key.valueElements())) {
			if (valueName.equals(currValueName)) {
				return key.getStringValue(valueName);
			}
		}
		return null;
	}

	private int parseMajor(String versionString) {
		Matcher matcher = VERSION_PATTERN.matcher(versionString);
		if (matcher.matches()) {
			return Integer.parseInt(matcher.group(1));
		}
		return -1;
	}
}
