/*
 * Action that does nothing, shared through INSTANCE.
 */
package com.norvatro.assistant.ui.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class NullAction extends AbstractAction {
  public static final NullAction INSTANCE = new NullAction();

  @Override
  public void actionPerformed(ActionEvent e) {

  }

}
