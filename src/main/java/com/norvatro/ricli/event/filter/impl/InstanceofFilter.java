/*
 * Matches events whose source object's runtime class is the given class or a subtype of it; a null
 * source never matches.
 */
package com.norvatro.ricli.event.filter.impl;

import com.norvatro.ricli.event.RicliEvent;

public class InstanceofFilter extends AbstractRicliEventFilter {
	private Class<? extends Object> clazz;
	
	public InstanceofFilter(Class<? extends Object> clazz) {
		this.clazz = clazz;
	}

	@Override
	public boolean fireInternal(RicliEvent event) {
		if(event.getSource() != null) {
			return clazz.isAssignableFrom(event.getSource().getClass());
		}
		
		return false;
	}
}
