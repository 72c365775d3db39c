/*
 * Marks runnable workplace actions and adds no methods to Runnable.
 */
package com.norvatro.ricli.action;

public interface WorkplaceAction extends Runnable {
	
}
