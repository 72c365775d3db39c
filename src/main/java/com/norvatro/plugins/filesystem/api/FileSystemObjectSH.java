package com.norvatro.plugins.filesystem.api;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.SecurityProvider;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.lang.reflect.Method;
import java.util.Date;

/**
 * Static access checks for FileSystemObject methods. Every check follows the same steps: build a
 * key, resolve the Method once per runtime class and cache it, then ask the SecurityProvider's
 * method access controller. A new check must use the same key format, or it may miss or overlap
 * existing entries.
 */
public final class FileSystemObjectSH
{
    /**
     * Shared by all checks in this class. Keys carry the full class and parameter type names, so
     * entries for different methods and subclasses do not overlap.
     */
    private static Cache<String, Method> methodCache = CacheFactory.createCache("DomainHelperMethodCache");

    /**
     * Checks whether the current user has access to the method <code>getRelativePath(com.norvatro.plugins.filesystem.mounts.api.IMount mount)</code> on the provided resource.
     * @see FileSystemObject#getRelativePath(com.norvatro.plugins.filesystem.mounts.api.IMount mount)
     * */
    public static final boolean mayGetRelativePath(FileSystemObject resource,IMount mount)
    {

        Method m;
        // The key is the runtime class name, the method name and each parameter type followed by a
        // comma. For example, a resource of class x.Dir gives
        // "x.Dir.getRelativePath(com.norvatro.plugins.filesystem.mounts.api.IMount,)". The
        // parameter types keep the two getRelativePath overloads apart, and the runtime class
        // keeps subclasses from sharing an entry. A null resource throws NullPointerException
        // here, before any access check runs.
        String cacheKey=resource.getClass().getName()+".getRelativePath("+"com.norvatro.plugins.filesystem.mounts.api.IMount,"+")";
        m=methodCache.retrieve(cacheKey);
        // A null result means a miss and triggers the reflective lookup. Concurrent misses for the
        // same key may each look up and store, which only repeats the work.
        if(m==null)
        {
            try
            {
                m=resource.getClass().getMethod("getRelativePath",IMount.class );
                // getMethod also returns inherited public methods. When the method comes from a
                // supertype, it is fetched again from that declaring class. The Method given to
                // the access controller then belongs to the class that declares it, not to the
                // runtime subclass that was queried.
                if(m.getDeclaringClass()!=resource.getClass())
                {
                    m=m.getDeclaringClass().getMethod(m.getName(),m.getParameterTypes());
                }
            }
            catch(NoSuchMethodException e)
            {
                // getMethod only sees public methods, so a non-public or renamed target fails here
                // with an unchecked exception instead of returning false. Nothing is cached in
                // that case, so the next call retries the lookup.
                throw new RuntimeException("Method lookup failed",e);
            }
            methodCache.store(cacheKey,m);
        }

        // The target method is not invoked. The controller gets the Method, the instance and the
        // arguments, so it can decide per object and per argument value. The array order must
        // match the parameter order of m.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m,resource,new Object[]{mount});
    }

    /**
     * Checks whether the current user has access to the method <code>getRelativePath(com.norvatro.plugins.filesystem.directories.api.IDirectory directory)</code> on the provided resource.
     * @see FileSystemObject#getRelativePath(com.norvatro.plugins.filesystem.directories.api.IDirectory directory)
     * */
    public static final boolean mayGetRelativePath(FileSystemObject resource,IDirectory directory)
    {

        Method m;
        // This key differs from the IMount overload only in the parameter type name, which is what
        // keeps the two cached Methods separate.
        String cacheKey=resource.getClass().getName()+".getRelativePath("+"com.norvatro.plugins.filesystem.directories.api.IDirectory,"+")";
        m=methodCache.retrieve(cacheKey);
        if(m==null)
        {
            try
            {
                m=resource.getClass().getMethod("getRelativePath",IDirectory.class );
                if(m.getDeclaringClass()!=resource.getClass())
                {
                    m=m.getDeclaringClass().getMethod(m.getName(),m.getParameterTypes());
                }
            }
            catch(NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed",e);
            }
            methodCache.store(cacheKey,m);
        }

        // directory is passed so the controller can judge the relative path request against the
        // directory named by the caller.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m,resource,new Object[]{directory});
    }

    /**
     * Checks whether the current user has access to the method <code>getAbsolutePathComponents()</code> on the provided resource.
     * @see FileSystemObject#getAbsolutePathComponents()
     * */
    public static final boolean mayGetAbsolutePathComponents(FileSystemObject resource)
    {

        Method m;
        String cacheKey=resource.getClass().getName()+".getAbsolutePathComponents("+")";
        m=methodCache.retrieve(cacheKey);
        if(m==null)
        {
            try
            {
                m=resource.getClass().getMethod("getAbsolutePathComponents" );
                if(m.getDeclaringClass()!=resource.getClass())
                {
                    m=m.getDeclaringClass().getMethod(m.getName(),m.getParameterTypes());
                }
            }
            catch(NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed",e);
            }
            methodCache.store(cacheKey,m);
        }

        // No-argument methods pass an empty array, never null.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m,resource,new Object[]{});
    }

