/*
 * Represents a forum container with a category flag and a description, held in fields that start
 * as false and an empty string in either constructor. Child lists, counts, parents and the latest
 * topic are read through ForumDao from DaoConfigurator, and message counts through MessageDao.
 * Changes are written by passing the whole object to ForumDao.update. The workspace's forum mount
 * provider overrides the displayed name and stands in as the parent when the forum has no parent
 * container.
 */
package com.norvatro.plugins.discussions.forum;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.DiscussionContainerImpl;
import com.norvatro.plugins.discussions.DiscussionContainerTree;
import com.norvatro.plugins.discussions.message.MessageDao;
import com.norvatro.plugins.discussions.mounts.ForumMountImpl;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.vetoable.VetoException;

import java.util.List;

@Secured
public class ForumImpl extends DiscussionContainerImpl implements Forum {
		private boolean category;
		private String description;

		public ForumImpl() {
				this.category = false;
				this.description = "";
		}

		public ForumImpl(DiscussionContainer parent, DiscussionContainerTree tree, String name) {
			// Type.FORUM fixes the container type; parent may be null, as createRootContainer
			// passes.
			super(parent, tree, Type.FORUM, name);
			this.category = false;
			this.description = "";
		}

		@Override
		protected ForumDao getDao(){
				return DaoConfigurator.getDao(ForumDao.class);
		}

		@Unchecked
		public boolean isCategory() {
				return category;
		}

		@SystemPermission
		public void setCategory(boolean category) {
				this.category = category;
		}

		@Unchecked
		public List<Forum> getSubForums() {
				// The cast is unchecked, so list elements are not verified as Forum until they are
				// used.
				return (List<Forum>) getDao().getLastModifiedChildren(this, Type.FORUM);
		}

		@MethodPermission(type = PermissionConstants.DISCUSSION_TOPIC_OVERVIEW)
		public List<Topic> getTopics() {
				return (List<Topic>) getDao().getFirstLevelChildren(this, Type.TOPIC);
		}

		@MethodPermission(type = PermissionConstants.DISCUSSION_TOPIC_OVERVIEW)
		public int getTopicCount(){
				return getDao().getFirstLevelChildrenCount(this, Type.TOPIC);
		}

		@Unchecked
		public int getForumCount(){
				return getDao().getChildrenCount(this, Type.FORUM);
		}

		@Unchecked
		public Forum getCategory() {
				// Only the first parent is used, and an empty list yields null. That first element
				// must be a ForumImpl, or the cast applied on get throws ClassCastException.
				List<ForumImpl> categories = (List<ForumImpl>) getParents();

				return categories.size() > 0 ? categories.get(0) : null;
		}

		@SystemPermission
		public void setDescripion(String description) {
				this.description = description;
		}

		@Unchecked
		public String getDescription() {
				return this.description;
		}

		@Override
		@Unchecked
		public List<? extends DiscussionContainer> getParents() {
			return getDao().getParentContainers(this);
		}

		@Override
		@SystemPermission
		public void update() {
				getDao().update(this);
		}
		
		@Override
		@MethodPermission(type = PermissionConstants.DISCUSSION_MESSAGE_OVERVIEW)
		public int getMessageCount() {
				// Counting goes to MessageDao with this forum rather than through ForumDao.
				return DaoConfigurator.getDao(MessageDao.class).countMessages(this);
		}

		@Override
		@SystemPermission
		public void delete() throws VetoException {
			super.delete();
		}

		@Override
		public String toString() {
				return "Forum-" + getId();
		}

		@Unchecked
		public IChild[] getIChildren(){
				List<? extends IChild> children = getDao().getAllChildren(this);
				// The zero-length array only sets the element type; toArray allocates a new array
				// of the list's size.
				return children.toArray(new IChild[]{});
		}

		@MethodPermission(type = PermissionConstants.DISCUSSION_TOPIC_OVERVIEW)
		public TopicImpl getLastModifiedTopic() {
				// A null result passes the cast, so a forum with no last topic yields null.
				return ((TopicImpl) getDao().getLastModifiedChild(this, Type.TOPIC));
		}

		@Override
		@Unchecked
		public String getName(){
				// A mount's display name takes precedence over the stored name; without a mount
				// the inherited name is returned.
				ForumMountImpl forumMount = WorkspaceFactoryImpl.getForumMountProvider().getForumMountForForum(this);
				if(forumMount != null){
						return forumMount.getDisplayName();
				}

				return super.getName();
		}

		@Override
		public IParent getIParent(){
				DiscussionContainer discussionContainerParent = this.getParent();
				// With neither a parent container nor a mount the result is null.
				return discussionContainerParent != null ? discussionContainerParent : (IParent) WorkspaceFactoryImpl.getForumMountProvider().getForumMountForForum(this);
		}

}
