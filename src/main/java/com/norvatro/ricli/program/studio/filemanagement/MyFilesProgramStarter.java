/*
 * Creates a new MyFilesProgram on each request and treats any MyFilesProgram instance as the same
 * program.
 */
package com.norvatro.ricli.program.studio.filemanagement;

import com.norvatro.ricli.program.AbstractProgramStarter;
import com.norvatro.ricli.program.IProgram;

public class MyFilesProgramStarter extends AbstractProgramStarter {

    @Override
    public IProgram getProgram() {
        return new MyFilesProgram();
    }

    public boolean isSameProgram(IProgram program) {
        return program instanceof MyFilesProgram;
    }
}
