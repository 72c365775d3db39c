package com.norvatro.kernel.search.config;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The class loader Compass uses for mapped classes and mapping resources. It asks its delegates
 * (the server's own loader and one per bundle with search mappings) in the order they were added,
 * and the first that knows a class or resource answers. Delegates come and go with bundles while
 * Compass may be loading, so the list is safe to change at any time.
 */
public class CompassClassLoader extends ClassLoader {

    private final List<SearchConfigClassLoader> delegates = new CopyOnWriteArrayList<SearchConfigClassLoader>();

    /**
     * Only the platform's own classes come before the delegates.
     */
    public CompassClassLoader() {
        super(null);
    }

    public void addDelegate(final SearchConfigClassLoader delegate) {
        delegates.add(delegate);
    }

    /**
     * Removes the delegate; a delegate that was never added (or null) changes nothing.
     */
    public void removeDelegate(final SearchConfigClassLoader delegate) {
        delegates.remove(delegate);
    }

    @Override
    protected Class<?> findClass(final String name) throws ClassNotFoundException {
        for (SearchConfigClassLoader delegate : delegates) {
            try {
                return delegate.loadClass(name);
            } catch (ClassNotFoundException e) {
                // try the next delegate
            }
        }
        throw new ClassNotFoundException(name);
    }

    @Override
    protected URL findResource(final String name) {
        for (SearchConfigClassLoader delegate : delegates) {
            URL url = delegate.getResource(name);
            if (url != null) {
                return url;
            }
        }
        return null;
    }
}
