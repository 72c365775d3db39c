/*
 * Orders extension descriptors by relative anchors: each descriptor names another identifier and
 * whether it goes before or after it, and two reserved identifiers stand for the start and the end
 * of the list. sort works on a copy and makes repeated passes, placing each descriptor whose
 * anchor is reserved, absent or already placed, until a pass places nothing. Descriptors whose
 * anchor never gets placed are left out of the result.
 */
package com.norvatro.assistant.ui.extension;

import com.norvatro.util.KeyValuePair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExtensionDescriptorSorter {
	private final String	startIdentifier;
	private final String	endIdentifier;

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

		{
			// repeat until a pass places no further descriptor
			int oldSize = 0;
			// oldSize starts at 0, so an empty input never enters the loop and an empty list is
			// returned.
			while (workingCopy.size() != oldSize) {
				oldSize = workingCopy.size();
				for (Iterator<T> it = workingCopy.iterator(); it.hasNext();) {
					T descriptor = it.next();
					KeyValuePair<String,Boolean> pair = descriptor.getRelativeIdentifier();
					if (pair == null) {
						// With no end-anchored descriptor placed yet this appends; otherwise it
						// inserts just ahead of the first one, e.g. result [A, Z] with Z
						// end-anchored becomes [A, X, Z].
						result.add(firstEnd == null ? result.size() : result.indexOf(firstEnd), descriptor);
						it.remove();
						continue;
					}
					String relativeId = pair.getKey();
					boolean before = pair.getValue();

					if (startIdentifier.equals(relativeId)) {
						if (before) {
							throw new IllegalStateException("Cannot add a descriptor before the start ("
									+ descriptor.getIdentifier() + ").");
						}
						// Index 0 means later start-anchored descriptors land ahead of earlier
						// ones: A then B, both after the start, give [B, A].
						result.add(0, descriptor);
						it.remove();
						continue;
					}
					if (endIdentifier.equals(relativeId)) {
						if (!before) {
							throw new IllegalStateException("Cannot add a descriptor after the end ("
									+ descriptor.getIdentifier() + ").");
						}
						if (firstEnd == null) {
							firstEnd = descriptor;
						}
						result.add(descriptor);
						it.remove();
						continue;
					}

					// The first placed descriptor with a matching identifier is the anchor;
					// "after" inserts at its index plus one.
					for (int i = 0; i < result.size(); i++) {
						IdentifiableExtensionDescriptor relative = result.get(i);
						if (relative.getIdentifier().equals(relativeId)) {
							i += before ? 0 : 1;
							result.add(i, descriptor);
							// Pushes i past the end so only one insertion happens.
							i = result.size();
							it.remove();
						}
					}
				}
			}
		}

		return result;
	}

}
