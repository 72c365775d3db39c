package com.norvatro.ricli.components.workbase.splitpane;

import com.norvatro.ricli.components.workbase.bar.WorkbaseBar;

import nextapp.echo.app.Extent;

/**
 * Holds information about a 'State' that the <code>WorkbaseSplitPane</code>
 * can be in.
 */
public class State
{
	private Extent	bar;
	private WorkbaseBar.Modes	mode;

	/**
	 * Pairs a bar mode with the separator position that displays it.
	 */
	public State(WorkbaseBar.Modes mode, Extent bar)
	{
		this.bar = bar;
		this.mode = mode;
	}

	/**
	 * The split pane uses this extent as its separator position.
	 */
	public Extent getBarHeight()
	{
		return this.bar;
	}

	public WorkbaseBar.Modes getMode()
	{
		return this.mode;
	}
}
