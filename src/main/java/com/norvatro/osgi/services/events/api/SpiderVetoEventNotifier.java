/*
 * Adds no methods to SpiderEventNotifier; only the type itself sets it apart.
 */
package com.norvatro.osgi.services.events.api;

public interface SpiderVetoEventNotifier extends SpiderEventNotifier {
}
