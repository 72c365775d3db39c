/*
 * Fills a sidebar details section for a selected discussion container when that container is a
 * topic. It shows the topic's name with an open or closed icon and a tooltip repeating the name,
 * its message count, who started it and when, and a preview of its newest message with who placed
 * it and when. The constructor builds the labels, wraps the header and a tooltip panel in a
 * ToolTipContainer, adds them in order, and then applies the topic it received. selectionUpdated
 * reads guarded values only after the matching TopicSH or MessageSH check passes.
 */
package com.norvatro.ricli.program.workspace.modules.discussions.sidebar;

import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.message.Message;
import com.norvatro.plugins.discussions.message.MessageSH;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.plugins.discussions.topic.TopicSH;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.dualpane.sidebar.AbstractDetailsSidebarSection;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.sidebar.section.SelectedItemInfo;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.SingleOrderFetchControl;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Border;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Panel;
import nextapp.echo.extras.app.ToolTipContainer;

public class TopicDetailsSection extends AbstractDetailsSidebarSection implements SelectedItemInfo<DiscussionContainer> {

    private static final int ICON_WIDTH_WITH_PADDING = 28;
    
    private DefaultLabel              lastMessageHeaderLabel;
    private DefaultLabel              lastMessageLabel;
    private DefaultLabel              messagePlacedByLabel;
    private DefaultLabel              headerLabel;
    private DefaultLabel              reactionLabel;
    private DefaultLabel              startedByLabel;
    private Label                     titleTooltipLabel;
    private ToolTipContainer          titleTooltipContainer;
    
    /**
     * Passes null on, so the section starts with nothing selected.
     */
    public TopicDetailsSection() {
        this(null);
    }

    /**
     * Takes a TopicImpl, although selectionUpdated accepts any DiscussionContainer. The topic is
     * applied only once every label exists.
     */
    public TopicDetailsSection(final TopicImpl t) {
        headerLabel = new DefaultLabel();
        headerLabel.setIcon(RicliImages.ICON_DISCUSSIONS_HEADER_MEDIUM.getImage());
        
        Panel tooltip = new Panel();
        tooltip.setBorder(new Border(1, ColorHelper.LIGHTGRAY,Border.STYLE_SOLID));
        tooltip.setInsets(new Insets(3));
        tooltip.setBackground(ColorHelper.TOOLTIPYELLOW);
        titleTooltipLabel = new Label();
        titleTooltipLabel.setFont(FontHelper.SMALL_FONT);
        titleTooltipLabel.setLineWrap(true);
        tooltip.add(titleTooltipLabel);
        
        // The header label is the visible child and the panel with the title label becomes its
        // tooltip, so they are added in that order.
        titleTooltipContainer = new ToolTipContainer();
        titleTooltipContainer.add(headerLabel);
        titleTooltipContainer.add(tooltip);

        reactionLabel = new DefaultLabel();
        
        startedByLabel = new DefaultLabel();
        startedByLabel.setLineWrap(true);
        
        lastMessageHeaderLabel = new DefaultLabel();
        lastMessageHeaderLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
        // This heading is set once; only the preview beneath it changes with each selection.
        lastMessageHeaderLabel.setText(KeywordConstants.LAST_MESSAGE_UCASE.getLocalized()+": ");
        
        lastMessageLabel = new DefaultLabel();
        lastMessageLabel.setLineWrap(true);
        
        messagePlacedByLabel = new DefaultLabel();
        messagePlacedByLabel.setLineWrap(true);
        
        addDetailComponent(titleTooltipContainer);
        addDetailSpacing();
        addDetailComponent(reactionLabel);
        addDetailComponent(startedByLabel);
        addDetailSpacing();
        addDetailComponent(lastMessageHeaderLabel);
        addDetailComponent(lastMessageLabel);
        addDetailSpacing();
        addDetailComponent(messagePlacedByLabel);
        
        selectionUpdated(t);
    }
    
    public void selectionUpdated(DiscussionContainer d) {
        // A null container only clears the selected flag. A container that is not a TopicImpl
        // changes nothing at all.
        if (d == null) {
            setItemSelected(false);
        } else if (d instanceof TopicImpl) {
            TopicImpl t = (TopicImpl) d;
            Message m = null;
            headerLabel.setText(d.getDisplayName());
            // The icon is set on every call, so switching from a closed topic to an open one
            // restores the normal header icon.
            if (t.isClosed()) {
                headerLabel.setIcon(RicliImages.ICON_DISCUSSIONS_CLOSED_HEADER_MEDIUM.getImage());
            } else {
                headerLabel.setIcon(RicliImages.ICON_DISCUSSIONS_HEADER_MEDIUM.getImage());
            }
            // The tooltip holds the same display name as the header.
            titleTooltipLabel.setText(d.getDisplayName());
            setItemSelected(true);
            if (TopicSH.mayGetMessageCount(t)) {
                reactionLabel.setText(KeywordConstants.DISCUSSION_MESSAGES_UCASE.getLocalized()+": "+t.getMessageCount());
            }
            // Both the creator and the creation date must be readable, because the line needs the
            // creator's full name and the LONG-formatted date together.
            if (TopicSH.mayGetCreator(t) && TopicSH.mayGetCreationDate(t)) {
                DateFormatter dateFormatter = ServiceLocator.getService(DateFormatter.class);
                String longDate = dateFormatter.formatDateTime(t.getCreationDate().getTime(), DateFormatter.Style.LONG);
                startedByLabel.setText(KeywordConstants.STARTED_BY_WITH_DATE.getLocalized(t.getCreator().getFullName(), longDate));
            }
            if (TopicSH.mayGetMessages(t)) {
                // Fetches at most one message, sorted newest first, so index 0 is the latest.
                SingleOrderFetchControl fc = new SingleOrderFetchControl();
                fc.setOrder(Message.Ordering.CREATION_DATE_DESCENDING);
                fc.setMaxResults(1);
                FetchResult<Message> messages = t.getMessages(fc);
                // m is set only when the total size is above zero. Otherwise it stays null, and
                // the placed-by line below is skipped.
                if (messages.getTotalSize() > 0) {
                    m = messages.getObjects().get(0);
                    if (MessageSH.mayGetBody(m)) {
                        String messageBody = m.getBody();
                        // The cut here is at 75 characters. For example, a 90-character body
                        // becomes its first 75 characters plus "...", 78 characters in all.
                        if (messageBody.length() > 75) {
                            messageBody = messageBody.substring(0,75)+"...";
                        }
                        lastMessageLabel.setText(messageBody);
                    }
                }
            }
            // m is set whenever a message was fetched, even if its body was not readable, so the
            // placed-by line can appear without a preview.
            if (m != null && MessageSH.mayGetCreator(m) && MessageSH.mayGetCreationDate(m)) {
                DateFormatter dateFormatter = ServiceLocator.getService(DateFormatter.class);
                String longDate = dateFormatter.formatDateTime(m.getCreationDate().getTime(), DateFormatter.Style.LONG);
                messagePlacedByLabel.setText(KeywordConstants.PLACED_BY_WITH_DATE.getLocalized(m.getCreator().getFullName(), longDate));
            }
        } 
    }
    
}
