/*
 * Shows, for a selected topic, a preview of its newest message and who placed it and when, the
 * workspace the topic belongs to with its member count, and the topic's own name, creator and
 * message count. The constructor builds the labels and a tooltip panel, wraps the header label and
 * that panel in a ToolTipContainer, and adds everything in order. As its last step, it calls
 * selectionUpdated with the topic it was given. selectionUpdated fetches at most one message,
 * newest first, then fills the labels, checking TopicSH, MessageSH or WorkspaceSH before reading
 * guarded values. The workspace comes from the private getWorkspace helper via the forum mount
 * provider.
 */
package com.norvatro.ricli.program.workspace.modules.discussions.sidebar;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.api.WorkspaceSH;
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
import com.norvatro.security.Privileged;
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

public class MessageDetail extends AbstractDetailsSidebarSection implements SelectedItemInfo<TopicImpl> {

    private static final int ICON_WIDTH_WITH_PADDING = 28;
    
    private DefaultLabel              lastMessageHeaderLabel;
    private DefaultLabel              lastMessageLabel;
    private DefaultLabel              messagePlacedByLabel;
    private DefaultLabel              headerLabel;
    private DefaultLabel              workspaceLabel;
    private DefaultLabel              membersLabel;
    private DefaultLabel              topicLabel;
    private DefaultLabel              topicPlacedLabel;
    private DefaultLabel              topicReactionsLabel;
    private Label                     titleTooltipLabel;
    private ToolTipContainer          titleTooltipContainer;
    
    static final long serialVersionUID = -7200644639069482702L;
    
    
    /**
     * Passes null on, so the section starts with no item selected.
     */
    public MessageDetail() {
        this(null);
    }

    /**
     * Accepts the topic to show at once, or null for none.
     */
    public MessageDetail(final TopicImpl t) {
        headerLabel = new DefaultLabel();
        headerLabel.setIcon(RicliImages.ICON_DISCUSSION_REACTION_MEDIUM.getImage());
        
        // The tooltip panel holds a small, line-wrapping label on a yellow background, with a
        // one-pixel light gray border and 3-pixel insets. It receives the full message body.
        Panel tooltip = new Panel();
        tooltip.setBackground(ColorHelper.TOOLTIPYELLOW);
        tooltip.setBorder(new Border(1, ColorHelper.LIGHTGRAY,Border.STYLE_SOLID));
        tooltip.setInsets(new Insets(3));
        titleTooltipLabel = new Label();
        titleTooltipLabel.setFont(FontHelper.SMALL_FONT);
        titleTooltipLabel.setLineWrap(true);
        tooltip.add(titleTooltipLabel);
        
        // In Echo's ToolTipContainer, the first child is the component shown and the second is the
        // tooltip shown over it. For that reason, headerLabel must be added before the panel.
        titleTooltipContainer = new ToolTipContainer();
        titleTooltipContainer.add(headerLabel);
        titleTooltipContainer.add(tooltip);

        lastMessageHeaderLabel = new DefaultLabel();
        lastMessageHeaderLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
        // This heading is fixed at construction; selectionUpdated never changes it.
        lastMessageHeaderLabel.setText(KeywordConstants.DISCUSSION_MESSAGE_UCASE.getLocalized()+": ");
        
        lastMessageLabel = new DefaultLabel();
        lastMessageLabel.setLineWrap(true);
        
        messagePlacedByLabel = new DefaultLabel();
        messagePlacedByLabel.setLineWrap(true);
        
        workspaceLabel = new DefaultLabel();
        workspaceLabel.setLineWrap(true);
        
        membersLabel = new DefaultLabel();
        membersLabel.setLineWrap(true);
        
        topicLabel = new DefaultLabel();
        topicLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
        topicLabel.setLineWrap(true);
        
        topicPlacedLabel = new DefaultLabel();
        topicPlacedLabel.setLineWrap(true);
        
        topicReactionsLabel = new DefaultLabel();
        topicReactionsLabel.setLineWrap(true);
       
        // Adds the tooltip-wrapped header first, then the message group, then the placed-by line
        // with the workspace facts, then the topic group, with spacing between the groups.
        addDetailComponent(titleTooltipContainer);
        addDetailSpacing();
        addDetailComponent(lastMessageHeaderLabel);
        addDetailComponent(lastMessageLabel);
        addDetailSpacing();
        addDetailComponent(messagePlacedByLabel);
        addDetailComponent(workspaceLabel);
        addDetailComponent(membersLabel);
        addDetailSpacing();
        addDetailComponent(topicLabel);
        addDetailComponent(topicPlacedLabel);
        addDetailComponent(topicReactionsLabel);
        
        // This call must come last because selectionUpdated writes to every label. Calling it
        // before the labels exist would throw a NullPointerException for a non-null topic.
        selectionUpdated(t);
    }
    