    /**
     * Checks whether the current user has access to the method <code>setLastModification(com.norvatro.plugins.usermanagement.user.api.User user, Date date)</code> on the provided resource.
     * @see FileSystemObject#setLastModification(com.norvatro.plugins.usermanagement.user.api.User user, Date date)
     * */
    public static final boolean maySetLastModification(FileSystemObject resource,User user, Date date)
    {

        Method m;
        // Both parameter types appear in declaration order, each comma-terminated:
        // "...setLastModification(com.norvatro.plugins.usermanagement.user.api.User,java.util.Date,)".
        String cacheKey=resource.getClass().getName()+".setLastModification("+"com.norvatro.plugins.usermanagement.user.api.User,"+"java.util.Date,"+")";
        m=methodCache.retrieve(cacheKey);
        if(m==null)
        {
            try
            {
                // The parameter classes must match the declared signature exactly; getMethod does
                // not match supertypes or subtypes of User or Date.
                m=resource.getClass().getMethod("setLastModification",User.class , Date.class );
                if(m.getDeclaringClass()!=resource.getClass())
                {
                    m=m.getDeclaringClass().getMethod(m.getName(),m.getParameterTypes());
                }
            }
            catch(NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed",e);
            }
            methodCache.store(cacheKey,m);
        }

        // user and date are passed in the same order as the Method's parameters, so the controller
        // can inspect the values that would be written.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m,resource,new Object[]{user,date});
    }

