/*
 * Runs each filter check under the security identity that was current when the filter object was
 * built. fire wraps the subclass's fireInternal in Impersonator.doAs with that captured token.
 */
package com.norvatro.ricli.event.filter.impl;

import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.filter.RicliEventFilter;
import com.norvatro.security.Impersonator;
import com.norvatro.security.SecurityContext;
import com.norvatro.security.authentication.AuthToken;

import java.security.PrivilegedAction;

public abstract class AbstractRicliEventFilter implements RicliEventFilter {
	/**
	 * Taken once at construction, so fireInternal later runs under the creator's token, whichever
	 * thread calls fire.
	 */
	private AuthToken token = SecurityContext.currentToken();
	
	public final boolean fire(final RicliEvent event) { 
		return Impersonator.doAs(token, new PrivilegedAction<Boolean>() {
			public Boolean run() {
				return fireInternal(event);
			}
		});
	}
	
	protected abstract boolean fireInternal(final RicliEvent event); 
	
}
