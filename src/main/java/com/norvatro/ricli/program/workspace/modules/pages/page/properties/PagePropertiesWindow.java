/*
 * Builds a tabbed properties window for one page: a properties tab, a settings tab for sub page
 * order, and a role assignments tab scoped to the unit of the page's space. Save writes each
 * changed tab into the page, calls update on the page once if any tab changed, then reports
 * success through the callback.
 */
package com.norvatro.ricli.program.workspace.modules.pages.page.properties;

import com.norvatro.Transactional;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.TabbedPropertiesWindow;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.services.language.KeywordConstants;

public class PagePropertiesWindow extends TabbedPropertiesWindow {

  private IPage page;

  private final AbstractWorkspaceProgram program;

  private PageProperties pageProperties;
  private PageSettings pageSettings;

  public PagePropertiesWindow(IPage page, AbstractWorkspaceProgram program) {

    this.page = page;
    this.program = program;

    pageProperties = new PageProperties(page, program);
    addTab(KeywordConstants.PROPERTIES_UCASE.getLocalized(), pageProperties.getComponent());

    pageSettings = new PageSettings(page);
    addTab(KeywordConstants.SETTINGS_UCASE.getLocalized(), pageSettings);

    Unit unit = page.getSpace().getUnit();
    addRoleAssignmentsTab(page, unit);

    setTitle(KeywordConstants.PAGE_PROPERTIES.getLocalized());
  }

  /**
   * Dirty when either the properties or the settings tab has changes.
   */
  @Override
  public boolean isDirty() {

    return pageProperties.isChanged() || pageSettings.isDirty();
  }

  /** {@inheritDoc} */
  @Override
  @Transactional
  public void save(PropertiesWindow.SaveCallback callback) {

    try {
      boolean changed = false;

      if (pageProperties.isChanged()) {
        if (!pageProperties.save()) {
          // Failed validation returns before succeeded is called, and the settings tab is then not
          // saved either.
          return;
        }

        changed = true;
      }

      // The settings save updates the sub pages before the page itself is updated.
      if (pageSettings.isDirty()) {
        pageSettings.save();
        changed = true;
      }

      if (changed) {
        // PageProperties.save only sets fields on the page object, so this update is what persists
        // them.
        page.update();
      }

      callback.succeeded();
    } catch (Exception e) {
      // Any exception goes here instead, and the callback is then never told of success.
      RicliApp.throwable(e);
    }
  }
}
