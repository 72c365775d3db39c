/*
 * Builds a small pale-yellow, black-bordered tooltip panel that describes one forum as label and
 * value pairs in a two-column grid. Rows appear only when they apply: the workspace when the forum
 * is mounted, and the sub-forum count and topic count when ForumSH allows reading them. The first
 * topic's name is added when there is at least one topic.
 */
package com.norvatro.ricli.program.workspace.modules.discussions;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMount;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.plugins.discussions.forum.ForumSH;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Border;
import nextapp.echo.app.Color;
import nextapp.echo.app.Column;
import nextapp.echo.app.Font;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Panel;

public class ForumToolTip extends Panel
{
	public ForumToolTip(ForumImpl forum)
	{
		// A null mount means the forum is not mounted in a workspace, and the workspace row is
		// left out.
		SiteWorkspaceForumMount mount = WorkspaceFactoryImpl.getForumMountProvider().getForumMountForForum(forum);
		setBackground(new Color(255, 255, 225));
		setBorder(new Border(1, Color.BLACK, Border.STYLE_SOLID));
		Font font=FontHelper.SMALL_FONT;
		setFont(FontHelper.SMALL_FONT);
		setInsets(new Insets(2,2,2,2));

		Column col = new Column();
		// With two columns, each pair of adds below fills one row, with the label first and the
		// value second.
		Grid g = new Grid(2);

		if(mount !=null)
		{
			Label workspaceLabel = new Label(KeywordConstants.WORKSPACE_UCASE.getLocalized());
			Label workspace = new Label(mount.getWorkspace().getDisplayName());

			// Bold variant of the small font that keeps its typeface and size; both the label and
			// the value of the workspace row use it.
			Font smallBoldFont = new Font(font.getTypeface(), Font.BOLD, font.getSize());
			workspaceLabel.setFont(smallBoldFont);
			workspace.setFont(smallBoldFont);

			g.add(workspaceLabel);
			g.add(workspace);
		}

		if(ForumSH.mayGetSubForums(forum))
		{
			Label subForumLab = new Label(KeywordConstants.SUB_FORUMS_UCASE.getLocalized());
			subForumLab.setFont(FontHelper.SMALL_FONT);
			g.add(subForumLab);
			int forumCount = forum.getForumCount();
			Label mountSubForumLab = new Label(""+forumCount);
			mountSubForumLab.setFont(FontHelper.SMALL_FONT);
			g.add(mountSubForumLab);
		}
		if(ForumSH.mayGetTopics(forum))
		{
			Label topicsLab = new Label(KeywordConstants.TOPICS_UCASE.getLocalized());
			topicsLab.setFont(FontHelper.SMALL_FONT);
			g.add(topicsLab);
			int topicCount = forum.getTopicCount();
			g.add(new Label(""+topicCount));
			if(topicCount>0)
			{
				g.add(new Label(KeywordConstants.LAST_MODIFIED_TOPIC.getLocalized()));
				// Runs only for a positive topic count; the name shown is that of the first
				// element of getTopics.
				g.add(new Label(forum.getTopics().get(0).getName()));
			}
		}
		col.add(g);
		add(col);
	}
}
