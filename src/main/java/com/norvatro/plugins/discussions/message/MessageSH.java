package com.norvatro.plugins.discussions.message;

import com.norvatro.security.SecurityProvider;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.lang.reflect.Method;

/**
 * Method access helper for Message. Each method tells whether the currently
 * logged in user may call the corresponding Message method on a resource,
 * using the method access controller of the SecurityProvider service.
 * Looked-up Method objects are cached per resource class.
 */
public final class MessageSH
{
    /**
     * Every helper method in this class shares this one cache. Keys must therefore differ by
     * method name and parameter list as well as by class.
     */
    private static Cache<String, Method> methodCache =
        CacheFactory.createCache( "DomainHelperMethodCache" );


    /**
     * Determines whether the currently logged in user has access to
     * the Message.getCreationDate method for a particular resource.
     *
     * @param theResource The domain to test for
     * @return true if the calling user may call the method, false otherwise
     */
    public static final boolean mayGetCreationDate( Message theResource )
    {
        // The key starts with the runtime class name rather than Message, so each implementation
        // class gets its own entry and never reuses a Method looked up for another class. For a
        // resource of class a.B the key is "a.B.getCreationDate()". A null resource throws
        // NullPointerException here, before the cache or the security service is touched.
        final String cacheKey = theResource.getClass().getName() + ".getCreationDate(" + ")";

        Method method = methodCache.retrieve( cacheKey );

        // The miss-then-store sequence is not atomic. Concurrent first calls may each look up the
        // Method and store it, and the last store wins. Each of those calls still checks access
        // with a Method for the same class, name and parameters.
        if ( method == null )
        {
            try
            {
                // getMethod finds only public methods, including those inherited from superclasses
                // and interfaces, so the declaring class can differ from the runtime class. The
                // lookup is by name with an empty parameter list, so an overload that takes
                // parameters is not matched.
                method = theResource.getClass().getMethod( "getCreationDate"  );

                // When the method is inherited, it is looked up again on the class that declares
                // it, and that Method is what the access controller receives. It is still cached
                // under the runtime class key.
                if ( method.getDeclaringClass() != theResource.getClass() )
                {
                    method = method.getDeclaringClass().getMethod( method.getName(), method.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                // A failed lookup stores nothing in the cache. Every later call for the same class
                // repeats the lookup and throws again.
                throw new RuntimeException( "Method lookup failed", e );
            }

            // Entries are not removed here, so the stored Method is reused for every later
            // resource of the same runtime class.
            methodCache.store( cacheKey, method );
        }

        // Only the Method is cached. The service lookup and the access decision run on every call,
        // so the answer follows the current user and this particular resource. Getters pass an
        // empty argument array.
        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess( method, theResource, new Object[0] );
    }

/**
     * Determines whether the currently logged in user has access to
     * the Message.getBody method for a particular resource.
     *
     * @param theResource The domain to test for
     * @return true if the calling user may call the method, false otherwise
     */
    public static final boolean mayGetBody( Message theResource )
    {
        final String cacheKey = theResource.getClass().getName() + ".getBody(" + ")";

        Method method = methodCache.retrieve( cacheKey );

        if ( method == null )
        {
            try
            {
                method = theResource.getClass().getMethod( "getBody"  );

                if ( method.getDeclaringClass() != theResource.getClass() )
                {
                    method = method.getDeclaringClass().getMethod( method.getName(), method.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, method );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess( method, theResource, new Object[0] );
    }

/**
     * Determines whether the currently logged in user has access to
     * the Message.getCreator method for a particular resource.
     *
     * @param theResource The domain to test for
     * @return true if the calling user may call the method, false otherwise
     */
    public static final boolean mayGetCreator( Message theResource )
    {
        final String cacheKey = theResource.getClass().getName() + ".getCreator(" + ")";

        Method method = methodCache.retrieve( cacheKey );

        if ( method == null )
        {
            try
            {
                method = theResource.getClass().getMethod( "getCreator"  );

                if ( method.getDeclaringClass() != theResource.getClass() )
                {
                    method = method.getDeclaringClass().getMethod( method.getName(), method.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, method );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess( method, theResource, new Object[0] );
    }

/**
     * Determines whether the currently logged in user has access to
     * the Message.getLastModifier method for a particular resource.
     *
     * @param theResource The domain to test for
     * @return true if the calling user may call the method, false otherwise
     */
    public static final boolean mayGetLastModifier( Message theResource )
    {
        final String cacheKey = theResource.getClass().getName() + ".getLastModifier(" + ")";

        Method method = methodCache.retrieve( cacheKey );

        if ( method == null )
        {
            try
            {
                method = theResource.getClass().getMethod( "getLastModifier"  );

                if ( method.getDeclaringClass() != theResource.getClass() )
                {
                    method = method.getDeclaringClass().getMethod( method.getName(), method.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, method );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess( method, theResource, new Object[0] );
    }

/**
     * Determines whether the currently logged in user has access to
     * the Message.getModificationDate method for a particular resource.
     *
     * @param theResource The domain to test for
     * @return true if the calling user may call the method, false otherwise
     */
    public static final boolean mayGetModificationDate( Message theResource )
    {
        final String cacheKey = theResource.getClass().getName() + ".getModificationDate(" + ")";

        Method method = methodCache.retrieve( cacheKey );

        if ( method == null )
        {
            try
            {
                method = theResource.getClass().getMethod( "getModificationDate"  );

                if ( method.getDeclaringClass() != theResource.getClass() )
                {
                    method = method.getDeclaringClass().getMethod( method.getName(), method.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, method );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess( method, theResource, new Object[0] );
    }

/**
     * Determines whether the currently logged in user has access to
     * the Message.getTopic method for a particular resource.
     *
     * @param theResource The domain to test for
     * @return true if the calling user may call the method, false otherwise
     */
    public static final boolean mayGetTopic( Message theResource )
    {
        final String cacheKey = theResource.getClass().getName() + ".getTopic(" + ")";

        Method method = methodCache.retrieve( cacheKey );

        if ( method == null )
        {
            try
            {
                method = theResource.getClass().getMethod( "getTopic"  );

                if ( method.getDeclaringClass() != theResource.getClass() )
                {
                    method = method.getDeclaringClass().getMethod( method.getName(), method.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, method );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess( method, theResource, new Object[0] );
    }

/**
     * Determines whether the currently logged in user has access to
     * the Message.setBody( java.lang.String ) method for a particular resource.
     *
     * @param theResource The domain to test for
     * @param theBody The argument passed to the access check
     * @return true if the calling user may call the method, false otherwise
     */
    public static final boolean maySetBody( Message theResource, String theBody )
    {
        // Each parameter type is appended as its type name followed by a comma, so the key is
        // "a.B.setBody(java.lang.String,)" with the trailing comma kept. Any key built for this
        // method elsewhere must use exactly this form.
        final String cacheKey = theResource.getClass().getName() + ".setBody(" + "java.lang.String," + ")";

        Method method = methodCache.retrieve( cacheKey );

        if ( method == null )
        {
            try
            {
                // The lookup requires a parameter of exactly type String. An implementation that
                // declares setBody only with a different parameter type is not found and ends in
                // the exception below.
                method = theResource.getClass().getMethod( "setBody", String.class  );

                if ( method.getDeclaringClass() != theResource.getClass() )
                {
                    method = method.getDeclaringClass().getMethod( method.getName(), method.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, method );
        }

        // The new body is handed to the controller as the single argument, so the decision can
        // depend on the value being set. A null body is passed through as a null element of the
        // array.
        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess( method, theResource, new Object[]{  theBody  } );
    }

/**
     * Determines whether the currently logged in user has access to
     * the Message.getId method for a particular resource.
     *
     * @param theResource The domain to test for
     * @return true if the calling user may call the method, false otherwise
     */
    public static final boolean mayGetId( Message theResource )
    {
        final String cacheKey = theResource.getClass().getName() + ".getId(" + ")";

        Method method = methodCache.retrieve( cacheKey );

        if ( method == null )
        {
            try
            {
                method = theResource.getClass().getMethod( "getId"  );

                if ( method.getDeclaringClass() != theResource.getClass() )
                {
                    method = method.getDeclaringClass().getMethod( method.getName(), method.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, method );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess( method, theResource, new Object[0] );
    }

/**
     * Determines whether the currently logged in user has access to
     * the Message.getIParent method for a particular resource.
     *
     * @param theResource The domain to test for
     * @return true if the calling user may call the method, false otherwise
     */
    public static final boolean mayGetIParent( Message theResource )
    {
        final String cacheKey = theResource.getClass().getName() + ".getIParent(" + ")";

        Method method = methodCache.retrieve( cacheKey );

        if ( method == null )
        {
            try
            {
                method = theResource.getClass().getMethod( "getIParent"  );

                if ( method.getDeclaringClass() != theResource.getClass() )
                {
                    method = method.getDeclaringClass().getMethod( method.getName(), method.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, method );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess( method, theResource, new Object[0] );
    }

/**
     * Determines whether the currently logged in user has access to
     * the Message.delete method for a particular resource.
     *
     * @param theResource The domain to test for
     * @return true if the calling user may call the method, false otherwise
     */
    public static final boolean mayDelete( Message theResource )
    {
        final String cacheKey = theResource.getClass().getName() + ".delete(" + ")";

        Method method = methodCache.retrieve( cacheKey );

        if ( method == null )
        {
            try
            {
                method = theResource.getClass().getMethod( "delete"  );

                if ( method.getDeclaringClass() != theResource.getClass() )
                {
                    method = method.getDeclaringClass().getMethod( method.getName(), method.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, method );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess( method, theResource, new Object[0] );
    }

/**
     * Determines whether the currently logged in user has access to
     * the Message.getDisplayName method for a particular resource.
     *
     * @param theResource The domain to test for
     * @return true if the calling user may call the method, false otherwise
     */
    public static final boolean mayGetDisplayName( Message theResource )
    {
        final String cacheKey = theResource.getClass().getName() + ".getDisplayName(" + ")";

        Method method = methodCache.retrieve( cacheKey );

        if ( method == null )
        {
            try
            {
                method = theResource.getClass().getMethod( "getDisplayName"  );

                if ( method.getDeclaringClass() != theResource.getClass() )
                {
                    method = method.getDeclaringClass().getMethod( method.getName(), method.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, method );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess( method, theResource, new Object[0] );
    }

/**
     * Determines whether the currently logged in user has access to
     * the Message.getOwner method for a particular resource.
     *
     * @param theResource The domain to test for
     * @return true if the calling user may call the method, false otherwise
     */
    public static final boolean mayGetOwner( Message theResource )
    {
        final String cacheKey = theResource.getClass().getName() + ".getOwner(" + ")";

        Method method = methodCache.retrieve( cacheKey );

        if ( method == null )
        {
            try
            {
                method = theResource.getClass().getMethod( "getOwner"  );

                if ( method.getDeclaringClass() != theResource.getClass() )
                {
                    method = method.getDeclaringClass().getMethod( method.getName(), method.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, method );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess( method, theResource, new Object[0] );
    }

/**
     * Determines whether the currently logged in user has access to
     * the Message.update method for a particular resource.
     *
     * @param theResource The domain to test for
     * @return true if the calling user may call the method, false otherwise
     */
    public static final boolean mayUpdate( Message theResource )
    {
        final String cacheKey = theResource.getClass().getName() + ".update(" + ")";

        Method method = methodCache.retrieve( cacheKey );

        if ( method == null )
        {
            try
            {
                method = theResource.getClass().getMethod( "update"  );

                if ( method.getDeclaringClass() != theResource.getClass() )
                {
                    method = method.getDeclaringClass().getMethod( method.getName(), method.getParameterTypes() );
                }
            }
            catch ( NoSuchMethodException e )
            {
                throw new RuntimeException( "Method lookup failed", e );
            }

            methodCache.store( cacheKey, method );
        }

        return ServiceLocator.getService( SecurityProvider.class ).getMethodAccessController().hasAccess( method, theResource, new Object[0] );
    }

}
