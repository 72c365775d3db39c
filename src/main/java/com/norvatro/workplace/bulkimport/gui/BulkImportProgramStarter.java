/*
 * Starts a new BulkImportProgram on request and treats any existing BulkImportProgram instance as
 * the same program.
 */
package com.norvatro.workplace.bulkimport.gui;

import com.norvatro.ricli.program.IProgram;
import com.norvatro.ricli.program.ProgramStarter;

public class BulkImportProgramStarter implements ProgramStarter {		

	@Override
	public IProgram getProgram() {
		return new BulkImportProgram();
	}

	@Override
	public boolean isSameProgram(IProgram program) {
		return program instanceof BulkImportProgram;
	}

	@Override
	public void openExistingProgram(IProgram program) {
		
	}
}
