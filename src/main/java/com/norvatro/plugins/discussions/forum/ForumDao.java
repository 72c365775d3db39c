/*
 * Declares the storage operations for forums on top of the generic container DAO. These are lookup
 * by id, create, update and delete, a recently-modified query limited to given parents, and child
 * counts per container type.
 */
package com.norvatro.plugins.discussions.forum;

import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.DiscussionContainerDao;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

import java.util.List;

public interface ForumDao extends DiscussionContainerDao<Forum> {
    public Forum get(int id);

    void create(Forum forum);

    void update(Forum forum);

    public void delete(Forum forum);
    
    public FetchResult<Forum> getLastModifiedForums(IFetchControl fetchControl, List<DiscussionContainer> parentContainers);

   	/**
   	 * ForumImpl.getForumCount calls this with Type.FORUM.
   	 */
   	public int getChildrenCount(Forum forum, DiscussionContainer.Type discussionContainerType);
   	
   	public int getFirstLevelChildrenCount(Forum forum, DiscussionContainer.Type childContainerType);
}
