package com.norvatro.vetoable;

import java.util.List;

/**
 * This interface may be implemented by ChangedObjects which are constructed
 * from multiple other objects.
 * 
 * 
 */
public interface CompositeSource {

	/**
	 * should return a list of objects , which form the source of the stored ChangeObject
	 * 
	 */
	public List<? > getSourceObjects();
}
