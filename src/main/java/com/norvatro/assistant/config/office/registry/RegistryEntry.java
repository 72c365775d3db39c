/*
 * Records, for one application, which extension descriptors are installed and in which workplaces
 * each one is installed. Each PluginEntry pairs a descriptor with its set of workplace ids. The
 * outer class finds entries either by descriptor equality or by id plus workplace, and it adds and
 * removes workplace ids. An entry is dropped once its last workplace id is gone, so isEmpty
 * reports when the application has no installed plugins left.
 */
package com.norvatro.assistant.config.office.registry;

import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

class RegistryEntry
{
	final Application application;
	/**
	 * PluginEntry does not override equals or hashCode, so this set holds entries by identity. A
	 * descriptor gets only one entry because addWorkplaceId looks up an existing entry before
	 * creating a new one.
	 */
	final Set<PluginEntry> plugins = new HashSet<PluginEntry>();

	RegistryEntry(String workplaceId, Application application, ApplicationExtensionDescriptor plugin)
	{
		this.application = application;
		plugins.add(new PluginEntry(workplaceId, plugin));
	}

	Set<ApplicationExtensionDescriptor> getPlugins()
	{
		HashSet<ApplicationExtensionDescriptor> result = new HashSet<ApplicationExtensionDescriptor>();
		for (PluginEntry e : plugins)
		{
			result.add(e.plugin);
		}
		return result;
	}

	/**
	 * Returns a copy, so callers can change the result without touching the entry; an unknown
	 * descriptor gives an empty set.
	 */
	Set<String> getWorkplaceIds(ApplicationExtensionDescriptor plugin)
	{
		HashSet<String> result = new HashSet<String>();
		PluginEntry entry = getPluginEntry(plugin);
		if (entry != null)
		{
			result.addAll(entry.workplaceIds);
		}
		return result;
	}

	boolean isEmpty()
	{
		return plugins.isEmpty();
	}

	ApplicationExtensionDescriptor getInstalledPlugin(String pluginId, String workplaceId)
	{
		PluginEntry entry = getPluginEntry(pluginId, workplaceId);
		if (entry == null)
		{
			return null;
		}
		return entry.plugin;
	}

	/**
	 * Matches on id alone across all workplaces; if several entries share an id, which version is
	 * returned follows HashSet iteration order.
	 */
	String getInstalledVersion(String pluginId)
	{
		for (PluginEntry entry : plugins)
		{
			if (entry.plugin.getId().equals(pluginId))
			{
				return entry.plugin.getVersion();
			}
		}
		return null;
	}

	void remove(String pluginId)
	{
		// Iterates over a copy because removing from plugins while iterating it directly would
		// throw ConcurrentModificationException.
		LinkedList<PluginEntry> temp = new LinkedList<PluginEntry>(plugins);
		for (PluginEntry entry : temp)
		{
			if (entry.plugin.getId().equals(pluginId))
			{
				plugins.remove(entry);
			}
		}
	}

	PluginEntry getPluginEntry(ApplicationExtensionDescriptor plugin)
	{
		for (PluginEntry e : plugins)
		{
			if (e.plugin.equals(plugin))
			{
				return e;
			}
		}
		return null;
	}

	PluginEntry getPluginEntry(String pluginId, String workplaceId)
	{
		for (PluginEntry e : plugins)
		{
			if (e.plugin.getId().equals(pluginId))
			{
				if (e.hasWorkplaceId(workplaceId))
				{
					return e;
				}
			}
		}
		return null;
	}

	void addWorkplaceId(ApplicationExtensionDescriptor plugin, String workplaceId)
	{
		PluginEntry entry = getPluginEntry(plugin);
		if (entry == null)
		{
			entry = new PluginEntry(workplaceId, plugin);
			plugins.add(entry);
		}
		else
		{
			entry.addWorkplaceId(workplaceId);
		}
	}

	/**
	 * Returns true only when the entry lost its last workplace and was dropped. For example, with
	 * ids {a, b}, removing a leaves {b} and returns false; removing b then empties the entry and
	 * returns true.
	 */
	boolean removeWorkplaceId(ApplicationExtensionDescriptor plugin, String workplaceId)
	{
		PluginEntry entry = getPluginEntry(plugin);
		if (entry == null)
		{
			return false;
		}

		boolean remove = entry.removeWorkplaceId(workplaceId);
		if (remove)
		{
			plugins.remove(entry);
		}
		return remove;
	}

	boolean isOnlyWorkplaceId(ApplicationExtensionDescriptor plugin, String workplaceId)
	{
		PluginEntry e = getPluginEntry(plugin);
		if (e == null)
		{
			return false;
		}
		return e.isOnlyWorkplaceId(workplaceId);
	}

	boolean hasWorkplaceId(ApplicationExtensionDescriptor plugin, String workplaceId)
	{
		PluginEntry e = getPluginEntry(plugin);
		if (e == null)
		{
			return false;
		}
		return e.hasWorkplaceId(workplaceId);
	}

	void removeAll(String workplaceId)
	{
		LinkedList<PluginEntry> temp = new LinkedList<PluginEntry>(plugins);
		for (PluginEntry entry : temp)
		{
			if (entry.removeWorkplaceId(workplaceId))
			{
				plugins.remove(entry);
			}
		}
	}

	class PluginEntry
	{
		final ApplicationExtensionDescriptor plugin;
		final Set<String> workplaceIds = new HashSet<String>();

		public PluginEntry(String workplaceId, ApplicationExtensionDescriptor plugin)
		{
			this.plugin = plugin;
			addWorkplaceId(workplaceId);
		}

		void addWorkplaceId(String workplaceId)
		{
			workplaceIds.add(workplaceId);
		}

		boolean removeWorkplaceId(String workplaceId)
		{
			workplaceIds.remove(workplaceId);
			return workplaceIds.isEmpty();
		}

		boolean isOnlyWorkplaceId(String workplaceId)
		{
			return workplaceIds.size() == 1 && hasWorkplaceId(workplaceId);
		}

		boolean hasWorkplaceId(String workplaceId)
		{
			return workplaceIds.contains(workplaceId);
		}
	}
}
