package com.norvatro.ricli.components.wizard;

/**
 * This interface is used to denote a wizard panel that is cancel able.
 * 
 */
public interface WizardCancelAble {

	/**
	 * Did the cancel happen.
	 * 
	 * @return If this was a successful cancel.
	 *
	 */
	boolean cancel();

}
