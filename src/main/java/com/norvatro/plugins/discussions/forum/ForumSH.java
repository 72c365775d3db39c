/*
 * Decides, for a Forum instance, whether each of its public operations may be called with given
 * arguments. It does this by handing a reflective Method, the resource and the argument values to
 * the method access controller of the current SecurityProvider. Every check runs in the same
 * order: build a text key from the runtime class name and the signature, then look the Method up
 * in the static methodCache. On a miss it resolves the Method with getMethod, re-resolves it
 * through its declaring class and stores it, and finally calls hasAccess. The cache is the only
 * state the checks share, and the security service is fetched afresh on each call.
 */
package com.norvatro.plugins.discussions.forum;

import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.mounts.ForumMount;
import com.norvatro.security.SecurityProvider;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * Permission checks that mirror the public methods of a Forum. Each mayX resolves the matching
 * method on the resource's runtime class and caches it. It then asks the method access controller
 * whether that call, with those exact arguments, is allowed on that resource. None of these
 * methods ever invokes the checked method itself, so a true result grants nothing until the caller
 * makes the real call.
 */
public final class ForumSH
{
    /**
     * Static, so every check in this class shares the one cache. Entries are keyed by runtime
     * class name plus signature, so two Forum implementations never share an entry.
     */
    private static Cache<String, Method> methodCache = CacheFactory.createCache( "DomainHelperMethodCache" );

    /**
     * The controller decision is never cached, only the reflective Method, so changes in
     * permissions apply on the next call.
     */
    public static final boolean mayGetCategory( Forum resource )
    {
        // Key format is runtime class name, method name, then each parameter type followed by a
        // comma. For a no-arg method the key is, for example,
        // "com.norvatro.plugins.discussions.forum.ForumImpl.getCategory()".
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getCategory(" ).append( ")" ).toString();

        // A null result is the only sign of a miss. The key string is the sole link between this
        // retrieve and the store below, so both must use exactly the same text.
        Method m = methodCache.retrieve( cacheKey );

        // Failed lookups are never stored, so a class lacking the method pays for reflection and
        // throws again on every call. A null resource fails earlier, with a NullPointerException
        // at getClass.
        if ( m == null )
        {
            // Only the getMethod calls sit inside the try. A SecurityException from reflection is
            // unchecked, so it is not caught here and passes straight to the caller.
            try
            {
                // With no parameter types given, getMethod matches only the zero-argument
                // getCategory. An overload that takes arguments is never picked here.
                m = resource.getClass().getMethod( "getCategory" );

                // getMethod also returns public methods inherited from a superclass, so m may be
                // declared elsewhere. Re-resolving it through its declaring class hands the access
                // controller a Method whose declaring class is the one holding the body. The cache
                // key, however, is still built from the concrete class of the resource.
                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    // The name and parameter types come from m itself, so the declaring class is
                    // asked for that very overload and not some other one.
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                // Wrapped unchecked so callers need no throws clause. getMethod sees public
                // methods only, so a non-public implementation also ends up here.
                throw new RuntimeException( "Method lookup failed", e );
            }

            // Two threads can both miss and both resolve. Each stores an equal Method for the same
            // key, so the last store wins without changing behaviour.
            methodCache.store( cacheKey, m );
        }

        // The provider is looked up on every call rather than kept, so whatever SecurityProvider
        // is registered at call time decides. The empty array matches the zero-parameter signature
        // looked up above.
        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * Write check for the category flag. It uses the same cache as the read checks but its own
     * key, so a cached getCategory or isCategory Method is never reused for it.
     */
    public static final boolean maySetCategory( Forum resource, boolean category )
    {
        // Each parameter type is followed by a comma, including the last. For example, an
        // implementation class ForumImpl gives "...ForumImpl.setCategory(boolean,)". A key written
        // by hand for another caller must follow the same pattern, or it will miss this entry.
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".setCategory(" ).append( "boolean," ).append(
                ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // boolean.class must match the declared parameter exactly. An implementation
                // declaring setCategory(Boolean) would not be found and the call would throw.
                m = resource.getClass().getMethod( "setCategory", boolean.class );

                // Example: if the resource's class extends a base that declares
                // setCategory(boolean) and does not override it, getDeclaringClass returns the
                // base. The branch then runs and m is fetched from the base.
                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                // The NoSuchMethodException is kept as the cause, so the stack trace still shows
                // which reflective lookup failed.
                throw new RuntimeException( "Method lookup failed", e );
            }

            // Stored under the concrete class key even when m came from a superclass. A sibling
            // subclass that inherits the same method therefore resolves and stores its own entry
            // on its first call.
            methodCache.store( cacheKey, m );
        }

