package com.norvatro.ricli.event;

import com.norvatro.ricli.api.IRicliApp;
import com.norvatro.ricli.event.filter.RicliEventFilter;

import nextapp.echo.app.TaskQueueHandle;

/**
 * Contains all necessary information to properly register, notify, and
 * unregister listeners.
 */
public interface RicliListenerContainer {

	RicliEventFilter getFilter();

	IRicliApp getApplication();

	/**
	 * Echo task queue handle, kept with the application from getApplication.
	 */
	TaskQueueHandle getTaskQueueHandle();

	RicliEventListener getRicliEventListener();

}
