/*
 * Implements the program manager service by passing each call unchanged to the workbase body that
 * the application's desktop pane currently shows. It keeps no state of its own, so programs are
 * added to, looked up in, activated in or removed from whichever body is current at the moment of
 * the call.
 */
package com.norvatro.ricli.program.impl;

import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.workbase.body.WorkbaseBody;
import com.norvatro.ricli.program.IProgram;
import com.norvatro.ricli.program.ProgramManagerService;
import com.norvatro.ricli.program.ProgramStarter;

public class ProgramManagerServiceImpl implements ProgramManagerService {

  public void addProgram(ProgramStarter programStarter) {
    this.getCurrentWorkbaseBody().addProgram(programStarter);
  }

  public void addProgram(ProgramStarter programStarter, boolean activate) {
    this.getCurrentWorkbaseBody().addProgram(programStarter, activate);
  }

  public IProgram getStartedProgram(ProgramStarter programStarter) {
    return this.getCurrentWorkbaseBody().getStartedProgram(programStarter);
  }
  
  public void removeProgram(ProgramStarter programStarter) {
    this.getCurrentWorkbaseBody().removeProgram(programStarter);
  }

  public void setActive(IProgram program) {
    this.getCurrentWorkbaseBody().setActive(program);
  }
  
  public void removeProgram(IProgram program) {
    this.getCurrentWorkbaseBody().removeProgram(program);
  }
  /**
   * Walks from the application singleton through the desktop pane and split pane on every call
   * instead of caching the body.
   */
  private WorkbaseBody getCurrentWorkbaseBody() {
   return RicliApp.getInstance().getDesktopPane().getWorkbaseSplitPane().getWorkspaceBody();
  }
}
