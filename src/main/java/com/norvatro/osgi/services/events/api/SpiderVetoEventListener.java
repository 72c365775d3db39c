package com.norvatro.osgi.services.events.api;

/**
 * A marker-interface used for listeners that can <i>veto</i> an operation.
 */
public interface SpiderVetoEventListener extends SpiderEventListener {
}
