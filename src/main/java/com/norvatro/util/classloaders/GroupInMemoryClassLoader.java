package com.norvatro.util.classloaders;

import java.security.ProtectionDomain;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A class loader for classes held in memory, in named groups that can be added and removed while
 * the loader is in use (for example one group per jar, see {@link JarClassReader}). A group holds
 * either class file bytes, which this loader defines on first use, or classes already loaded
 * elsewhere, which it hands out as they are so both sides share them. The parent is asked first;
 * then the groups are searched in the order they were added.
 * <p>
 * Removing a group keeps classes of it already defined by this loader, since a class cannot be
 * undefined; it only stops further classes from being found in it.
 */
public class GroupInMemoryClassLoader extends ClassLoader {

    private final ProtectionDomain protectionDomain;

    private final Map<String, Map<String, byte[]>> classBytes = new LinkedHashMap<String, Map<String, byte[]>>();

    private final Map<String, Map<String, Class<?>>> sharedClasses = new LinkedHashMap<String, Map<String, Class<?>>>();

    /**
     * @param protectionDomain the domain the defined classes belong to; null for the default
     *            domain
     */
    public GroupInMemoryClassLoader(ClassLoader parent, ProtectionDomain protectionDomain) {
        super(parent);
        this.protectionDomain = protectionDomain;
    }

    /**
     * Adds (or, for a name already in use, replaces) a group of class files.
     *
     * @param classes the class file bytes keyed by binary class name
     */
    public synchronized void addClassGroup(String name, Map<String, byte[]> classes) {
        removeClassGroup(name);
        classBytes.put(name, new LinkedHashMap<String, byte[]>(classes));
    }

    /**
     * Adds (or, for a name already in use, replaces) a group of classes loaded elsewhere, to be
     * shared.
     */
    public synchronized void addClassGroup(String name, List<Class<?>> classes) {
        removeClassGroup(name);
        Map<String, Class<?>> byName = new LinkedHashMap<String, Class<?>>();
        for (Class<?> type : classes) {
            byName.put(type.getName(), type);
        }
        sharedClasses.put(name, byName);
    }

    /**
     * Removes the group with the given name, if there is one.
     */
    public synchronized void removeClassGroup(String name) {
        classBytes.remove(name);
        sharedClasses.remove(name);
    }

    @Override
    protected synchronized Class<?> findClass(String name) throws ClassNotFoundException {
        for (Map<String, Class<?>> group : sharedClasses.values()) {
            Class<?> shared = group.get(name);
            if (shared != null) {
                return shared;
            }
        }
        for (Map<String, byte[]> group : classBytes.values()) {
            byte[] bytes = group.get(name);
            if (bytes != null) {
                return defineClass(name, bytes, 0, bytes.length, protectionDomain);
            }
        }
        throw new ClassNotFoundException(name);
    }

    @Override
    public synchronized String toString() {
        return getClass().getName() + classBytes.keySet() + sharedClasses.keySet();
    }

}
