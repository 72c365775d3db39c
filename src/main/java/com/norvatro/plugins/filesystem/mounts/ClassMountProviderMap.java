/*
 * Map type binding class keys to lists of MountProvider objects.
 */
package com.norvatro.plugins.filesystem.mounts;

import com.norvatro.plugins.filesystem.mounts.api.MountProvider;

import java.util.List;
import java.util.Map;

public interface ClassMountProviderMap extends Map<Class<?>, List<MountProvider>> 
{
}
