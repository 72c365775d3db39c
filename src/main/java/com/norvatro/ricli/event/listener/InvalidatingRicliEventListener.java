/*
 * Wraps a listener and forwards each event to it until invalidate is called. After that, events
 * are dropped and only logged at debug level. Invalidation cannot be undone.
 */
package com.norvatro.ricli.event.listener;

import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;

import org.apache.log4j.Logger;

/**
 * This listener will prevent any notifications from being forwarded once it has
 * been invalidated.
 */
public class InvalidatingRicliEventListener implements RicliEventListener {

	private static final Logger logger = Logger.getLogger(InvalidatingRicliEventListener.class);

	private RicliEventListener listener;
	/**
	 * Starts false, and this class never clears it once it is set.
	 */
	private boolean invalid = false;

	public InvalidatingRicliEventListener(final RicliEventListener listener) {
		this.listener = listener;
	}

	public void invalidate() {
		if (logger.isDebugEnabled()) {
			logger.debug("Invalidating listener " + this.toString());
		}
		invalid = true;
	}

	@Override
	public void eventPerformed(final RicliEvent e) {
		// After invalidate, the event is swallowed here, so the wrapped listener receives nothing
		// more.
		if (!invalid) {
			listener.eventPerformed(e);
		}
		else {
			if (logger.isDebugEnabled()) {
				logger.debug("Item change event [" + e + "] not forwarded, listener has been invalidated");
			}
		}
	}

}
