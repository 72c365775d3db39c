package com.norvatro.services.tracking;

import java.util.EventListener;

public interface OnlineStateListener extends EventListener
{
	/**
	 * Called when the online state of the given user changes
	 * 
	 * @param event the event, never <code>null</code>
	 */
	void onlineStateChanged(OnlineStateEvent event);
}
