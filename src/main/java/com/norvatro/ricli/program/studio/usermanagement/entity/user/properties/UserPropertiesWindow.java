/*
 * Shows a tabbed window for editing one user, with tabs for properties, workplace settings, group
 * memberships and roles. The properties tab uses the external or internal grid depending on the
 * user's type. Group membership changes made in the selector are applied to the groups at once
 * through a model listener. Saving validates the properties grid, then saves the workplace
 * settings and the grid, and then persists the user. The window title combines the user's full
 * name with the active tab's title, and it is refreshed on tab changes and on external update
 * events.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.user.properties;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.group.GroupImpl;
import com.norvatro.plugins.usermanagement.user.ExternalUser;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.entityselector.EntitySelectorModel;
import com.norvatro.ricli.components.entityselector.impl.EntitySelectorOverview;
import com.norvatro.ricli.components.entityselector.impl.EntitySelectorOverviewController;
import com.norvatro.ricli.components.entityselector.impl.EntitySelectorWindow;
import com.norvatro.ricli.components.entityselector.listen.EntitySelectorChangeListener;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.TabbedPropertiesWindow;
import com.norvatro.ricli.components.properties.grid.SaveablePropertiesGrid;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.studio.usermanagement.entity.StandardRolesOverview;
import com.norvatro.ricli.program.studio.usermanagement.entity.StandardRolesOverviewController;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoRefreshHelper;
import com.norvatro.services.language.KeywordConstants;

import java.util.Arrays;
import java.util.List;

import nextapp.echo.app.Extent;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.extras.app.event.TabSelectionEvent;
import nextapp.echo.extras.app.event.TabSelectionListener;

/**
 * Window for editing user entities.
 */
public class UserPropertiesWindow extends TabbedPropertiesWindow {
  /**
   * The user being edited. The grid, the workplace settings and the membership listeners all act
   * on this instance.
   */
  private User user;

  private SaveablePropertiesGrid userProperties;
  private WorkplaceSettingsControl workplaceSettingsControl;
  private EntitySelectorOverviewController membershipController;
  /**
   * Listens for UPDATE events about this user and refreshes the title when one arrives.
   */
  private RicliEventListener userChangeListener;

  public UserPropertiesWindow(final User user) {
    this.user = user;

    // Register to pick up external changes on the user entity
    RicliEventForwarder.getInstance().addClientEventListener(user,
          userChangeListener = new UpdateListener(), RicliEvent.EventType.UPDATE);

    // Tabs appear in the order they are added, so Properties comes first, then Workplace settings,
    // Groups and Roles.
    userProperties = createPropertiesGrid(user);
    addTab(KeywordConstants.PROPERTIES_UCASE.getLocalized(),
          userProperties.getComponent());

    workplaceSettingsControl = new WorkplaceSettingsControl(user);
    addTab(KeywordConstants.WORKPLACE_SETTINGS.getLocalized(),
          workplaceSettingsControl);

    // The controller must exist before its view is taken for the Groups tab just below.
    createMembershipController();

    EntitySelectorOverview members = membershipController.getView();
    members.setPane(true);
    addTab(KeywordConstants.GROUPS_UCASE.getLocalized(), members
          .getComponent());

    StandardRolesOverview rolesOverview =
          StandardRolesOverviewController.createStandardRoles(user.getUnit(),
                user).getView();
    rolesOverview.setPane(true);
    addTab(KeywordConstants.ROLES_UCASE.getLocalized(),
          rolesOverview.getComponent());

    // The title includes the active tab's name, so every tab switch rebuilds it.
    tabs.addTabSelectionListener(new TabSelectionListener() {
      @Override
      public void tabSelected(final TabSelectionEvent e) {
        refreshTitle();
      }
    });
    // Sets the first title once all the tabs exist. For example, full name "A B" on the Properties
    // tab gives "A B - Properties".
    refreshTitle();
  }

