/*
 * Runs a Callable inside a transaction from the TransactionTemplateFactory service.
 * BackingStoreException and unchecked exceptions pass through as they are, and any other checked
 * exception is wrapped in a RuntimeException.
 */
package com.norvatro.templatemanagement.util;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.services.transaction.TransactionTemplateFactory;

import java.util.concurrent.Callable;

import org.osgi.service.prefs.BackingStoreException;

public class PreferencesHelper {
    
    public static <T> T executeTransactional(Callable<T> c) throws BackingStoreException {
        TransactionTemplateFactory txFactory = OsgiServiceLocator
                .getServiceFromTracker(TransactionTemplateFactory.class);
        try {
            return  txFactory.execute(c);
        } catch (BackingStoreException bse) {
            throw bse;
        } catch (RuntimeException re) {
            throw re;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
