/*
 * Sidebar section with a text area and a button for posting a new message to the topic set through
 * setTopic. Clicking the button trims the text and shows an inline error when nothing is left.
 * Otherwise it creates the message through the message factory and clears the area. The section is
 * marked as selected when built.
 */
package com.norvatro.ricli.program.workspace.modules.discussions.sidebar;

import com.norvatro.plugins.discussions.message.MessageFactory;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.InlineMessage;
import com.norvatro.ricli.components.dualpane.sidebar.AbstractDetailsSidebarSection;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.TextArea;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class AddMessageSection extends AbstractDetailsSidebarSection 
{
	private DefaultLabel headerLabel;
	private DefaultLabel messageLabel;
	private TextArea messageArea;
	private WisButton addButton;
	private ActionListener listener;
	private TopicImpl topic;
	private InlineMessage invalidMessage;
	
	public AddMessageSection()
	{
		super(KeywordConstants.ADD_UCASE.getLocalized(), RicliImages.ICON_MESSAGE_ADD_MEDIUM.getImage());
		
		headerLabel = new DefaultLabel(KeywordConstants.ADD_NEW_MESSAGE.getLocalized());
		headerLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
		messageLabel = new DefaultLabel(KeywordConstants.MESSAGE_UCASE.getLocalized());
		invalidMessage = InlineMessage.createErrorMessage(KeywordConstants.FIELD_MAY_NOT_BE_EMPTY.getLocalized(KeywordConstants.MESSAGE_UCASE.getLocalized()));
		invalidMessage.setVisible(false);
		
		// The listener reads messageArea and topic when clicked, not when created, so building it
		// before messageArea is assigned works.
		listener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String message = messageArea.getText().trim();
				if (message.length() == 0)
				{
					invalidMessage.setVisible(true);
				}
				else
				{
					invalidMessage.setVisible(false);
					// With no topic set, a valid click only hides the error; nothing is created
					// and the typed text stays.
					if (topic != null)
					{
						try
						{
							MessageFactory.getInstance().createMessage(topic, message);
							// Cleared only after creation succeeds, so a failed post keeps the
							// user's text.
							messageArea.setText("");
						}
						catch (Exception ex)
						{
							// Any exception from creation is handed to the application's error
							// handling instead of reaching the button event.
							RicliApp.throwable(ex);
						}
					}
				}
			}
		};
		
		messageArea = new TextArea();
		messageArea.setStyleName("TextArea");
		messageArea.setWidth(ExtentHelper.TEXTFIELD_PERCENT);
		messageArea.setHeight(ExtentHelper.TEXTAREA_MSG_HEIGHT);
		
		addButton = new WisButton(KeywordConstants.ADD_UCASE.getLocalized());
		addButton.addActionListener(listener);
		
		addDetailComponent(headerLabel);
		addDetailComponent(messageLabel);
		addDetailComponent(messageArea);
		addDetailComponent(invalidMessage);
		addDetailComponent(addButton);
		setItemSelected(true);
	}
	
	/** Sets the parent topic */
	public void setTopic(TopicImpl topic)
	{
		this.topic = topic;
	}
}
