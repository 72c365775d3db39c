package com.norvatro.plugins.assistant;

import com.norvatro.plugins.assistant.api.Assistant;
import com.norvatro.plugins.assistant.api.AssistantMassUpdater;
import com.norvatro.plugins.assistant.api.AssistantService;
import com.norvatro.plugins.assistant.api.IAssistantUpdate;
import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.context.UserContext;

public class AssistantServiceImpl
	implements AssistantMassUpdater, AssistantService {

    /**
     * @see AssistantMassUpdater#massUpdate(IAssistantUpdate)
     */
    public void massUpdate(IAssistantUpdate update) {
        // The same update instance is queued on every registered assistant.
        for(AssistantImpl assistant : AssistantPlugin.getInstance().getAssistants()) {
            assistant.addUpdate(update);
        }
    }

    /**
     * @see AssistantMassUpdater#massUpdate(IAssistantUpdate, IEntityContainer)
     */
    public void massUpdate(IAssistantUpdate update, IEntityContainer container) {
    	// Users in the container without a registered assistant are skipped.
    	for(User user : container.getAllUsers()) {
    	    Assistant assistant = getAssistant(user);
    	    if ( assistant == null ) continue;	
    	    assistant.addUpdate(update);
    	}
    }
    
    public boolean hasAssistantOnline() {
  	  return hasAssistantOnline(UserContext.currentUser());
    }

    public boolean hasAssistantOnline(User user) {
  	  // A null user falls back to the current user.
  	  return AssistantPlugin.getInstance().existsAssistant(user != null ? user : UserContext.currentUser());
    }

    public Assistant getAssistant() {
      return getAssistant(UserContext.currentUser());
    }
    
    public Assistant getAssistant(User user) {
        // Unlike hasAssistantOnline, a null user is not replaced by the current user here.
        return AssistantPlugin.getInstance().getAssistant(user);
    }
}
