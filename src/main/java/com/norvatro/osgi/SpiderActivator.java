/*
 * Combines a bundle activator with service registration methods, so one object serves both roles.
 */
package com.norvatro.osgi;

import com.norvatro.osgi.services.OsgiServiceRegistration;

import org.osgi.framework.BundleActivator;

public abstract interface SpiderActivator extends BundleActivator, OsgiServiceRegistration{
}
