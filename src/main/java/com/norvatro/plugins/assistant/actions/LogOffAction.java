/*
 * Builds a new assistant update of type logoff on each call, with no properties set here.
 */
package com.norvatro.plugins.assistant.actions;

import com.norvatro.plugins.assistant.AssistantUpdate;
import com.norvatro.plugins.assistant.api.IAssistantUpdate;
import com.norvatro.plugins.assistant.api.IAssistantUpdateBuilder;

public class LogOffAction implements IAssistantUpdateBuilder {

  private static final String UPDATE_TYPE = "logoff";

  public AssistantUpdate buildUpdate() {
    return new AssistantUpdate(UPDATE_TYPE);
  }

}
