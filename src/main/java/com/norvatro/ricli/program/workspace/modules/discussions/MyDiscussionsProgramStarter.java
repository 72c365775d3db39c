/*
 * Creates a fresh discussions program on each request and treats every MyDiscussionsProgram
 * instance as the same program, whatever its state.
 */
package com.norvatro.ricli.program.workspace.modules.discussions;

import com.norvatro.ricli.program.AbstractProgramStarter;
import com.norvatro.ricli.program.IProgram;

public class MyDiscussionsProgramStarter extends AbstractProgramStarter
{

	@Override
	public IProgram getProgram()
	{
		return new MyDiscussionsProgram();
	}

	@Override
	public boolean isSameProgram(IProgram program)
	{
		if(program instanceof MyDiscussionsProgram)
		{
			return true;
		}
		return false;
	}

}
