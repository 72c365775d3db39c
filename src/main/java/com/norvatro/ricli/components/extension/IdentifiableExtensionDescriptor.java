package com.norvatro.ricli.components.extension;

import com.norvatro.util.KeyValuePair;

/**
 * A null getRelativeIdentifier means the descriptor has no placement constraint.
 */
public interface IdentifiableExtensionDescriptor {
	
	//Key is the identifier of the relative descriptor, value is true to be placed before it and false to be placed after it.
	public KeyValuePair<String, Boolean> getRelativeIdentifier();
	
	public String getIdentifier();
	
}
