/*
 * A ProgressNotification that does nothing: setters and stop calls are ignored, status reads as
 * null and progress as zero, and the shared INSTANCE serves wherever no progress display is
 * wanted.
 */
package com.norvatro.assistant.config.office;

import com.norvatro.assistant.ui.notification.ProgressNotification;

public final class NullProgressNotification implements ProgressNotification {

	public final static NullProgressNotification INSTANCE = new NullProgressNotification();
	
	@Override
	public void setStatusText(String text) {

	}

	@Override
	public String getStatusText() {
		return null;
	}

	@Override
	public void setProgress(float progress) {

	}

	@Override
	public float getProgress() {
		return 0F;
	}

	@Override
	public void setProgressVisible(boolean progressVisible) {

	}

	@Override
	public void stop() {

	}

	@Override
	public void stop(int progressValue) {

	}

}
