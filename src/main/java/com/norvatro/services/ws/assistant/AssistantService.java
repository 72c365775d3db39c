/*
 * Web-service operations through which an assistant client, identified by a unique id, registers
 * for the current user, polls for queued updates and unregisters. Every operation looks assistants
 * up in the AssistantPlugin singleton, either by unique id or by the current user from
 * UserContext. Polling with an id that has no assistant returns a single log-off update instead of
 * an error. setSupportedExtensions throws when the current user has no assistant, so registration
 * must come first.
 */
package com.norvatro.services.ws.assistant;

import com.norvatro.entity.beans.UserBean;
import com.norvatro.plugins.assistant.AssistantImpl;
import com.norvatro.plugins.assistant.AssistantPlugin;
import com.norvatro.plugins.assistant.AssistantUpdate;
import com.norvatro.plugins.assistant.UserAlreadyRegisteredException;
import com.norvatro.plugins.assistant.actions.LogOffAction;
import com.norvatro.plugins.assistant.api.IAssistantUpdate;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.beans.entity.user.UserBeanFactory;
import com.norvatro.services.context.UserContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.apache.axis.AxisFault;

public class AssistantService {

    public static final String CODE_USER_ALREADY_REGISTERED = "AS001";

    private UserBeanFactory factory = new UserBeanFactory();

    /**
     * For a known id, updateStamp runs before the queued updates are fetched with popUpdates, and
     * each update is copied into a new AssistantUpdate with the same type and properties.
     */
    public AssistantUpdate[] poll(String uniqueId) {
        AssistantImpl assistant = AssistantPlugin.getInstance().getAssistant(uniqueId);
        Collection<AssistantUpdate> updates = new ArrayList<AssistantUpdate>();
        if (assistant == null) {
            updates.add(new LogOffAction().buildUpdate());
        } else {
            assistant.updateStamp();
            for (IAssistantUpdate assistantUpdate : assistant.popUpdates()) {
                AssistantUpdate newUpdate = new AssistantUpdate(assistantUpdate.getType(), assistantUpdate.getProperties());
                updates.add(newUpdate);
            }
        }
        return updates.toArray(new AssistantUpdate[updates.size()]);
    }

    public boolean ping() {
        return true;
    }

    /**
     * Keeps an assistant already registered under uniqueId and otherwise creates one for the
     * current user; either way it returns the current user's bean. A
     * UserAlreadyRegisteredException from this block becomes an AxisFault with code AS001, so the
     * client can tell that case apart.
     */
    public UserBean register(String uniqueId) throws RemoteException {
        try {
            AssistantPlugin plugin = AssistantPlugin.getInstance();
            User currentUser = UserContext.currentUser();
            AssistantImpl assistant = plugin.getAssistant(uniqueId);
            if (assistant == null) {
                assistant = new AssistantImpl(currentUser, uniqueId);
                plugin.registerAssistant(currentUser, assistant);
            }
            return factory.constructBean(currentUser);
        } catch (UserAlreadyRegisteredException e) {
            AxisFault fault = AxisFault.makeFault(e);
            fault.setFaultCodeAsString(CODE_USER_ALREADY_REGISTERED);
            throw fault;
        }
    }

    /**
     * Finds the existing assistant by user rather than by id and unregisters it before calling
     * register, so the new uniqueId replaces this user's earlier registration.
     */
    public UserBean registerForced(String uniqueId) throws RemoteException {
        AssistantPlugin plugin = AssistantPlugin.getInstance();
        User currentUser = UserContext.currentUser();
        AssistantImpl oldAssistant = plugin.getAssistant(currentUser);
        if (oldAssistant != null) {
            plugin.unregisterAssistant(currentUser);
        }
        return register(uniqueId);

    }

    /**
     * An unknown id is ignored. Here unregistration passes the assistant object, while
     * registerForced passes the user.
     */
    public void unregister(String uniqueId) {
        AssistantPlugin plugin = AssistantPlugin.getInstance();
        AssistantImpl assistant = plugin.getAssistant(uniqueId);
        if (assistant != null) {
            plugin.unregisterAssistant(assistant);
        }

    }

    public void setSupportedExtensions(String[] extensions) {
        AssistantPlugin plugin = AssistantPlugin.getInstance();
        // The assistant is found by the current user, not by id. Arrays.asList keeps the array's
        // order and any duplicates.
        AssistantImpl assistant = plugin.getAssistant(UserContext.currentUser());
        if (assistant == null) {
            throw new IllegalStateException("No assistant registered for the current user");
        }

        assistant.getConfig().setSupportedExtensions(Arrays.asList(extensions));
    }

}