    public void selectionUpdated(TopicImpl t) {
        // A null topic only clears the selected flag. Texts from an earlier topic stay in place.
        if (t == null) {
            setItemSelected(false);
        } else {
            // One result sorted by creation date descending gives the latest message of the topic.
            SingleOrderFetchControl fc = new SingleOrderFetchControl();
            fc.setMaxResults(1);
            fc.setOrder(Message.Ordering.CREATION_DATE_DESCENDING);
            // Without the right to read the topic's messages or the message's body, the text stays
            // empty.
            Message m = null;
            if (TopicSH.mayGetMessages(t)) {
                FetchResult<Message> messages = t.getMessages(fc);
                // An empty result leaves m null, which the body and creator steps below treat as
                // having no message.
                m = messages.getObjects().isEmpty() ? null : messages.getObjects().get(0);
            }
            
            String messageBody = m == null || !MessageSH.mayGetBody(m) ? "" : m.getBody();
            String fullBody = messageBody;
            // A body over 100 characters is cut to its first 100 and followed by "...", so 180
            // characters become 103. The tooltip gets the full body, while the header label
            // and the message label get the shortened text.
            if (messageBody.length() > 100) {
                messageBody = messageBody.substring(0,100)+"...";
            }
            
            headerLabel.setText(messageBody);
            lastMessageLabel.setText(messageBody);
            titleTooltipLabel.setText(fullBody);
            setItemSelected(true);
            // This step is skipped when there is no message or no right to its creator. Otherwise,
            // the creator's full name and the LONG-style creation date fill the localized
            // placed-by text.
            if (m != null && MessageSH.mayGetCreator(m)) {
                DateFormatter dateFormatter = ServiceLocator.getService(DateFormatter.class);
                String longDate = dateFormatter.formatDateTime(m.getCreationDate().getTime(), DateFormatter.Style.LONG);
                messagePlacedByLabel.setText(KeywordConstants.PLACED_BY_WITH_DATE.getLocalized(m.getCreator().getFullName(),longDate));
            }
            // The workspace name is shown without a permission check; only the member count is
            // guarded.
            Workspace workspace = getWorkspace(t);
            workspaceLabel.setText(KeywordConstants.WORKSPACE_UCASE.getLocalized() + ": "+workspace.getDisplayName());
            if (WorkspaceSH.mayGetMemberCount(workspace)) {
                membersLabel.setText(KeywordConstants.MEMBERS_UCASE.getLocalized()+": " + workspace.getMemberCount());
            }
            // The topic name is written for every non-null topic, while its creator line and
            // message count each depend on a TopicSH check.
            topicLabel.setText(KeywordConstants.TOPIC_UCASE.getLocalized()+": "+t.getDisplayName());
            if (TopicSH.mayGetCreator(t)) {
                DateFormatter dateFormatter = ServiceLocator.getService(DateFormatter.class);
                String longDate = dateFormatter.formatDateTime(t.getCreationDate().getTime(), DateFormatter.Style.LONG);
                topicPlacedLabel.setText(KeywordConstants.PLACED_BY_WITH_DATE.getLocalized(t.getCreator().getFullName(),longDate));
            }
            if (TopicSH.mayGetMessageCount(t)) {
                // This count comes from getMessageCount and is independent of the single message
                // fetched above.
                topicReactionsLabel.setText(KeywordConstants.DISCUSSION_MESSAGES_UCASE.getLocalized()+": "+t.getMessageCount());
            }
        }
    }
    
    /**
     * Obtain the workspace to which this topic is attached.
     *
     * @param t - the Topic for which to obtain the workspace.
     * @return the Workspace entity of the topic's forum mount.
     */
    @Privileged
    private Workspace getWorkspace( final TopicImpl t ) {
        return WorkspaceFactoryImpl.getForumMountProvider().getForumMount(t, true).getWorkspace();
    }
}
