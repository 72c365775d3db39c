/*
 * Starts the discussions plugin. On init it hooks two notification generators, one for mail and
 * one for the assistant, into the started NotificationPlugin. It also registers two veto listeners
 * that clean up discussion data when a workspace or a unit is deleted. Both listeners react only
 * to DELETE events on their own object type and ignore everything else.
 */
package com.norvatro.plugins.discussions;

import com.norvatro.plugins.AbstractPlugin;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.discussions.forum.ForumFactory;
import com.norvatro.plugins.discussions.notification.assistant.DiscussionsAssistantNotificationGenerator;
import com.norvatro.plugins.discussions.notification.mail.DiscussionsMailNotificationGenerator;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.Privileged;
import com.norvatro.server.BaseServer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.VetoListener;

import java.util.List;

public class DiscussionsPlugin extends AbstractPlugin {
  
  /**
   * Looks up the instance through the server's started plugins rather than creating one.
   */
  public static DiscussionsPlugin getInstance() {
    return BaseServer.getInstance().getStartedPlugin(DiscussionsPlugin.class);
  }
  
  
  
  @Override
  public void init() {
    // Generators are registered between the begin and finish log entries, so a failure while
    // registering happens before the finish entry is written.
    logInitBegin();

    /*
     * Register Mail and Assistant Notification Generator on plugin startup
     */
    // Register DiscussionsMailNotificationGenerator on NotificationPlugin
    BaseServer.getInstance().getStartedPlugin(NotificationPlugin.class).registerGenerator(new DiscussionsMailNotificationGenerator());

    // Register DiscussionsAssistantNotificationGenerator on NotificationPlugin
    BaseServer.getInstance().getStartedPlugin(NotificationPlugin.class).registerGenerator(new DiscussionsAssistantNotificationGenerator());
    
    logInitFinish();
  }

  @Override
  public void registerVetoListeners() {
    super.registerVetoListeners();
    final EventNotifier eventNotifier = ServiceLocator.getService(EventNotifier.class);
    eventNotifier.addVetoListener(new WorkspaceListener());
    eventNotifier.addVetoListener(new UnitListener());
  }
  
  private class WorkspaceListener implements VetoListener {
    @Override
    @Privileged
    public void updateVeto(final ChangeObject o) throws VetoException {
      final Object changedObject = o.getChangedObject();
      // Only workspace implementations are handled, and a Workspace of another class passes
      // untouched.
      if (changedObject instanceof WorkspaceImpl) {
        switch (o.getObservableType()) {
          case DELETE :
            // Removes the forum mount of the deleted workspace through the provider kept by the
            // workspace factory.
            WorkspaceFactoryImpl.getForumMountProvider().deleteWorkspaceForumMount((Workspace) changedObject);
            break;
        }
      }
    }
  }
  
  private class UnitListener implements VetoListener {
    @Override
    @Privileged
    public void updateVeto(final ChangeObject o) throws VetoException {
      final Object changedObject = o.getChangedObject();
      if (changedObject instanceof Unit) {
        final Unit unit = (Unit) changedObject;
        switch (o.getObservableType()) {
          case DELETE :
            // Fetches the root containers of the deleted unit, and each one is deleted in turn.
            final List<DiscussionContainerImpl> containers = ForumFactory.getInstance().getRootContainersForUnit(unit);
            for(final DiscussionContainer container : containers) {
              try {
                container.delete();
              } catch (final Exception e) {
                // Any failure becomes a VetoException carrying the same message and cause. The
                // loop stops there, so containers after the failed one are not deleted.
                throw new VetoException(e.getMessage(), e);
              }
            }
            break;
        }
      }
    }
  }
  
}
