package com.norvatro.ricli.program.workspace.object.type;

import nextapp.echo.app.Panel;

/**
 * Detail-view options panel. State is one long bitmask per channel, with channels indexed from 0.
 */
public abstract class AbstractPresentationCanvas extends Panel {

	/**
	 * Returns true if this component has changed since load or last save.
	 * @return true, if dirty
	 */
	public abstract boolean isDirty();
	
	/**
	 * Return the options as an array of long, each long representing
	 * one "channel" or set of elements to show in the presentation panel entities.
	 * @return an array of long bitmasks
	 */
	public abstract long[] getOptions();
	
	/**
	 * Convenience method for a single bitmask.
	 * @param option
	 */
	public void setOptions(long option) {
		// A single mask sets channel 0 only.
		setOptions(new long[] { option });
	}
	
	/**
	 * Set the current options to those in this array of bitmasks.
	 * @param option an array of long bitmasks
	 */
	public void setOptions(long[] option){
		// Only channels 0 to length-1 are set, and the others keep their values. An empty array
		// changes nothing.
		for (int i =0; i < option.length; i++) {
			setOption(i, option[i]);
		}
	}
	
	/**
	 * Set the presentation bitmask option to the desired long value.
	 * The index value denotes for what presentation channel or collection of presentation elements
	 * to set (starting at 0).
	 * @param index
	 * @param value
	 */
	protected abstract void setOption(int index, long value);
	
	/**
	 * A save of the current state will make it reset 
	 * so that the "isDirty" method will return false.
	 */
	public abstract void setSaved();
	
	/**
	 * Enables or disables the available form values
	 * @param enabled
	 */
	@Override
	public abstract void setEnabled(boolean enabled);
	
}