        // category is autoboxed to Boolean inside the argument array. The controller sees the
        // value the caller intends to set, so its decision may differ per value.
        return ServiceLocator.getService(
            SecurityProvider.class ) .getMethodAccessController().hasAccess( m, resource, new Object[] { category } );
    }

    /**
     * Checked separately from getCategory, with its own cache key. The runtime class must expose a
     * public isCategory as well, or this check throws even when getCategory exists.
     */
    public static final boolean mayIsCategory( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".isCategory(" ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // Only a public, parameterless isCategory on the runtime class or its supertypes
                // can match this lookup.
                m = resource.getClass().getMethod( "isCategory" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        // No arguments go to the controller, so it can judge only the method and the resource
        // instance.
        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * Read check for getSubForums. The controller sees only this resource, not the sub-forums the
     * real call would return.
     */
    public static final boolean mayGetSubForums( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getSubForums(" ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // getMethod also searches superclasses and superinterfaces, so an inherited public
                // getSubForums is found here, and the branch below then runs.
                m = resource.getClass().getMethod( "getSubForums" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * The name in the key and the name passed to getMethod must match. Otherwise the entry would
     * hold a Method its key does not describe, and any other check that builds the proper key
     * would get the wrong one.
     */
    public static final boolean mayGetTopics( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getTopics(" ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                m = resource.getClass().getMethod( "getTopics" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            // The store comes after the try, so nothing is cached when the lookup threw.
            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * Checks getTopicCount apart from getTopics. Each check passes its own Method, so the
     * controller can treat a count and a listing differently.
     */
    public static final boolean mayGetTopicCount( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getTopicCount(" ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // For a resource whose class declares getTopicCount itself, getDeclaringClass
                // returns that class, so the re-resolve below is skipped and m is used as found.
                m = resource.getClass().getMethod( "getTopicCount" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * Read check for getForumCount. Its key ends in "getForumCount()", so it cannot collide with
     * getTopicCount or getMessageCount even on the same class.
     */
    public static final boolean mayGetForumCount( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getForumCount(" ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // Return type plays no part in the match. Any public parameterless getForumCount
                // is accepted, whatever it returns.
                m = resource.getClass().getMethod( "getForumCount" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * The key lists "java.lang.String," for the single String parameter. It is built from fixed
     * text, not from the argument, so a null description yields the same key and the same cached
     * Method.
     */
    public static final boolean maySetDescripion( Forum resource, String description )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".setDescripion(" ).append(
                "java.lang.String," ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // The name looked up is exactly "setDescripion" with a String parameter. The cache
                // key above must use the same spelling, or the entry is looked up under one key
                // and stored under another.
                m = resource.getClass().getMethod( "setDescripion", String.class );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            // Cached per runtime class. Later checks on any instance of that class skip reflection
            // and go straight to the controller with their own description value.
            methodCache.store( cacheKey, m );
        }

        // description is passed as given, null included, so the controller can judge the value to
        // be written.
        return ServiceLocator.getService(
            SecurityProvider.class ) .getMethodAccessController().hasAccess( m, resource, new Object[] { description } );
    }

    /**
     * Read check only. The controller is asked about calling getLastModifiedTopic on this
     * resource, not about the topic that call would return.
     */
    public static final boolean mayGetLastModifiedTopic( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getLastModifiedTopic(" ).append(
                ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // If no public parameterless getLastModifiedTopic exists, nothing is stored, and
                // every later call repeats the lookup and throws again.
                m = resource.getClass().getMethod( "getLastModifiedTopic" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * Read check for getDescription. It shares the cache with the setter check, but the two never
     * share an entry, because their keys differ in name and parameter list.
     */
    public static final boolean mayGetDescription( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getDescription(" ).append(
                ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                m = resource.getClass().getMethod( "getDescription" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * No argument reaches the controller here, unlike maySetModificationDate, which passes the
     * proposed Calendar along.
     */
    public static final boolean mayGetCreationDate( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getCreationDate(" ).append(
                ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // Found through getMethod on the runtime class first, so a public override in that
                // class wins over a superclass declaration.
                m = resource.getClass().getMethod( "getCreationDate" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * getParents, getParent and getIParent are three separate lookups with three keys. A decision
     * on one is not carried over to the others here.
     */
    public static final boolean mayGetParents( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getParents(" ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                m = resource.getClass().getMethod( "getParents" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * Read check for getMessageCount, resolved and cached like the other zero-argument checks,
     * with the key ending in "getMessageCount()".
     */
    public static final boolean mayGetMessageCount( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getMessageCount(" ).append(
                ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                m = resource.getClass().getMethod( "getMessageCount" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        // A fresh empty array is built on each call, even on a cache hit, so nothing the
        // controller does to it can leak into a later check.
        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * Four mayGetRelativePath overloads each check a different overload of getRelativePath. Their
     * keys differ only in the parameter list, for example
     * "...getRelativePath(com.norvatro.plugins.discussions.mounts.ForumMount,java.lang.String,)".
     */
    public static final boolean mayGetRelativePath( Forum resource, ForumMount mount, String path )
    {
        // The type names are fixed text, so overloads of one method stay apart only because their
        // text differs. Among the four getRelativePath keys, the ForumMount, String list here is
        // unique.
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getRelativePath(" ).append(
                    "com.norvatro.plugins.discussions.mounts.ForumMount," ).append( "java.lang.String," ).append(
                    ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // getMethod matches the declared parameter types exactly. The implementation must
                // declare (ForumMount, String) itself, not a subtype or supertype of either.
                m = resource.getClass().getMethod( "getRelativePath", ForumMount.class,
                    String.class );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            // This entry holds only the ForumMount, String overload. The other three
            // getRelativePath checks store theirs under their own keys, even though the same
            // resource class is involved.
            methodCache.store( cacheKey, m );
        }

        // Argument order in the array follows the parameter order of the looked-up method: mount
        // first, then path.
        return ServiceLocator.getService(
            SecurityProvider.class ) .getMethodAccessController().hasAccess( m, resource, new Object[] { mount, path } );
    }

    /**
     * Single-argument overload for a ForumMount. Its key ends in "ForumMount,)", which keeps it
     * apart from the two-argument form.
     */
    public static final boolean mayGetRelativePath( Forum resource, ForumMount mount )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getRelativePath(" ).append(
                "com.norvatro.plugins.discussions.mounts.ForumMount," ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // getMethod matches ForumMount.class exactly, so it selects this one-parameter
                // overload and never falls back to the two-argument form.
                m = resource.getClass().getMethod( "getRelativePath", ForumMount.class );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        // One element for the single parameter. A null mount is passed as null rather than
        // dropped, so the array length still matches the signature.
        return ServiceLocator.getService(
            SecurityProvider.class ) .getMethodAccessController().hasAccess( m, resource, new Object[] { mount } );
    }

    /**
     * Overload taking a DiscussionContainer. It is resolved and cached separately from the
     * ForumMount overloads even though the method name is the same.
     */
    public static final boolean mayGetRelativePath( Forum resource, DiscussionContainer container )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getRelativePath(" ).append(
                    "com.norvatro.plugins.discussions.DiscussionContainer," ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // If the class declares both getRelativePath(ForumMount) and
                // getRelativePath(DiscussionContainer), getMethod picks by exact parameter type,
                // so this lookup lands on the container form.
                m = resource.getClass().getMethod( "getRelativePath", DiscussionContainer.class );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        // The container is passed as given, so the controller can judge against that specific
        // container.
        return ServiceLocator.getService(
            SecurityProvider.class ) .getMethodAccessController().hasAccess( m, resource, new Object[] { container } );
    }

    /**
     * The two-argument container form. The order of container and path must match both the key and
     * the getMethod parameter list.
     */
    public static final boolean mayGetRelativePath( Forum resource, DiscussionContainer container, String path )
    {
        // Example key:
        // "...getRelativePath(com.norvatro.plugins.discussions.DiscussionContainer,java.lang.String,)".
        // The trailing comma after String comes from the same pattern as every other parameter.
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getRelativePath(" ).append(
                    "com.norvatro.plugins.discussions.DiscussionContainer," ).append( "java.lang.String," ).append(
                    ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                m = resource.getClass().getMethod( "getRelativePath", DiscussionContainer.class,
                    String.class );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        // path may be null. It is passed as is, and the array keeps two elements in the order of
        // the declared parameters.
        return ServiceLocator.getService(
            SecurityProvider.class ) .getMethodAccessController().hasAccess( m, resource, new Object[] { container, path } );
    }

    /**
     * Read check for getUnit, built to the same pattern, with the key ending in "getUnit()".
     */
    public static final boolean mayGetUnit( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getUnit(" ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                m = resource.getClass().getMethod( "getUnit" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * As with every zero-argument check, the cache entry is shared by all instances of one runtime
     * class. The decision is still made per instance, because resource is passed to hasAccess.
     */
    public static final boolean mayGetCreator( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getCreator(" ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                m = resource.getClass().getMethod( "getCreator" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * Read check for getLastModifier. It is separate from getCreator, so the two can be granted
     * independently by the controller.
     */
    public static final boolean mayGetLastModifier( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getLastModifier(" ).append(
                ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                m = resource.getClass().getMethod( "getLastModifier" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * modificationDate is passed as the caller holds it, null included. The controller sees the
     * proposed date, not the current one.
     */
    public static final boolean maySetModificationDate( Forum resource, Calendar modificationDate )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".setModificationDate(" ).append(
                "java.util.Calendar," ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // getMethod matches Calendar.class exactly. A method declared with a Calendar
                // subclass as its parameter, such as GregorianCalendar, would not be found, and
                // the check would throw.
                m = resource.getClass().getMethod( "setModificationDate", Calendar.class );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        // One-element array holding the proposed date, matching the single Calendar parameter of
        // the looked-up setter.
        return ServiceLocator.getService(
            SecurityProvider.class ) .getMethodAccessController().hasAccess( m, resource, new Object[] { modificationDate } );
    }

    /**
     * Read check for the modification date, separate from the write check in
     * maySetModificationDate.
     */
    public static final boolean mayGetModificationDate( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getModificationDate(" ).append(
                ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // Resolved under its own key "...getModificationDate()". An entry cached for the
                // setter with "java.util.Calendar," in its key is never reused here.
                m = resource.getClass().getMethod( "getModificationDate" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * getTree and getAllChildren are separate methods with separate keys, so permission on one
     * says nothing of the other.
     */
    public static final boolean mayGetTree( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getTree(" ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // A parameterless public getTree is required on the runtime class or one of its
                // supertypes, or the check throws.
                m = resource.getClass().getMethod( "getTree" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * Read check for getAllChildren. It is resolved and decided separately from getChildren and
     * getIChildren.
     */
    public static final boolean mayGetAllChildren( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getAllChildren(" ).append(
                ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // If several supertypes expose getAllChildren, getMethod returns one of them. The
                // branch below then asks that declaring type for it again.
                m = resource.getClass().getMethod( "getAllChildren" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * The container argument lets the controller judge relative to a specific container. Each
     * distinct container value is checked afresh; only the Method is cached, not the decision.
     */
    public static final boolean mayGetRelativeParents( Forum resource, DiscussionContainer container )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getRelativeParents(" ).append(
                    "com.norvatro.plugins.discussions.DiscussionContainer," ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // Exact parameter type DiscussionContainer. The key text lists the same type, so
                // the entry and the Method it holds describe one signature.
                m = resource.getClass().getMethod( "getRelativeParents", DiscussionContainer.class );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService(
            SecurityProvider.class ) .getMethodAccessController().hasAccess( m, resource, new Object[] { container } );
    }

    /**
     * Here getName is the method being checked on the resource. The m.getName() call in the
     * re-resolve below reads the name of the Method object, which in this check is the string
     * "getName".
     */
    public static final boolean mayGetName( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getName(" ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                m = resource.getClass().getMethod( "getName" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    // m.getName() yields "getName" and m.getParameterTypes() an empty array, so
                    // the declaring class is asked for its parameterless getName.
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    public static final boolean mayGetParent( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getParent(" ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                m = resource.getClass().getMethod( "getParent" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * The proposed name is passed through, so the same resource can pass for one name and fail for
     * another.
     */
    public static final boolean maySetName( Forum resource, String name )
    {
        // The key is "...setName(java.lang.String,)". The two-argument-style comma pattern holds
        // even for one parameter.
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".setName(" ).append( "java.lang.String," ).append(
                ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                m = resource.getClass().getMethod( "setName", String.class );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        // A null name still reaches the controller as a one-element array holding null.
        return ServiceLocator.getService(
            SecurityProvider.class ) .getMethodAccessController().hasAccess( m, resource, new Object[] { name } );
    }

    /**
     * Read check for getType, following the same resolve, store and ask order as every other check
     * here.
     */
    public static final boolean mayGetType( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getType(" ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                m = resource.getClass().getMethod( "getType" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * Read check for getChildren. It differs from getAllChildren and getIChildren only in the
     * method name, which gives each its own key and Method.
     */
    public static final boolean mayGetChildren( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getChildren(" ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                m = resource.getClass().getMethod( "getChildren" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * Even reading the id goes through the controller, so a caller must not assume it is always
     * readable.
     */
    public static final boolean mayGetId( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getId(" ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // Only a public parameterless getId matches. Without one, the check throws instead
                // of returning false.
                m = resource.getClass().getMethod( "getId" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * Read check for getDisplayName, separate from the getName check, so the controller can answer
     * each differently.
     */
    public static final boolean mayGetDisplayName( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getDisplayName(" ).append(
                ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                m = resource.getClass().getMethod( "getDisplayName" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * The runtime class must expose a public getIChildren, distinct from getChildren, each with
     * its own key.
     */
    public static final boolean mayGetIChildren( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getIChildren(" ).append(
                ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // Looked up under the exact name getIChildren. A class that exposes getChildren
                // alone fails this lookup with a RuntimeException.
                m = resource.getClass().getMethod( "getIChildren" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * getIParent is resolved independently of getParent, and each is checked on its own.
     */
    public static final boolean mayGetIParent( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getIParent(" ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // If the class has more than one public parameterless getIParent differing only in
                // return type, as with a covariant override, getMethod prefers one with the most
                // specific return type.
                m = resource.getClass().getMethod( "getIParent" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * Only asks whether delete may be called on this resource; nothing is deleted here.
     */
    public static final boolean mayDelete( Forum resource )
    {
        // The key is "...delete()", matching the parameterless delete looked up below.
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".delete(" ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                // Only a public delete with no parameters matches. A delete overload taking
                // arguments is not considered by this check.
                m = resource.getClass().getMethod( "delete" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * Read check for getOwner. No argument is passed, so the answer depends only on the resource
     * and the method.
     */
    public static final boolean mayGetOwner( Forum resource )
    {
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".getOwner(" ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                m = resource.getClass().getMethod( "getOwner" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }

    /**
     * Only asks whether update may be called. Any pending changes on the resource are neither
     * written nor inspected here.
     */
    public static final boolean mayUpdate( Forum resource )
    {
        // The key is "...update()". It is distinct from every setter key, so permission to set a
        // field and permission to update are asked separately.
        String cacheKey =
            new StringBuilder().append( resource.getClass().getName() ).append( ".update(" ).append( ")" ).toString();

        Method m = methodCache.retrieve( cacheKey );

        if ( m == null )
        {
            try
            {
                m = resource.getClass().getMethod( "update" );

                if ( m.getDeclaringClass() != resource.getClass() )
                {
                    m = m.getDeclaringClass().getMethod( m.getName(), m.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, m );
        }

        // As in every check here, the boolean from hasAccess is returned unchanged. A false result
        // does not throw, so the caller decides what to do when access is refused.
        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess(
            m, resource, new Object[] {} );
    }
}
