/*
 * A program that shows the user's discussions through a single MyDiscussionsController, plus a
 * static helper that opens any discussion container inside the workspace program it is mounted in.
 */
package com.norvatro.ricli.program.workspace.modules.discussions;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMount;
import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.program.AbstractProgram;
import com.norvatro.ricli.program.workspace.WorkspaceProgram;
import com.norvatro.ricli.program.workspace.WorkspaceProgramFactory;
import com.norvatro.ricli.program.workspace.modules.discussions.controller.MyDiscussionsController;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.ImageReference;

public class MyDiscussionsProgram extends AbstractProgram
{
	private static final KeywordConstants TITLE =KeywordConstants.DISCUSSIONS_UCASE;

	private MyDiscussionsController myDiscussionsController;

	public MyDiscussionsProgram()
	{
		super(true, true);
		setTitle(TITLE.getLocalized());
		myDiscussionsController = new MyDiscussionsController();
	}
	public static void openDiscussionContainer(DiscussionContainer container)
	{
		try
		{
			// Resolves the container's mount, reuses the running program for that workspace or
			// creates one, activates it and then shows the container in its discussions module.
			// Any exception along the way is handed to RicliApp.throwable rather than thrown.
			SiteWorkspaceForumMount mount =WorkspaceFactoryImpl.getForumMountProvider().getForumMount(container,true);
			WorkspaceProgram program = WorkspaceProgramFactory.getRunningOrCreateProgram(mount.getWorkspace());
			program.activate();
			program.getDiscussionsModule().showDiscussionContainer(container);
		}
		catch(Exception e)
		{
			RicliApp.throwable(e);
		}
	}

	@Override
	public void onActivate()
	{
		// The controller's view is added only on the first activation, while the display is still
		// empty, so repeated activations don't stack copies.
		if(getDisplay().getComponentCount()==0)
		{
			getDisplay().add(myDiscussionsController.getView());
		}
	}

	@Override
	public ImageReference getIcon()
	{
		return RicliImages.ICON_MYDISCUSSIONS_XSMALL.getImage();
	}
}
