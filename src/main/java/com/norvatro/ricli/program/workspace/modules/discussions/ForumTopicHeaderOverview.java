/*
 * Shows the topics of a forum under a title bar, with the columns chosen by the caller and cells
 * drawn by ForumCellRenderer. getComponent assembles the toolbar once, on its first call, from the
 * five actions the setters stored, so all setters must be called before the component is first
 * requested. Each instance receives its own test id from a shared generator.
 */
package com.norvatro.ricli.program.workspace.modules.discussions;

import com.norvatro.echo.app.AbstractTitledCanvas;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.impl.HeaderOverview;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdInstanceGenerator;
import com.norvatro.ricli.program.workspace.modules.discussions.model.TopicModel;
import com.norvatro.ricli.util.action.Action;

import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;

public class ForumTopicHeaderOverview extends HeaderOverview<TopicModel,ForumColumnType>
{
	/**
	 * Static, so every instance draws its id from the same generator through createNext in the
	 * constructor.
	 */
	private static final TestIdInstanceGenerator TEST_ID_GENERATOR = new TestIdInstanceGenerator(new TestIdGenerator("ForumTopicHeaderOverview"));
	
	private boolean menuBarAdded;
	private Action openAction,lockAction,folderUpAction,deleteAction,editAction;

	public ForumTopicHeaderOverview(String title, List<HeaderOverviewColumn<ForumColumnType>> headerColumns,  TopicModel topicModel,
			ImageReference image) {
		super(new OverviewTitleBar<>(title, image, topicModel), headerColumns, topicModel);

		setItemPaneRenderer(new  ListItemPaneRenderer(this, new ForumCellRenderer(getHeaderFields())));
		setTestIdGenerator(TEST_ID_GENERATOR.createNext());
	}
	@Override
	public AbstractTitledCanvas getComponent()
	{
		// Guarded by menuBarAdded so repeated calls do not add a second toolbar; setter calls made
		// after this point are not reflected.
		if(!menuBarAdded)
		{
			menuBarAdded=true;
			addMenuBar(constructMenuBar());
		}
		return super.getComponent();
	}
	/**
	 * The order is folder up, a separator, then lock, open, edit and delete.
	 */
	private Component constructMenuBar()
	{
		ToolBarBuilder builder = new ToolBarBuilder();
		builder.addAction(folderUpAction);
		builder.addSeparator();
		builder.addAction(lockAction);
		builder.addAction(openAction);
		builder.addAction(editAction);
		builder.addAction(deleteAction);
		return builder.getToolBar();
	}

	public void setOpenAction(Action openAction)
	{
		this.openAction = openAction;
	}
	
	public void setEditAction(Action editAction)
	{
		this.editAction = editAction;
	}
	public void setFolderUpAction(Action folderUpAction)
	{
		this.folderUpAction=folderUpAction;
	}
	public void setLockAction(Action lockAction)
	{
		this.lockAction=lockAction;
	}
	public void setDeleteAction(Action deleteAction)
	{
		this.deleteAction=deleteAction;
	}
}
