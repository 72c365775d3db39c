/*
 * Sidebar section for starting a new topic with a title and a first message in the forum set
 * through setForum. The button's listener checks the title first and only then the body, showing
 * one inline error for the first empty field it finds. If both are filled, it asks the topic
 * factory to create the topic and clears both inputs. All widgets sit in one column, laid out in
 * the order they are added.
 */
package com.norvatro.ricli.program.workspace.modules.discussions.sidebar;

import com.norvatro.WisException;
import com.norvatro.plugins.discussions.forum.Forum;
import com.norvatro.plugins.discussions.topic.TopicFactory;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.InlineMessage;
import com.norvatro.ricli.components.dualpane.sidebar.AbstractSidebarSection;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Column;
import nextapp.echo.app.TextArea;
import nextapp.echo.app.TextField;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class AddTopicSection extends AbstractSidebarSection
{
	private Column mainColumn;
	private DefaultLabel title;
	private DefaultLabel message;
	private TextField titleField;
	private TextArea messageArea;
	private WisButton addButton;
	private Forum forum;
	private InlineMessage invalidTitle;
	private InlineMessage invalidBody;
	
	public AddTopicSection()
	{
		super(KeywordConstants.ADD_UCASE.getLocalized(), RicliImages.ICON_TOPIC_ADD_MEDIUM.getImage());
		mainColumn = new Column();
		
		DefaultLabel header = new DefaultLabel(KeywordConstants.START_NEW_TOPIC.getLocalized());
		header.setFont(FontHelper.DEFAULT_BOLD_FONT);
		header.setLineWrap(true);
		title = new DefaultLabel(KeywordConstants.TITLE_UCASE.getLocalized());
		
		titleField = new TextField();
		titleField.setStyleName("TextField");
		titleField.setWidth(ExtentHelper.TEXTFIELD_PERCENT);
		// Caps the title at 50 characters on input.
		titleField.setMaximumLength(50);
		
		invalidTitle = InlineMessage.createErrorMessage(KeywordConstants.FIELD_MAY_NOT_BE_EMPTY.getLocalized(KeywordConstants.TITLE_UCASE.getLocalized()));
		invalidTitle.setVisible(false);
		
		message = new DefaultLabel(KeywordConstants.MESSAGE_UCASE.getLocalized());
		messageArea = new TextArea();
		messageArea.setStyleName("TextArea");
		messageArea.setWidth(ExtentHelper.TEXTFIELD_PERCENT);
		messageArea.setHeight(ExtentHelper.TEXTAREA_MSG_HEIGHT);
		
		invalidBody = InlineMessage.createErrorMessage(KeywordConstants.FIELD_MAY_NOT_BE_EMPTY.getLocalized(KeywordConstants.MESSAGE_UCASE.getLocalized()));
		invalidBody.setVisible(false);
		
		addButton = new WisButton(KeywordConstants.ADD_UCASE.getLocalized());
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Make sure title is non-trivial
				String titleText = titleField.getText();
				// Make sure message body is non-trivial.
				String messageBody = messageArea.getText();
				
				// A null or whitespace-only title counts as empty; the check trims, but the title
				// is passed on untrimmed below.
				if (titleText == null || titleText.trim().length() == 0)
				{
					// The body is not checked in this branch, so an earlier body error stays as it
					// was until the title is filled in.
					invalidTitle.setVisible(true);
				}
				else
				{
					invalidTitle.setVisible(false);
					if (messageBody == null || messageBody.trim().length() == 0)
					{
						invalidBody.setVisible(true);
					}
					else
					{
						invalidBody.setVisible(false);
						try
						{
							// Title and body go to the factory as typed, with surrounding
							// whitespace kept.
							TopicFactory.getInstance().createTopic(forum, titleText, messageBody);
							titleField.setText("");
							messageArea.setText("");
						}
						catch (WisException we)
						{
							RicliApp.throwable(we);
						}
					}
				}
			}
		});
		
		// Each error message sits right below the field it refers to.
		mainColumn.add(header);
		mainColumn.add(title);
		mainColumn.add(titleField);
		mainColumn.add(invalidTitle);
		mainColumn.add(message);
		mainColumn.add(messageArea);
		mainColumn.add(invalidBody);
		mainColumn.add(addButton);
		
		addContent(mainColumn);
	}
	
	/**
	 * Sets the current forum.
	 */
	public void setForum(Forum forum)
	{
		this.forum = forum;
	}
}
