package com.norvatro.ricli.components.wizard;

/**
 * This interface defines a panel that is finishable, i.e this panel can be use
 * for the finish stage of the Wizard.
 * 
 * @param <ObjectType>
 *            The return type of finish.
 */
public interface WizardFinishAble<ObjectType> {

	/**
	 * Finish the wizard for this panel.
	 * 
	 * @param finishOperation
	 *            The finish operation that was performed.
	 * @return Object definition.
	 * @throws NotFinishedException
	 *             Thrown when the panel is still waiting on inputs.
	 */
	ObjectType finish(WizardController.FinishOperation finishOperation) throws NotFinishedException;

}
