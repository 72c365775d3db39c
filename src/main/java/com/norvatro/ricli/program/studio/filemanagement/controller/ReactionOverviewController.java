/*
 * Connects a LastFileReactionsModel to a PortletReactionHeaderOverview, with all behaviour coming
 * from the base overview controller.
 */
package com.norvatro.ricli.program.studio.filemanagement.controller;

import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.ricli.components.overview.AbstractOverviewController;
import com.norvatro.ricli.components.overview.AbstractPageableOverview;
import com.norvatro.ricli.program.studio.filemanagement.model.LastFileReactionsModel;
import com.norvatro.ricli.program.studio.filemanagement.view.PortletReactionHeaderOverview;

public class ReactionOverviewController<ContainerType> extends
		AbstractOverviewController<LastFileReactionsModel, FileReaction, AbstractPageableOverview<LastFileReactionsModel>> {

	/**
	 * Only this portlet view type is accepted, though the base class stores it as an
	 * AbstractPageableOverview.
	 */
	public ReactionOverviewController(LastFileReactionsModel model, PortletReactionHeaderOverview view) {
		super(model, view);
	}
}
