/*
 * Builds a new assistant update of type refresh-workspaces on each call and sets no properties. It
 * is returned through the IAssistantUpdate interface.
 */
package com.norvatro.plugins.assistant.actions;

import com.norvatro.plugins.assistant.AssistantUpdate;
import com.norvatro.plugins.assistant.api.IAssistantUpdate;
import com.norvatro.plugins.assistant.api.IAssistantUpdateBuilder;

public class RefreshWorkspacesAction implements IAssistantUpdateBuilder {

  private static final String UPDATE_TYPE = "refresh-workspaces";

  public IAssistantUpdate buildUpdate() {
    return new AssistantUpdate(UPDATE_TYPE);
  }

}
