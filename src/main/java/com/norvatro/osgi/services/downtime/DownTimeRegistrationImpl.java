/*
 * Records bundle downtime through a DAO fetched from DaoConfigurator on each call. While started,
 * a bundle listener marks a bundle as down when it stops and as up when it starts. Stopping
 * removes the listener, clears all records and marks the bundles active at that moment as having
 * no downtime.
 */
package com.norvatro.osgi.services.downtime;

import com.norvatro.services.dao.DaoConfigurator;

import java.util.ArrayList;
import java.util.Collection;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

public class DownTimeRegistrationImpl implements DownTimeRegistration {

    private BundleListener bundleListener;

    public boolean hasDownTime(Bundle bundle) {
        return getDao().hasDownTime(bundle);
    }

    /**
     * start must run before stop, because stop removes the listener stored here.
     */
    public void start(BundleContext context) {
        bundleListener = new RegistrationBundleListener();
        context.addBundleListener(bundleListener);
    }

    public void stop(BundleContext context) {
        context.removeBundleListener(bundleListener);
        // Clearing first means that after stop, the store holds no-downtime marks only for bundles
        // active at that moment and no records for any other bundle.
        getDao().clearRegistration();
        getDao().markNoDownTime(getActiveBundles(context).toArray(new Bundle [0]));
    }

    private Collection <Bundle> getActiveBundles(BundleContext context){
        Collection<Bundle> activeBundles = new ArrayList<Bundle>();
        for(Bundle bundle:context.getBundles()){
            if(bundle.getState() == Bundle.ACTIVE){
                activeBundles.add(bundle);
            }
        }
        return activeBundles;
    }

    private DownTimeRegistrationDao getDao() {
        return DaoConfigurator.getDao(DownTimeRegistrationDao.class);
    }

    final class RegistrationBundleListener implements BundleListener {
        public void bundleChanged(BundleEvent event) {
            // Event types other than STARTED and STOPPED, such as installed or resolved, leave the
            // records unchanged.
            switch (event.getType()) {
                case BundleEvent.STARTED:
                    getDao().markNoDownTime(new Bundle[]{event.getBundle()});
                    break;
                case BundleEvent.STOPPED:
                    getDao().markDownTime(new Bundle[]{event.getBundle()});
                    break;
            }
        }
    }
}
