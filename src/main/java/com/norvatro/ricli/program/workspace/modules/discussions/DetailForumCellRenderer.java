/*
 * Renders the optional detail block under a forum row in a discussion startlet, choosing its lines
 * from two bitmasks stored in the discussion object's view properties. The first mask, read for
 * the startlet's current view, decides whether details are shown at all. The second, read for the
 * detail view, picks which lines appear. Row data comes from a RenderSet built for the item, and
 * the lines are collected in a PortletDetails whose component is returned.
 */
package com.norvatro.ricli.program.workspace.modules.discussions;

import com.norvatro.plugins.contentmanagement.objects.discussion.DiscussionObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMount;
import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.message.Message;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.ricli.components.overview.PortletDetails;
import com.norvatro.ricli.util.TextUtils;
import com.norvatro.ricli.wisportlets.PortletUtil;
import com.norvatro.ricli.wisportlets.discussion.DiscussionStartlet;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.math.BitMask;

import java.util.List;

import nextapp.echo.app.Component;

public class DetailForumCellRenderer extends ForumCellRenderer{

	/**
	 * Supplies the view properties that hold both bitmasks.
	 */
	private DiscussionObject object;
	/**
	 * Supplies the current object view used to read the show-details flag.
	 */
	private DiscussionStartlet startlet;
    
	public DetailForumCellRenderer(List<ForumColumnType> headerFields, DiscussionObject object, DiscussionStartlet startlet){
        super(headerFields);
		this.object = object;
		this.startlet = startlet;
	}
	
	@Override
	public Component createDetailComponent(DiscussionContainer item, int row) {

        BitMask viewmask = new BitMask(object.getViewProperties().getBitMask(startlet.getObjectView(), "bitmask"));

		// details are only rendered when the current view enables them
		if(viewmask.get(DiscussionObject.SHOW_DETAILS_INLINE)) {


				// Each bit selects one line, tested in a fixed order: 1, 2, 4, 8, 16, 32. For
				// example, a mask of 9 (1 + 8) yields the message body followed by the topic
				// title.
				BitMask mask = new BitMask(object.getViewProperties().getBitMask(ObjectView.DETAIL, "bitmask"));

			    RenderSet set = RenderSet.getRenderSet(item);
	    
			    TopicImpl topic = set.getTopic();
			    // The message may be null; then bits 1 and 2 add nothing, while the topic lines
			    // still follow.
			    Message message = set.getMessage();
	            PortletDetails details = new PortletDetails();
	            
	            if(message != null) {

	                // message body
	                if(mask.get(1L))
	                    details.addDetail(TextUtils.removeNewlines(message.getBody()));
	                
	                // message creator and date
	            	if(mask.get(2L))
                        details.addDetail(KeywordConstants.PLACED_BY_WITH_DATE.getLocalized(new String[]{
                                message.getCreator().getDisplayName(),
                                PortletUtil.formatDetailDateTime(message.getCreationDate().getTime())
                        }));

	            }
	            
	            // workspace of the forum
	            if(mask.get(4L)) {

		            String workspaceName;
		            // When no site workspace mount is found for the topic's forum, the line shows
		            // the UNKNOWN_UCASE keyword instead of a workspace name.
		            SiteWorkspaceForumMount mount = WorkspaceFactoryImpl.getForumMountProvider().getForumMountForForum(topic.getForum());
	                if(mount != null)
	                  workspaceName = mount.getWorkspace().getDisplayName();
		            else
		              workspaceName = KeywordConstants.UNKNOWN_UCASE.toString();

		            details.addDetail(KeywordConstants.WORKSPACE_UCASE.getLocalized() + ":  " + workspaceName);
	            }
	            // topic title
	            if(mask.get(8L))
	                details.addDetail(KeywordConstants.TOPIC_UCASE.getLocalized() + ": " + topic.getDisplayName());

                // topic creator and date
                if(mask.get(16L))
                  details.addDetail(KeywordConstants.STARTED_BY_WITH_DATE.getLocalized(new String[]{
                    topic.getCreator().getDisplayName(),
                    PortletUtil.formatDetailDateTime(topic.getCreationDate().getTime())
                  }));

	            
	            // number of messages in the topic
	            if(mask.get(32L))
	                details.addDetail(KeywordConstants.DISCUSSION_MESSAGES_UCASE.getLocalized() + ": " + topic.getMessageCount());
	            
	            return details.getComponent();
	    	} else
	    		return null;
	}
	
}
