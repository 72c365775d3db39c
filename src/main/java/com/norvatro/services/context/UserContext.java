package com.norvatro.services.context;

import com.norvatro.plugins.usermanagement.entity.system.SystemEntityFactory;
import com.norvatro.plugins.usermanagement.user.api.User;

public class UserContext
{
    private final User user;


    /**
     *  @return currently bound user context
     */
    public static UserContext getCurrent()
    {
        return RequestContext.getCurrent().getUserContext();
    }

    /**
     *  Runs some task in the context of another user.
     *  <br>Use with care!
     */
    public static <ReturnType> ReturnType doAs(User user, final UserAction<ReturnType> action)
    {
        try
        {
            return UserContext.doAs(user, new UserExceptionAction<ReturnType>() {
                public ReturnType run()
                {
                    return action.run();
                }
            });
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // might happen if we or anyone using us botched signatures
            throw new RuntimeException("Unexpected exception", e);
        }
    }

    /**
     *  Runs some task in the context of another user.
     *  <br>Use with care!
     */
    public static <ReturnType> ReturnType doAs(User user, UserExceptionAction<ReturnType> action) throws Exception
    {
        UserContext originalContext = UserContext.getCurrent();
        RequestContext requestContext = RequestContext.getCurrent();
        try
        {
            requestContext.setUserContext(new UserContext(user));
            return action.run();
        }
        finally
        {
            requestContext.setUserContext(originalContext);
        }
    }

    /**
     * Creates a new userContext with an anonymous user
     */
    public UserContext()
    {
        this(SystemEntityFactory.getAnonymousUser());
    }

    /**
     * Creates a new userContext with the specified user.
     */
    public UserContext(User user)
    {
        this.user = user;
    }

    public User getUser()
    {
        return this.user;
    }

    public boolean isAnonymous()
    {
        return user.equals(SystemEntityFactory.getAnonymousUser());
    }

    /**
     * @return user of the currently bound user context
     */
    public static User currentUser()
    {
        return UserContext.getCurrent().getUser();
    }

    /**
     *  Checks currently bound anonymous flag.
     */
    public static boolean currentAnonymous()
    {
        return UserContext.getCurrent().isAnonymous();
    }

}
