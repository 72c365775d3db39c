/*
 * Overview controller for the last-created topics list that adds nothing of its own, passing the
 * model and pageable overview to a raw AbstractOverviewController.
 */
package com.norvatro.ricli.program.workspace.modules.discussions.controller;

import com.norvatro.ricli.components.overview.AbstractOverviewController;
import com.norvatro.ricli.components.overview.PageableOverview;
import com.norvatro.ricli.program.workspace.modules.discussions.LastCreatedTopicsModel;

public class LatestDiscussionOverviewController extends AbstractOverviewController
{
  public LatestDiscussionOverviewController(LastCreatedTopicsModel model, PageableOverview overview)
  {
    super(model, overview);
  } 
}
