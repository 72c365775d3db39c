package com.norvatro.services.notification.digest;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.notification.Notification;
import com.norvatro.services.notification.NotificationDistributionMethod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

/**
 * Registers tasks scheduled for transport so that they may be cancelled. This
 * helper class ensures <em>synchronized</em> access to transport task futures
 * and performs some autonomic cleanup to release resources held by scheduled
 * tasks that completed normally.
 */
public class NotificationTaskFutureRegistration
{
    private static final Logger logger =
        Logger.getLogger(NotificationTaskFutureRegistration.class);
    
    /**
     * In milliseconds: the first reap runs one minute after construction, then once every minute
     * at a fixed rate.
     */
    private static final int FUTURE_REAPER_INTERVAL = 60000;
    
    /**
     * Index user -> method -> futures. Every access is guarded by this object's monitor, including
     * the reaper's.
     */
    private static final class MethodFutureMap
        extends HashMap<NotificationDistributionMethod<Notification>, List<Future>>
    {
        
    }
    
    private static final class UserFutureMap 
        extends HashMap<User, MethodFutureMap>
    {
        
    }
    
    private final UserFutureMap futures;
    
    private final Timer futureReaper;
    
    /**
     * Creates a new NotificationTaskFutureRegistration.
     * 
     * @param identifier an identifier to differentiate the reaper thread
     */
    public NotificationTaskFutureRegistration(String identifier)
    {
        this.futures = new UserFutureMap();
        
        // A daemon timer (second argument true), so the reaper thread does not keep the JVM alive.
        // Each registration gets its own thread.
        futureReaper = new Timer("NotificationTaskFutureRegistration-reaper-" +
            identifier, true);
        futureReaper.scheduleAtFixedRate(new ReaperTask(),
            FUTURE_REAPER_INTERVAL, FUTURE_REAPER_INTERVAL);
    }
    
    /**
     * Registers a future against a particular user and notification distribution
     * method.
     * 
     * @param future the future pending completion
     * @param method the notification distribution method used
     * @param user the user who is designated as the subscriber
     */
    public synchronized void register(Future future,
        NotificationDistributionMethod<Notification> method, User user)
    {
        // Entries are created on demand. The list keeps duplicates if the same future is
        // registered twice.
        MethodFutureMap methodFutures = futures.get(user);
        if (methodFutures == null)
        {
            methodFutures = new MethodFutureMap();
            futures.put(user, methodFutures);
        }
        
        List<Future> futuresList = methodFutures.get(method);
        if (futuresList == null)
        {
            futuresList = new ArrayList<Future>();
            methodFutures.put(method, futuresList);
        }
        
        futuresList.add(future);
    }
    
    /**
     * Cancels pending tasks that are designated for a particular notification
     * method and particular user as the subscriber.
     * 
     * @param method the notification method to cancel tasks for
     * @param user the user that subscribed to notifications thus delivered
     */
    public synchronized void cancel(
        NotificationDistributionMethod<Notification> method, User user)
    {
        MethodFutureMap methodFutures = futures.get(user);
        if (methodFutures != null)
        {
            // The entry is removed whether or not cancellation succeeds, so a later cancel for
            // this pair affects only futures registered afterwards.
            cancel(methodFutures.remove(method));
        }
    }
    
    /**
     * Cancels pending tasks that are designated for a particular user as the 
     * subscriber.
     * 
     * @param user the user that subscribed to notifications thus delivered
     */
    public synchronized void cancel(User user)
    {
        MethodFutureMap methodFutures = futures.get(user);
        if (methodFutures != null)
        {
            for (List<Future> futuresList : methodFutures.values())
            {
                cancel(futuresList);
            }
            // The user's whole entry is dropped after cancelling, so the reaper no longer scans
            // it.
            futures.remove(user);
        }
    }
    
    /**
     * Null arrives when the user has no entry for the method. cancel(true) may interrupt a
     * transport already running; futures that are already done are unaffected.
     */
    private void cancel(Collection<Future> futuresList)
    {
        if (futuresList == null)
        {
            return;
        }
        
        for (Future future : futuresList)
        {
            future.cancel(true);
        }
    }
    
    private final class ReaperTask extends TimerTask
    {
        public void run()
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Reaping notification futures...");
            }
            
            // Takes the same monitor as register and cancel, so the maps are not changed
            // underneath it. Removal goes through the iterators to stay valid while iterating.
            synchronized (NotificationTaskFutureRegistration.this)
            {
                Iterator<MethodFutureMap> methodFuturesIter =
                    futures.values().iterator();
                while (methodFuturesIter.hasNext())
                {
                    MethodFutureMap methodFutures = methodFuturesIter.next();
                    
                    Iterator<List<Future>> futuresListIter = methodFutures.values().iterator();
                    boolean futuresListsRemoved = false;
                    while (futuresListIter.hasNext())
                    {
                        // This local shadows the futures field; here it is one method's list.
                        List<Future> futures = futuresListIter.next();
                        Iterator<Future> iter = futures.iterator();
                        boolean futuresRemoved = false;
                        while (iter.hasNext())
                        {
                            // isDone is true for futures that completed, failed or were cancelled,
                            // so all of them are dropped.
                            if (iter.next().isDone())
                            {
                                iter.remove();
                                futuresRemoved = true;
                            }
                        }
                        
                        // Only lists emptied during this pass are removed; a list that was already
                        // empty when the pass began is kept.
                        if (futuresRemoved && futures.isEmpty())
                        {
                            futuresListIter.remove();
                            futuresListsRemoved = true;
                        }
                    }
                    
                    // Likewise, a user's map is dropped only if this pass removed its last list.
                    if (futuresListsRemoved && methodFutures.isEmpty())
                    {
                        methodFuturesIter.remove();
                    }
                }
            }
        }
    }
}
