/*
 * Creates threads that carry over the creator's security and user contexts. newThread captures
 * both on the calling thread, and the new thread installs them into its own RequestContext before
 * running the task.
 */
package com.norvatro.services.context;

import com.norvatro.security.SecurityContext;

import java.util.concurrent.ThreadFactory;

public class ContextThreadFactory implements ThreadFactory
{

    public Thread newThread(Runnable r)
    {
        SecurityContext securityContext = SecurityContext.getCurrent();
        UserContext userContext = RequestContext.getCurrent().getUserContext();
        return new ContextThread(r, securityContext, userContext);
    }

    private static class ContextThread extends Thread
    {
        private final SecurityContext securityContext;
        private final UserContext userContext;

        ContextThread(Runnable runnable, SecurityContext securityContext, UserContext userContext)
        {
            super(runnable);
            this.securityContext = securityContext;
            this.userContext = userContext;
        }

        public void run()
        {
            // currentContext is a plain ThreadLocal, so getCurrent() here builds a fresh empty
            // context for this thread, whose defaults are then overwritten.
            RequestContext.getCurrent().setSecurityContext(securityContext);
            RequestContext.getCurrent().setUserContext(userContext);

            super.run();
        }

    }

}
