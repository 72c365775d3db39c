package com.norvatro.assistant.ui.main.api;

/**
 * Marker interface to indicate descriptor should be inline displayed in
 * the sidebar instead of being opened on click in another view. The main
 * frame has to support {@code InlineItemDescriptor}s.
 *
 */
public interface InlineItemDescriptor {
	
}
