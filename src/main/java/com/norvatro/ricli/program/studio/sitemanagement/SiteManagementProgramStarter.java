/*
 * Creates site management programs for one unit and tells whether an open program already shows
 * that unit, comparing units with equals.
 */
package com.norvatro.ricli.program.studio.sitemanagement;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.program.AbstractProgramStarter;
import com.norvatro.ricli.program.IProgram;

/**
 * starter for the site management program
 */
public class SiteManagementProgramStarter extends AbstractProgramStarter
{
	private Unit unit;


	public SiteManagementProgramStarter(Unit unit)
	{
		this.unit = unit;
	}


	@Override
	public SiteManagementProgram getProgram()
	{
		return new SiteManagementProgram(unit);
	}


	public boolean isSameProgram(IProgram program)
	{
		if (program instanceof SiteManagementProgram)
		{
			SiteManagementProgram smp = (SiteManagementProgram) program;
			// Equal units mean the open program is reused; any other program type gives false.
			return smp.getUnit().equals(unit);
		}

		return false;
	}
}
