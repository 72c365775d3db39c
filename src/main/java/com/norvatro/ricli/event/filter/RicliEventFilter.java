package com.norvatro.ricli.event.filter;

import com.norvatro.ricli.event.RicliEvent;

/**
 * Filters come from RicliEventFilterFactory or are passed directly to addClientEventListener.
 */
public interface RicliEventFilter {

	/** Returns true if the listener should be notified of the event */
	boolean fire(RicliEvent event);

}
