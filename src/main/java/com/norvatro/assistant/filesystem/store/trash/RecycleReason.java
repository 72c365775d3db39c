/*
 * Describes why something was recycled, as an id plus a description. The predefined reason fetches
 * its description by key from the IMessages service on every call. customReason instead returns a
 * subclass with id CUSTOM that returns the given text directly and has no key.
 */
package com.norvatro.assistant.filesystem.store.trash;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;

public class RecycleReason {
	
	public static final String ID_CUSTOM = "CUSTOM";

	public static final String ID_FILE_REMOVED_ON_SERVER="FILE_REMOVED_ON_SERVER";

	public static final RecycleReason FILE_REMOVED_ON_SERVER=new RecycleReason(ID_FILE_REMOVED_ON_SERVER,"recycle.reason.removedOnServer");
	
	private String id;
	
	private String descriptionKey;

	private RecycleReason(final String id, final String descriptionKey) {
		this.id = id;
		this.descriptionKey=descriptionKey;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		IMessages messages = ServiceLocator.getService(IMessages.class);
		return messages.getString(descriptionKey);
	}

	public static RecycleReason customReason(final String description) {
		return new RecycleReason(ID_CUSTOM, null) {
			@Override
			public String getDescription() {
				return description;
			}
		};
	}
	
}
