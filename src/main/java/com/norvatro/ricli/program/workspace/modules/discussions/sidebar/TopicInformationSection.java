/*
 * Shows a sidebar section describing the selected discussion topic in three wrapping labels: its
 * name, its message count, and who started it and when. setTopic fills the labels from a topic, or
 * only clears the selected state when given null. Each optional line is set to empty text when its
 * permission check fails, so text left over from a previously shown topic does not remain.
 */
package com.norvatro.ricli.program.workspace.modules.discussions.sidebar;

import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.plugins.discussions.topic.TopicSH;
import com.norvatro.ricli.components.dualpane.sidebar.AbstractDetailsSidebarSection;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.language.KeywordConstants;

public class TopicInformationSection extends AbstractDetailsSidebarSection
  {
    /**
     * Bold label holding the localized topic prefix followed by the topic's display name.
     */
    private DefaultLabel          topiclabel = new DefaultLabel();
    private DefaultLabel          reactionLabel;
    private DefaultLabel          byWhoLabel;

    public TopicInformationSection()
      {
        super(KeywordConstants.TOPIC_UCASE.getLocalized(), RicliImages.ICON_DISCUSSIONS_HEADER_MEDIUM.getImage());

        topiclabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
        topiclabel.setLineWrap(true);

        reactionLabel = new DefaultLabel();
        reactionLabel.setLineWrap(true);

        byWhoLabel = new DefaultLabel();
        byWhoLabel.setLineWrap(true);

        // The labels are added in the order they should appear: name, message count, then the
        // creator line.
        addDetailComponent(topiclabel);
        addDetailComponent(reactionLabel);
        addDetailComponent(byWhoLabel);
      }

    public void setTopic(TopicImpl topic)
      {
        if(topic != null)
          {
            // Marks the section as showing an item before its labels are filled.
            setItemSelected(true);

            topiclabel.setText(KeywordConstants.TOPIC_UCASE.getLocalized() + ": " + topic.getDisplayName());

            // The count is shown only when the permission check allows it; otherwise the label is
            // emptied rather than left with the previous topic's count.
            if(TopicSH.mayGetMessageCount(topic))
              {
                reactionLabel.setText(KeywordConstants.DISCUSSION_MESSAGES_UCASE.getLocalized() + ": " + topic.getMessageCount());
              }
            else
              {
                reactionLabel.setText("");
              }

            // Both checks are required because the line uses the creation date and the creator
            // together.
            if(TopicSH.mayGetCreationDate(topic) && TopicSH.mayGetCreator(topic))
              {
                // The creation date is formatted in the long date-time style by the DateFormatter
                // service located at call time.
                String creationDate = ServiceLocator.getService(DateFormatter.class).formatDateTime(topic.getCreationDate().getTime(), DateFormatter.Style.LONG);
                byWhoLabel.setText(KeywordConstants.STARTED_BY_WITH_DATE.getLocalized(topic.getCreator().getDisplayName(), creationDate));
              }
            else
              {
                byWhoLabel.setText("");
              }

          }
        else
          {
            // Only the selected flag changes here; the label texts keep whatever the last topic
            // set.
            setItemSelected(false);
          }
      }
  }
