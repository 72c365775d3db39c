package com.norvatro.assistant.ui.extension;

import com.norvatro.util.KeyValuePair;

/**
 * Identifiers are compared with equals against the relative key, and against the sorter's start
 * and end identifiers.
 */
public interface IdentifiableExtensionDescriptor {
	/**
	 * @return an {@link KeyValuePair} describing the relative position of the
	 *         element in combination with a {@link String} identifier.
	 *         <ul>
	 *         <li>If null, the element has no relative position.</li>
	 *         <li>The element will be placed before or after (depending on the
	 *         boolean value) the element with the id key.</li>
	 *         </ul>
	 */
	KeyValuePair<String,Boolean> getRelativeIdentifier();

	/**
	 * A unique id
	 * 
	 * @return the id of this descriptor
	 */
	String getIdentifier();
}
