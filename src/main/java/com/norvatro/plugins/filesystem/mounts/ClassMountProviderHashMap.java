/*
 * Concrete HashMap implementation of ClassMountProviderMap, mapping each class key to a list of
 * MountProvider instances.
 */
package com.norvatro.plugins.filesystem.mounts;

import com.norvatro.plugins.filesystem.mounts.api.MountProvider;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("serial")
public class ClassMountProviderHashMap extends HashMap<Class<?>, List<MountProvider>> implements ClassMountProviderMap 
{
}
