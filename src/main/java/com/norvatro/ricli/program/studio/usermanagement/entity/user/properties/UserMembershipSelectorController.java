package com.norvatro.ricli.program.studio.usermanagement.entity.user.properties;

import com.norvatro.plugins.usermanagement.entity.ExternalEntitySelector;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.ricli.components.entityselector.EntitySelectorController;
import com.norvatro.ricli.components.entityselector.EntitySelectorModel;
import com.norvatro.ricli.components.entityselector.EntitySelectorSettings;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.ItemSelector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo.app.event.ActionEvent;

/**
 * Membership selector that never adds or removes external entities. They are filtered out of each
 * operation, and how many were skipped is shown in a warning.
 */
public class UserMembershipSelectorController extends EntitySelectorController {
  public UserMembershipSelectorController(final EntitySelectorModel model) {
    super(model, createSettings(), null, true);
  }

  private static EntitySelectorSettings createSettings() {
    // Same allow value as the membership overview in UserPropertiesWindow.
    int allow = 36;
    return new EntitySelectorSettings(allow);
  }

  @Override
  protected Action getAddAction() {
    return new EntitySelectorController.AddAction() {
      @Override
      protected boolean calculateEnabled() {
        // The base enablement rules still apply. External entities can only disable the action
        // further.
        if (!super.calculateEnabled()) {
          return false;
        }

        // enabled if the candidates does not only contain external entities
        return !containsOnlyExternalEntities(candidatesToAdd);
      }

      @Override
      public void actionPerformed(final ActionEvent e) {
        // External entities are deleted from candidatesToAdd in place before the base action runs,
        // so it adds only the rest. The returned count drives the warning.
        int ignoredEntities = removeExternalEntities(candidatesToAdd);
        super.actionPerformed(e);
        if (ignoredEntities > 0) {
          showWarningMsg(KeywordConstants.EXTERNAL_GROUPS_NOT_ADDED_TITLE,
                KeywordConstants.EXTERNAL_GROUPS_NOT_ADDED_MSG,
                ignoredEntities);
        }
      }
    };
  }

  @Override
  protected Action getAddAllAction() {
    return new EntitySelectorController.AddAllAction() {
      @Override
      protected boolean calculateEnabled() {
        if (!super.calculateEnabled()) {
          return false;
        }

        // enabled if the candidates to add does not only contain external
        // entities
        return !containsOnlyExternalEntities(
              getSearchOverviewModel().getEntities());
      }

      @Override
      public void actionPerformed(final ActionEvent e) {
        Collection<Entity> entities =
              getSearchOverviewModel().getEntities();
        // The overview's collection is left as it is. A filtered copy becomes the candidates, and
        // addToSelection is called directly. For example, 5 entities with 2 external adds 3 and
        // warns about 2.
        candidatesToAdd = selectNonExternalEntities(entities);
        int ignoredEntities = entities.size() - candidatesToAdd.size();
        addToSelection();
        if (ignoredEntities > 0) {
          showWarningMsg(KeywordConstants.EXTERNAL_GROUPS_NOT_ADDED_TITLE,
                KeywordConstants.EXTERNAL_GROUPS_NOT_ADDED_MSG,
                ignoredEntities);
        }
      }
    };
  }

  @Override
  protected Action getRemoveAction() {
    return new EntitySelectorController.RemoveAction() {
      @Override
      protected boolean calculateEnabled() {
        if (!super.calculateEnabled()) {
          return false;
        }

        // enabled if the candidates to remove does not only contain external
        // entities
        return !containsOnlyExternalEntities(candidatesToRemove);
      }

      @Override
      public void actionPerformed(final ActionEvent e) {
        // External entities are deleted from candidatesToRemove in place before the base removal
        // runs. Only a positive count shows the warning.
        int ignoredEntities = removeExternalEntities(candidatesToRemove);
        super.actionPerformed(e);
        if (ignoredEntities > 0) {
          showWarningMsg(KeywordConstants.EXTERNAL_GROUPS_NOT_REMOVED_TITLE,
                KeywordConstants.EXTERNAL_GROUPS_NOT_REMOVED_MSG,
                ignoredEntities);
        }
      }
    };
  }

  @Override
  protected Action getRemoveAllAction() {
    return new EntitySelectorController.RemoveAllAction() {
      @Override
      protected boolean calculateEnabled() {
        if (!super.calculateEnabled()) {
          return false;
        }

        // enabled if the candidates do not only contain external entities
        return !containsOnlyExternalEntities(
              getSelectedOverviewModel().getEntities());
      }

      @Override
      public void actionPerformed(final ActionEvent e) {
        Collection<Entity> entities =
              getSelectedOverviewModel().getEntities();
        // Same approach as add-all: 4 selected with 1 external removes 3 and warns about 1.
        candidatesToRemove = selectNonExternalEntities(entities);
        int ignoredEntities = entities.size() - candidatesToRemove.size();
        removeFromSelection();
        if (ignoredEntities > 0) {
          showWarningMsg(KeywordConstants.EXTERNAL_GROUPS_NOT_REMOVED_TITLE,
                KeywordConstants.EXTERNAL_GROUPS_NOT_REMOVED_MSG,
                ignoredEntities);
        }
      }
    };
  }

  /**
   * Shows a warning message based on the arguments.
   * 
   * @param title
   *           the title of the message
   * @param msg
   *           the body of the message
   * @param count
   *           the number of ignored groups
   */
  private void showWarningMsg(final KeywordConstants title,
        final KeywordConstants msg, final int count) {
    new NotificationMessage(title.getLocalized(),
          msg.getLocalized(count)).invoke();
  }

  /**
   * Filters out external entities.
   * 
   * @param entities
   *           the entities to filter
   * @return a list of entities, containing only non-external entities
   */
  private List<Entity> selectNonExternalEntities(
        final Collection<Entity> entities) {
    // Inverts ExternalEntitySelector so that only non-external entities match, and puts the result
    // into a new ArrayList.
    return new ArrayList<Entity>(CollectionsUtil.selectItems(entities,
          new ExternalEntitySelector() {
            @Override
            public boolean match(final Entity entity) {
              return !super.match(entity);
            }
          }));
  }

  /**
   * Checks if the specified collection contains only external entities.
   * 
   * @param entities
   *           the entities
   * @return <code>true</code> if the specified collection contains only
   *         external entities, <code>false</code> otherwise
   */
  private boolean containsOnlyExternalEntities(
        final Collection<Entity> entities) {
    // An empty collection returns true, which disables the calling action.
    for (Entity entity : entities) {
      if (!ExternalEntitySelector.INSTANCE.match(entity)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Removes all external entities from the specified collection.
   * 
   * @param entities
   *           the entities
   * @return the number of removed entities
   */
  private int removeExternalEntities(final Collection<Entity> entities) {
    // The collection must be modifiable. The removed count is the size before minus the size
    // after, for example 4 down to 1 returns 3.
    int prevSize = entities.size();
    CollectionsUtil.deleteFromCollection(entities,
          (ItemSelector) ExternalEntitySelector.INSTANCE);
    return prevSize - entities.size();
  }
}
