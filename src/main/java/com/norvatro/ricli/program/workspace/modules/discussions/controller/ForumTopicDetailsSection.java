/*
 * Sidebar details section that only hands the medium discussions header icon to its superclass and
 * inherits everything else.
 */
package com.norvatro.ricli.program.workspace.modules.discussions.controller;

import com.norvatro.ricli.components.dualpane.sidebar.AbstractDetailsSidebarSection;
import com.norvatro.ricli.style.RicliImages;

public class ForumTopicDetailsSection extends AbstractDetailsSidebarSection
{
  public ForumTopicDetailsSection()
  {
    super(RicliImages.ICON_DISCUSSIONS_HEADER_MEDIUM.getImage());
  }
}
