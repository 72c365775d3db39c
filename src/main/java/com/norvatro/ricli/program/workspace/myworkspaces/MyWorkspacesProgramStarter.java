/*
 * Starter for the my workspaces program: each getProgram call builds a new program, and
 * isSameProgram treats any MyWorkspacesProgram instance as the same program.
 */
package com.norvatro.ricli.program.workspace.myworkspaces;

import com.norvatro.ricli.program.AbstractProgramStarter;
import com.norvatro.ricli.program.IProgram;

/**
 * The starter for the MyWorkspaces program. see {@link MyWorkspacesProgram}
 */
public class MyWorkspacesProgramStarter extends AbstractProgramStarter {

    public IProgram getProgram() {
        return new MyWorkspacesProgram();
    }

    public boolean isSameProgram(IProgram program) {
        return program instanceof MyWorkspacesProgram;
    }
}
