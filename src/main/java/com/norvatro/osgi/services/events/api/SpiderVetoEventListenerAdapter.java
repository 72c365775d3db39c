package com.norvatro.osgi.services.events.api;

/**
 * A simple default-implementation of {@link SpiderVetoEventListener}, extending {@link com.norvatro.osgi.services.events.api.SpiderEventListenerAdapter}.
 */
public class SpiderVetoEventListenerAdapter extends SpiderEventListenerAdapter  implements SpiderVetoEventListener {
}
