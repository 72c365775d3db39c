/*
 * Names the two scaling modes a preview request can ask for.
 */
package com.norvatro.services.preview.api;

public enum ScaleMode {
	FILL,PASS
}
