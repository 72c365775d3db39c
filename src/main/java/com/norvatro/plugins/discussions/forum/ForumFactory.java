/*
 * Creates and looks up forums through one shared instance, which is built in the static
 * initializer and returned by getInstance. Each operation fetches ForumDao from DaoConfigurator at
 * call time and hands storage to it. createForum wraps the DAO create in the inherited pre- and
 * post-create hooks and turns a veto into a localized WisException. Lookups by id never return
 * null, and the single-parent recent-forums query reuses the list-based one.
 */
package com.norvatro.plugins.discussions.forum;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.DiscussionContainerTree;
import com.norvatro.plugins.discussions.DiscussionFactory;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.VetoException;

import java.util.Collections;
import java.util.List;

@Secured
public class ForumFactory extends DiscussionFactory {
		private static ForumFactory instance = null;

		static {
				instance = new ForumFactory();
		}
		
		protected ForumFactory(){
				super();
		}
		
		@Unchecked
		public static ForumFactory getInstance(){
				return instance;
		}
		

		private ForumDao getDao(){
				return DaoConfigurator.getDao(ForumDao.class);
		}

		@Override
		@Transactional
		protected DiscussionContainer createRootContainer(DiscussionContainerTree tree, String name) {
				ForumImpl forum = new ForumImpl(null, tree, name);
				getDao().create(forum);
				// The category flag is set after create, so it reaches storage only through the
				// update call that follows.
				forum.setCategory(true);
				forum.update();
				
				return forum;
		}

		@SystemPermission
		public ForumImpl createForum(DiscussionContainer parent, String name) throws WisException{
				// The parent supplies the tree, so a null parent fails here with a
				// NullPointerException; createRootContainer is the path that builds a forum with a
				// null parent.
				ForumImpl forum = new ForumImpl(parent, parent.getTree(), name);
				try {
						this.doPreCreateLogic(forum);
						getDao().create(forum);
						this.doPostCreateLogic(forum);

						return forum;
				}
				catch (VetoException e) {
						// The forum name is passed as the single argument of the localized
						// message.
						throw new WisException(KeywordConstants.EXCEPTION_FORUM_ERROR.getLocalized(new String[]{name}));
				}
		}

		@Unchecked
		public Forum getForum(int forumId) throws NoSuchForumException{
				Forum forum = getDao().get(forumId);

				if(forum == null){
						throw new NoSuchForumException();
				}

				return forum;
		}

		@SystemPermission
		public FetchResult<Forum> getLastModifiedForums(IFetchControl fetchControl, DiscussionContainer parent) {
				return this.getLastModifiedForums(fetchControl, Collections.singletonList(parent));
		}

		@SystemPermission
		public FetchResult<Forum> getLastModifiedForums(IFetchControl fetchControl, List<DiscussionContainer> allowedParents) {
				return getDao().getLastModifiedForums(fetchControl, allowedParents);
		}
}
