package com.norvatro.plugins.discussions.forum.impl.sqlmap;

import com.norvatro.plugins.discussions.forum.ForumFactory;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.services.dao.impl.sqlmap.instrumentation.BaseLazyLoader;

/**
 * Lazy loading proxy for Forums.
 * 
 */
public class LazyForum extends BaseLazyLoader
{
    private final int id;

    public LazyForum(int id)
    {
        this.id = id;
        // Registers the id as an initial proxy value alongside the field that load uses.
        setInitialValue("id", id);
    }

    @Override
    protected Class<?> getSuperClass()
    {
        return ForumImpl.class;
    }

    @Override
    protected Object load() throws Exception
    {
        // Loads through the factory singleton, keyed by the id given at construction.
        return ForumFactory.getInstance().getForum(id);
    }
    
    /**
     * Convenience method for generating an instance of lazy forum.
     */
    public static Object getInstance(int id)
    {
        return BaseLazyLoader.newInstance(new LazyForum(id));
    }
}
