/*
 * Finds the registered IconService whose identifier property matches a given value. It queries the
 * OSGi service registration with an LDAP filter built by createFilter.
 */
package com.norvatro.ricli.style;

import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.services.ServiceLocator;

import java.util.List;

import org.osgi.framework.InvalidSyntaxException;

public class IconServiceHelper {

    public static IconService getIconService(String identifier) {
        try {
            List<IconService> services = ServiceLocator.getService(OsgiServiceRegistration.class).getServices(IconService.class, createFilter(identifier));
            // A null or empty result yields null, so callers must handle a missing service. When
            // several services match, the first one in the returned list is used.
            if (services != null && !services.isEmpty()) {
                return services.get(0);
            } else {
                return null;
            }
        } catch (InvalidSyntaxException e) {
            // Rethrows the checked filter syntax error as an unchecked exception, keeping its
            // message and cause.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Builds an OSGi LDAP filter; identifier x gives
     * (com.norvatro.workplace.ricli.IconService.Identifier=x).
     */
    private static String createFilter(String identifier) {
        return "(" + IconService.IDENTIFIER_KEY + "=" + identifier + ")";
    }

}
