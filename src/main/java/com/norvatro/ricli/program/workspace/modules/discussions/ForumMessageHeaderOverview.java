/*
 * Shows forum messages as a list with a fixed set of three columns (icon, author, creation date)
 * and, under each row, the message body plus a last-modified note when the message was edited. The
 * caller supplies the toolbar actions through the setters. getComponent builds the toolbar from
 * them once, on its first call, so every setter must run before that. Row cells and detail panes
 * come from the inner renderer, which the constructor installs.
 */
package com.norvatro.ricli.program.workspace.modules.discussions;

import com.norvatro.echo.app.AbstractTitledCanvas;
import com.norvatro.plugins.discussions.message.Message;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.columns.KeywordHeaderOverviewColumn;
import com.norvatro.ricli.components.overview.impl.DefaultHeaderOverview;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.render.list.cell.AbstractUpdateableListCellItemRenderer;
import com.norvatro.ricli.components.styled.label.FormattingLabel;
import com.norvatro.ricli.program.workspace.modules.discussions.model.MessageModel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.wisportlets.PortletUtil;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.layout.ColumnLayoutData;

public class ForumMessageHeaderOverview extends DefaultHeaderOverview<MessageModel,ForumMessageColumnType>
{
	/**
	 * Guards the one-time toolbar build in getComponent; it is never reset, so the toolbar is
	 * added once per instance.
	 */
	private boolean menuBarAdded;

	private Action folderUpAction;
	private Action addReplyAction;
	private Action editReplyAction;
	private Action deleteReplyAction;
	/**
	 * Shared by every instance; filled once in the static block and handed to the superclass
	 * constructor.
	 */
	private static final List<HeaderOverviewColumn<ForumMessageColumnType>> OVERVIEW_COLUMNS;
	static
	{
		OVERVIEW_COLUMNS= new ArrayList<>();
		OVERVIEW_COLUMNS.add(new HeaderOverviewColumn<ForumMessageColumnType>(ForumMessageColumnType.IMAGE,null, 25,25));
		OVERVIEW_COLUMNS.add(new KeywordHeaderOverviewColumn<ForumMessageColumnType>(ForumMessageColumnType.PLACED_BY, KeywordConstants.PLACED_BY_UCASE, 350));
		OVERVIEW_COLUMNS.add(new KeywordHeaderOverviewColumn<ForumMessageColumnType>(ForumMessageColumnType.DATE, KeywordConstants.DATE_UCASE, 135,175));
	}
	
	public ForumMessageHeaderOverview(String overviewTitle, MessageModel model,
			ImageReference imgRef) {
		super(overviewTitle, OVERVIEW_COLUMNS, model, imgRef);
		// The inner renderer needs this instance, so it can only be created after super has run.
		ListItemPaneRenderer renderer = new ListItemPaneRenderer(this, new ForumMessageRenderer());

		setItemPaneRenderer(renderer);
	}
	@Override
	public AbstractTitledCanvas getComponent()
	{
		// A setter called after this first build is not reflected, because constructMenuBar never
		// runs again.
		if(!menuBarAdded)
		{
			menuBarAdded=true;
			addMenuBar(constructMenuBar());
		}
		return super.getComponent();
	}
	/**
	 * Orders the toolbar as folder up, a separator, edit and delete, another separator, then add
	 * reply; each field is read as it stands at the moment of the call.
	 */
	private Component constructMenuBar()
	{
		ToolBarBuilder builder = new ToolBarBuilder();
		builder.addAction(folderUpAction);
		builder.addSeparator();
		builder.addAction(editReplyAction);
		builder.addAction(deleteReplyAction);
		builder.addSeparator();
		builder.addAction(addReplyAction);
		return builder.getToolBar();
	}
	public void setFolderUpAction(Action folderUpAction)
	{
		this.folderUpAction=folderUpAction;
	}
	
	public void setEditReplyAction(Action editReplyAction)
	{
		this.editReplyAction = editReplyAction;
	}
	
	public void setDeleteReplyAction(Action deleteReplyAction) 
	{
		this.deleteReplyAction=deleteReplyAction;
	}
	public void setAddReplyAction(Action addReplyAction)
	{
		this.addReplyAction=addReplyAction;
	}
	
	private class ForumMessageRenderer extends AbstractUpdateableListCellItemRenderer<Message,ForumMessageColumnType>
	{

		
		private ForumMessageRenderer() {
			// Cells are produced for the same header fields the overview uses, so getData is asked
			// about each of them.
			super(getHeaderFields());
		}
		@Override
		protected Object getData(Message msg, ForumMessageColumnType field)
				throws Exception {
			// Each column maps to one value: IMAGE gives the same small user icon for every
			// message, PLACED_BY the creator's display name, and DATE the creation time formatted
			// for the overview; any other field yields null.
			switch(field)
			{
			case IMAGE:
				return RicliImages.Set.ICON_USER.getImage(RicliImages.Set.Size.SMALL);
			case PLACED_BY:
				return msg.getCreator().getDisplayName();
			case DATE:
				return PortletUtil.formatOverviewDateTime(msg.getCreationDate().getTime());
			default:return null;
			}
		}
		@Override
		public Component createComponent(Message item, int row, int column,
				boolean isSelected) {
			Component component = super.createComponent(item, row, column, isSelected);
			// Every cell in the row, the icon cell included, gets the default bold font on top of
			// what the superclass built.
			component.setFont(FontHelper.DEFAULT_BOLD_FONT);
			return component;
		}
		@Override
		public boolean alwaysShowDetailComponent() {
			return true;
		}
		@Override
		public Component createDetailComponent(Message item, int row)
		{
			FormattingLabel messageLabel = new FormattingLabel(item.getBody());
			Label lastModifiedLabel = null;
			
			// A null modification date means the message was never edited; then only the body
			// label is returned.
			if(item.getModificationDate()!=null)
			{
				 lastModifiedLabel = new Label(KeywordConstants.MODIFIED_BY_WITH_DATE.getLocalized(
						
						item.getLastModifier().getDisplayName(), PortletUtil.formatDetailDateTime(item.getModificationDate().getTime())));
				 lastModifiedLabel.setFont(FontHelper.SMALL_FONT);
			}
			if(lastModifiedLabel==null)
			{
				return messageLabel;
			}
			else
			{
				Column col = new Column();
				ColumnLayoutData layout= new ColumnLayoutData();
				// Insets run left, top, right, bottom, so this leaves 6 pixels between the
				// modified note and the body below it.
				layout.setInsets(new Insets(0,0,0,6));
				lastModifiedLabel.setLayoutData(layout);
				col.add(lastModifiedLabel);
				col.add(messageLabel);
				return col;
			}
		}
		
	}
}
