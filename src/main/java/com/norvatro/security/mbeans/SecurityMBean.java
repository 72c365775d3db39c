/*
 * Management interface for Security; under the standard MBean naming rules its getter appears as a
 * read-only SecurityProvider attribute.
 */
package com.norvatro.security.mbeans;

public interface SecurityMBean
{
    public String getSecurityProvider();
}
