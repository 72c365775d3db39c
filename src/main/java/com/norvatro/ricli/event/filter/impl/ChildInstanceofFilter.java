/*
 * Matches events whose child class is the given class or a subtype of it; an event without a child
 * class never matches.
 */
package com.norvatro.ricli.event.filter.impl;

import com.norvatro.ricli.event.RicliEvent;

public class ChildInstanceofFilter extends AbstractRicliEventFilter {
	private Class<? extends Object> clazz;
	
	public ChildInstanceofFilter(Class<? extends Object> clazz) {
		this.clazz = clazz;
	}

	@Override
	public boolean fireInternal(RicliEvent event) {
		if(event.getChildClass() != null) {
			return clazz.isAssignableFrom(event.getChildClass());
		}
		
		return false;
	}
}
