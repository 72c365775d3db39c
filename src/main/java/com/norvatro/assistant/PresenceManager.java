/*
 * Declares how the assistant is taken online and offline, either by the system or by the user, and
 * how listeners follow the workplace server's status. It also inherits the registration of update
 * action builders.
 */
package com.norvatro.assistant;

import com.norvatro.assistant.api.WorkplaceServerStatusListener;
import com.norvatro.assistant.updates.AssistantUpdateListenerRegistrar;

public interface PresenceManager extends AssistantUpdateListenerRegistrar {

	public void goOnline();

	public void goOnline(boolean force);

	public void userGoOnline();

	public void userGoOffline();

	public void goOffline();
	
	public void goOffline(boolean unregister);
	
	public void goOnline(int retry);

	public void addWorkplaceServerStatusListener(WorkplaceServerStatusListener l);
	
	public void removeWorkplaceServerStatusListener(WorkplaceServerStatusListener l);
	
	public boolean isWorkplaceServerOnline();

}