  private void createMembershipController() {
    // The model starts with the user's unit and current memberships. Arrays.asList wraps the array
    // in a fixed-size list.
    final EntitySelectorModel selectorModel =
          new EntitySelectorModel(user.getUnit(),
                Arrays.asList(user.getMemberships()));

    final int allow = 36;
    membershipController =
          EntitySelectorOverviewController.getOverview(
                selectorModel, allow, true);
    membershipController.setManageAction(new ManageMembershipsAction(
          selectorModel));

    // Additions and removals are written into the group objects as soon as the model reports them,
    // not at save time.
    selectorModel.addSelectorChangeListener(new EntitySelectorChangeListener() {
      @Override
      public void entitiesAdded(final List<Entity> entities) {
        addGroups(entities);
      }

      @Override
      public void entitiesRemoved(final List<Entity> entities) {
        removeGroups(entities);
      }
    });
  }

  private SaveablePropertiesGrid createPropertiesGrid(final User user) {
    if (user instanceof ExternalUser) {
      return new ExternalUserProperties(user);
    } else {
      return new InternalUserProperties(user);
    }
  }

  private void addGroups(final List<Entity> entities) {
    for (Entity entity : entities) {
      // The cast throws ClassCastException if a selected entity is not a GroupImpl.
      GroupImpl group = GroupImpl.class.cast(entity);
      group.addMember(user);
    }
  }

  private void removeGroups(final List<Entity> entities) {
    for (Entity entity : entities) {
      GroupImpl group = GroupImpl.class.cast(entity);
      group.removeMember(user);
    }
  }

  @Override
  public boolean isDirty() {
    // Only the properties grid and the workplace settings are checked. The membership and role
    // tabs do not count toward the dirty state.
    return userProperties.isChanged()
          || workplaceSettingsControl.isDirty();
  }

  private void refreshTitle() {
    refreshTitle(user);
  }

  private void refreshTitle(final User user) {
    setTitle(user.getFullName() + " - " + getActiveTabTitle());
  }

  @Override
  public void save(final PropertiesWindow.SaveCallback callback) {
    // If validation fails, the window switches to the properties tab and returns without ever
    // calling the callback.
    if (!userProperties.doValidation()) {
      setActiveTab(userProperties.getComponent());
      return;
    }

    // The callback is split into two parts. One goes to the workplace settings save, and the other
    // is completed here only after user.update() succeeds.
    PropertiesWindow.SaveCallbackSplitter splitter =
          new PropertiesWindow.SaveCallbackSplitter(2, callback);
    workplaceSettingsControl.save(splitter.get());
    // The grid is saved before user.update(), so the edited values are on the user before it is
    // persisted.
    userProperties.save();
    try {
      user.update();
    } catch (Exception e) {
      // The failure is reported, and the second callback part is never completed.
      RicliApp.throwable(e);
      return;
    }
    splitter.get().succeeded();
  }

  private class UpdateListener implements RicliEventListener {
    @Override
    public void eventPerformed(final RicliEvent event) {
      final DaoRefreshHelper refreshHelper =
            ServiceLocator.getService(DaoRefreshHelper.class);
      // fetch the current state of the user to show its updated name
      User nextUser = refreshHelper.getFreshInstance(user);
      refreshTitle(nextUser);
    }
  }

  private static class ManageMembershipsAction implements ActionListener {
    private final EntitySelectorModel selectorModel;

    private ManageMembershipsAction(final EntitySelectorModel selectorModel) {
      super();
      this.selectorModel = selectorModel;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      // The selector shares this window's model, so its changes reach addGroups and removeGroups
      // through the listener registered in createMembershipController.
      UserMembershipSelectorController controller = new UserMembershipSelectorController(selectorModel);
      // Sets the right-hand side of the selector to a fixed 290 pixels.
      controller.getView().setRightWidth(new Extent(290));
      WisWindow.show(new EntitySelectorWindow(controller));
    }
  }
}