    /**
     * Checks whether the current user has access to the method <code>getName()</code> on the provided resource.
     * @see FileSystemObject#getName()
     * */
    public static final boolean mayGetName(FileSystemObject resource)
    {

        Method m;
        String cacheKey=resource.getClass().getName()+".getName("+")";
        m=methodCache.retrieve(cacheKey);
        if(m==null)
        {
            try
            {
                m=resource.getClass().getMethod("getName" );
                if(m.getDeclaringClass()!=resource.getClass())
                {
                    m=m.getDeclaringClass().getMethod(m.getName(),m.getParameterTypes());
                }
            }
            catch(NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed",e);
            }
            methodCache.store(cacheKey,m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m,resource,new Object[]{});
    }

    /**
     * Checks whether the current user has access to the method <code>getAbsolutePath()</code> on the provided resource.
     * @see FileSystemObject#getAbsolutePath()
     * */
    public static final boolean mayGetAbsolutePath(FileSystemObject resource)
    {

        Method m;
        String cacheKey=resource.getClass().getName()+".getAbsolutePath("+")";
        m=methodCache.retrieve(cacheKey);
        if(m==null)
        {
            try
            {
                m=resource.getClass().getMethod("getAbsolutePath" );
                if(m.getDeclaringClass()!=resource.getClass())
                {
                    m=m.getDeclaringClass().getMethod(m.getName(),m.getParameterTypes());
                }
            }
            catch(NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed",e);
            }
            methodCache.store(cacheKey,m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m,resource,new Object[]{});
    }

    /**
     * Checks whether the current user has access to the method <code>isAncestorOf(com.norvatro.plugins.filesystem.api.FileSystemObject other)</code> on the provided resource.
     * @see FileSystemObject#isAncestorOf(com.norvatro.plugins.filesystem.api.FileSystemObject other)
     * */
    public static final boolean mayIsAncestorOf(FileSystemObject resource,FileSystemObject other)
    {

        Method m;
        String cacheKey=resource.getClass().getName()+".isAncestorOf("+"com.norvatro.plugins.filesystem.api.FileSystemObject,"+")";
        m=methodCache.retrieve(cacheKey);
        if(m==null)
        {
            try
            {
                m=resource.getClass().getMethod("isAncestorOf",FileSystemObject.class );
                if(m.getDeclaringClass()!=resource.getClass())
                {
                    m=m.getDeclaringClass().getMethod(m.getName(),m.getParameterTypes());
                }
            }
            catch(NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed",e);
            }
            methodCache.store(cacheKey,m);
        }

        // other is passed so the controller can take the compared object into account as well as
        // resource.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m,resource,new Object[]{other});
    }

    /**
     * Checks whether the current user has access to the method <code>getId()</code> on the provided resource.
     * @see FileSystemObject#getId()
     * */
    public static final boolean mayGetId(FileSystemObject resource)
    {

        Method m;
        String cacheKey=resource.getClass().getName()+".getId("+")";
        m=methodCache.retrieve(cacheKey);
        if(m==null)
        {
            try
            {
                m=resource.getClass().getMethod("getId" );
                if(m.getDeclaringClass()!=resource.getClass())
                {
                    m=m.getDeclaringClass().getMethod(m.getName(),m.getParameterTypes());
                }
            }
            catch(NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed",e);
            }
            methodCache.store(cacheKey,m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m,resource,new Object[]{});
    }

    /**
     * Checks whether the current user has access to the method <code>delete()</code> on the provided resource.
     * @see FileSystemObject#delete()
     * */
    public static final boolean mayDelete(FileSystemObject resource)
    {

        Method m;
        String cacheKey=resource.getClass().getName()+".delete("+")";
        m=methodCache.retrieve(cacheKey);
        if(m==null)
        {
            try
            {
                m=resource.getClass().getMethod("delete" );
                if(m.getDeclaringClass()!=resource.getClass())
                {
                    m=m.getDeclaringClass().getMethod(m.getName(),m.getParameterTypes());
                }
            }
            catch(NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed",e);
            }
            // A Method is cached per runtime class, so a later call on the same subclass skips the
            // reflective lookup.
            methodCache.store(cacheKey,m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m,resource,new Object[]{});
    }

    /**
     * Checks whether the current user has access to the method <code>getCreationDate()</code> on the provided resource.
     * @see FileSystemObject#getCreationDate()
     * */
    public static final boolean mayGetCreationDate(FileSystemObject resource)
    {

        Method m;
        String cacheKey=resource.getClass().getName()+".getCreationDate("+")";
        m=methodCache.retrieve(cacheKey);
        if(m==null)
        {
            try
            {
                m=resource.getClass().getMethod("getCreationDate" );
                if(m.getDeclaringClass()!=resource.getClass())
                {
                    m=m.getDeclaringClass().getMethod(m.getName(),m.getParameterTypes());
                }
            }
            catch(NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed",e);
            }
            methodCache.store(cacheKey,m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m,resource,new Object[]{});
    }

    /**
     * Checks whether the current user has access to the method <code>getCreator()</code> on the provided resource.
     * @see FileSystemObject#getCreator()
     * */
    public static final boolean mayGetCreator(FileSystemObject resource)
    {

        Method m;
        String cacheKey=resource.getClass().getName()+".getCreator("+")";
        m=methodCache.retrieve(cacheKey);
        if(m==null)
        {
            try
            {
                m=resource.getClass().getMethod("getCreator" );
                if(m.getDeclaringClass()!=resource.getClass())
                {
                    m=m.getDeclaringClass().getMethod(m.getName(),m.getParameterTypes());
                }
            }
            catch(NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed",e);
            }
            methodCache.store(cacheKey,m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m,resource,new Object[]{});
    }

    /**
     * Checks whether the current user has access to the method <code>getLastModifier()</code> on the provided resource.
     * @see FileSystemObject#getLastModifier()
     * */
    public static final boolean mayGetLastModifier(FileSystemObject resource)
    {

        Method m;
        String cacheKey=resource.getClass().getName()+".getLastModifier("+")";
        m=methodCache.retrieve(cacheKey);
        if(m==null)
        {
            try
            {
                m=resource.getClass().getMethod("getLastModifier" );
                if(m.getDeclaringClass()!=resource.getClass())
                {
                    m=m.getDeclaringClass().getMethod(m.getName(),m.getParameterTypes());
                }
            }
            catch(NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed",e);
            }
            methodCache.store(cacheKey,m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m,resource,new Object[]{});
    }

    /**
     * Checks whether the current user has access to the method <code>getLastModifiedDate()</code> on the provided resource.
     * @see FileSystemObject#getLastModifiedDate()
     * */
    public static final boolean mayGetLastModifiedDate(FileSystemObject resource)
    {

        Method m;
        String cacheKey=resource.getClass().getName()+".getLastModifiedDate("+")";
        m=methodCache.retrieve(cacheKey);
        if(m==null)
        {
            try
            {
                m=resource.getClass().getMethod("getLastModifiedDate" );
                if(m.getDeclaringClass()!=resource.getClass())
                {
                    m=m.getDeclaringClass().getMethod(m.getName(),m.getParameterTypes());
                }
            }
            catch(NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed",e);
            }
            methodCache.store(cacheKey,m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m,resource,new Object[]{});
    }

    /**
     * Checks whether the current user has access to the method <code>getDisplayName()</code> on the provided resource.
     * @see FileSystemObject#getDisplayName()
     * */
    public static final boolean mayGetDisplayName(FileSystemObject resource)
    {

        Method m;
        String cacheKey=resource.getClass().getName()+".getDisplayName("+")";
        m=methodCache.retrieve(cacheKey);
        if(m==null)
        {
            try
            {
                m=resource.getClass().getMethod("getDisplayName" );
                if(m.getDeclaringClass()!=resource.getClass())
                {
                    m=m.getDeclaringClass().getMethod(m.getName(),m.getParameterTypes());
                }
            }
            catch(NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed",e);
            }
            methodCache.store(cacheKey,m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m,resource,new Object[]{});
    }

}
