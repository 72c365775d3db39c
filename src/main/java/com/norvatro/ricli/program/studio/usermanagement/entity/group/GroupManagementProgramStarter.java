/*
 * Creates group management programs for one unit. An existing program counts as the same one only
 * when it is a GroupManagementProgram whose unit equals this starter's unit.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.group;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.program.AbstractProgramStarter;
import com.norvatro.ricli.program.IProgram;

public class GroupManagementProgramStarter extends AbstractProgramStarter{

	private Unit unit;
	
	public GroupManagementProgramStarter(Unit unit) {
		this.unit = unit;
	}
	
	@Override
	public IProgram getProgram() {
		return new GroupManagementProgram(unit);
	}

	public boolean isSameProgram(IProgram program) {
		if(program instanceof GroupManagementProgram){
			GroupManagementProgram mp = (GroupManagementProgram)program;

			// Comparison uses the unit's equals.
			return mp.getUnit().equals(unit);
		}else{
			return false;
		}
	}

}
