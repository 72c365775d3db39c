/*
 * Adds absolute and context-relative link getters to workplace actions.
 */
package com.norvatro.ricli.action;

public interface WorkplaceActionWithUrl extends WorkplaceAction {

	public String getUrl();

	public String getRelativeUrl();
	
}
