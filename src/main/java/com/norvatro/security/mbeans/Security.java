/*
 * Exposes, as a management bean attribute, the class name of the SecurityProvider implementation
 * that ServiceLocator currently returns.
 */
package com.norvatro.security.mbeans;

import com.norvatro.security.SecurityProvider;
import com.norvatro.services.ServiceLocator;

public class Security implements SecurityMBean
{
    public String getSecurityProvider()
    {
        return ServiceLocator.getService(SecurityProvider.class).getClass().getName();
    }
}
