/*
 * Orders extension descriptors by the anchor each one names: after the start identifier, before
 * the end identifier, or before or after another descriptor. sort makes repeated passes over a
 * working copy and places each descriptor once its anchor can be resolved, so a descriptor may
 * appear in the input before its relative. Descriptors whose relative never gets placed, such as
 * an unknown identifier or a cycle, are left out of the returned list.
 */
package com.norvatro.ricli.components.extension;

import com.norvatro.util.KeyValuePair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExtensionDescriptorSorter {
	
	private final String startIdentifier;
	private final String endIdentifier;
	
	public ExtensionDescriptorSorter(String startIdentifier, String endIdentifier) {
		if (startIdentifier == null) {
			throw new IllegalArgumentException("startIdentifier may not be null");
		}
		if (endIdentifier == null) {
			throw new IllegalArgumentException("endIdentifier may not be null");
		}
		if (startIdentifier.equals(endIdentifier)) {
			throw new IllegalArgumentException("startIdentifier and endIdentifier may not be equal");
		}
		
		this.startIdentifier = startIdentifier;
		this.endIdentifier = endIdentifier;
	}
	
	public <T extends IdentifiableExtensionDescriptor> List<T> sort(List<T> descriptors) {
		if (descriptors == null) {
			throw new IllegalArgumentException("descriptors may not be null");
		}
		
		List<T> result = new ArrayList<T>(descriptors.size());
		List<T> workingCopy = new ArrayList<T>(descriptors);
		// First end-anchored descriptor placed; descriptors without a relative go ahead of it.
		T firstEnd = null;
		
		//We will keep looping over the descriptors to add to the result set until we don't add any more.
		int oldSize = 0;
		while (workingCopy.size() != oldSize) {
			oldSize = workingCopy.size();
			
			Iterator<T> it = workingCopy.iterator();
			while (it.hasNext()) {
				T descriptor = it.next();
				
				KeyValuePair<String, Boolean> pair = descriptor.getRelativeIdentifier();
				if (pair == null) {
					// Keeps unanchored descriptors ahead of the end group: with result [S, E] and
					// firstEnd E, a new one goes in at index 1, giving [S, X, E].
					result.add(firstEnd == null ? result.size() : result.indexOf(firstEnd), descriptor);
					it.remove();
					continue;
				}
				
				String relativeId = pair.getKey();
				boolean before = pair.getValue();
				
				if (startIdentifier.equals(relativeId)) {
					if (before) {
						throw new IllegalStateException("Cannot add a descriptor before the start (" + descriptor.getIdentifier() + ").");
					}
					
					// Index 0, so a later start-anchored descriptor lands ahead of earlier ones.
					result.add(0, descriptor);
					it.remove();
					continue;
				}
				
				if (endIdentifier.equals(relativeId)) {
					if (!before) {
						throw new IllegalStateException("Cannot add a descriptor after the end (" + descriptor.getIdentifier() + ").");
					}
					
					if (firstEnd == null) {
						firstEnd = descriptor;
					}
					result.add(descriptor);
					it.remove();
					continue;
				}
				
				for (int i = 0; i < result.size(); i++) {
					T relative = result.get(i);
					if (relative.getIdentifier().equals(relativeId)) {
						i += before ? 0 : 1;
						
						result.add(i, descriptor);
						// Pushes i past the end so only the first descriptor with a matching
						// identifier is used.
						i = result.size();
						it.remove();
					}
				}
			}
		}
		
		return result;
	}
	
}
