/*
 * Unchecked error for a rejected sharing change, worded from an enable/disable flag or a numeric
 * share mode.
 */
package com.norvatro.services.shareable;

public class ShareModeNotAllowedException extends RuntimeException {
	
	public ShareModeNotAllowedException(boolean shareMode) {
		super((shareMode?"Enabling":"Disabling") + " sharing not allowed");
	}
	
	public ShareModeNotAllowedException(int shareMode) {
		super("Sharemode " + shareMode + " not allowed");
	}
	
	
}
