/*
 * A top bar that uses the shared middle image and the menu bar height; the second constructor runs
 * the first, then adds the given content.
 */
package com.norvatro.ricli.components.titledcanvas;

import com.norvatro.echo.app.TopBar;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.Component;

public class DefaultTopBar extends TopBar {

  public DefaultTopBar() {
    setCenterImage(RicliImages.TOPBAR_MID.getImage());
    setHeight(ExtentHelper.MENUBAR_HEIGHT);
  }

  public DefaultTopBar(Component content) {
    this();
    add(content);
  }
}
