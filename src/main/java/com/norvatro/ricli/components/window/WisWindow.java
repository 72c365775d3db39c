/*
 * Base window that applies a shared style name and sends user close requests through a dirty
 * check. A dirty window shows a confirmation message instead of closing, and any other window
 * closes at once.
 */
package com.norvatro.ricli.components.window;

import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdSupport;

import nextapp.echo.app.WindowPane;

public class WisWindow extends WindowPane implements TestIdSupport {
  private TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;
 
  public static void show(WisWindow window) {
    RicliApp.showWindow(window);
  }
  
  public WisWindow() {
    setStyleName("WisWindow");
  }

  public boolean isDirty() {
    // Subclasses override this to report unsaved changes, and this class itself is never dirty.
    return false;
  }
  
  @Override
  public void userClose() {
    if (isDirty()) {
      new CloseDirtyWindowMessage(this).invoke();
        
    } else {
      userClose(true);
    }
  }
  
  public void userClose(boolean force) {
    if (force) {
      switch (getDefaultCloseOperation()) {
        case WindowPane.DISPOSE_ON_CLOSE:
        	// For dispose-on-close windows, the close is skipped once the window has no parent.
        	if(getParent() != null){
        		super.userClose();
        	}
          break;
        default:
          super.userClose();
      }
    } else {    
      // Without force, the request goes back through userClose(), so the dirty check runs again.
      userClose();
    }
  }
  
  @Override
  public TestIdGenerator getTestIdGenerator() {
    return testIdGenerator;
  }
  
  @Override
  public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
    this.testIdGenerator = testIdGenerator;
    // The new generator tags this window at once, and the default null generator stays in place
    // until this is called.
    testIdGenerator.assignTestId(this);    
  }

}
