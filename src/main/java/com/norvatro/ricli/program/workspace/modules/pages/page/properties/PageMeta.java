/*
 * Grid that keeps the given page and displays one fixed text label.
 */
package com.norvatro.ricli.program.workspace.modules.pages.page.properties;

import com.norvatro.plugins.contentmanagement.page.IPage;

import nextapp.echo.app.Grid;
import nextapp.echo.app.Label;

public class PageMeta extends Grid {

  private IPage page;

  public PageMeta(IPage page) {
    super();

    this.page = page;

    Label l = new Label("to be implemented");

   
    add(l);
  }
}
