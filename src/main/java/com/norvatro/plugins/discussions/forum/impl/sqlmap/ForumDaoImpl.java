/*
 * Persists forums through iBATIS SQL maps, with forum-specific statements layered over the
 * discussion-container rows that the superclass manages. Create and update write the container row
 * first and then the forum row, while delete removes the forum row before the container row.
 * Listing and counting put "parents" and "type" parameters on a fetch control, which the mapped
 * count statement "countLastModifiedChildren" reads.
 */
package com.norvatro.plugins.discussions.forum.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.forum.Forum;
import com.norvatro.plugins.discussions.forum.ForumDao;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.plugins.discussions.impl.sqlmap.DiscussionContainerDaoImpl;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.FetchResultImpl;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

import java.util.Collections;
import java.util.List;

/**
 * SQLMap implementation of ForumDao.
 * 
 */
public class ForumDaoImpl extends DiscussionContainerDaoImpl<Forum> implements
        ForumDao
{
	/**
	 * Forum statement ids are prefixed with the package name of ForumImpl through applyNamespace,
	 * so "getForum" resolves inside that namespace.
	 */
	private final static String NAMESPACE = ForumImpl.class.getPackage()
	        .getName();

	public ForumDaoImpl(DaoManager daoManager)
	{
		super(daoManager);
	}

    /**
     * @see com.norvatro.plugins.discussions.forum.ForumDao#get(int)
     */
	public Forum get(int id)
    {
		// The id is the only parameter passed to the mapped "getForum" statement.
		return queryForObject(applyNamespace("getForum", NAMESPACE), id);
    }
	
    /**
     * @see com.norvatro.plugins.discussions.forum.ForumDao#getLastModifiedForums(com.norvatro.services.dao.fetchcontrol.IFetchControl, java.util.List)
     */
    @SuppressWarnings("unchecked")
    public FetchResult<Forum> getLastModifiedForums(IFetchControl control, List<DiscussionContainer> parents)
    {
        // If no parents then this will result in the ENTIRE CORPUS of forums
        // to be selected for.
        if ((parents == null) || (parents.size() == 0))
            return new FetchResultImpl<Forum>(Collections.emptyList(), control.getStartResult(), 0);

        // Make sure that the parameters are in the object...
        control.setDaoParam("control", control);
        // The mapped SQL reads these parameters from the control itself, so they must be set
        // before the query runs.
        control.setDaoParam("parents", parents);
        // Using the FORUM type limits the selected children to forums under the given parents.
        control.setDaoParam("type", DiscussionContainer.Type.FORUM);

        // Uses the same control both to fetch the page and to count the total rows through
        // "countLastModifiedChildren".
        return queryForFetchResult(applyNamespace("getLastModifiedForums", NAMESPACE), "countLastModifiedChildren", control);
    }
    
    /**
     * @see com.norvatro.plugins.discussions.forum.ForumDao#create(com.norvatro.plugins.discussions.forum.Forum)
     */
    @Override
	public void create(Forum forum)
    {
        // We will create the discussion container entry first.
        super.create(forum);
        
        // Runs after super.create, so the container entry already exists when the forum row is
        // inserted.
        insert(applyNamespace("insertForum", NAMESPACE), forum);
    }

    /**
     * @see com.norvatro.plugins.discussions.forum.ForumDao#update(com.norvatro.plugins.discussions.forum.Forum)
     */
    @Override
	public void update(Forum forum)
    {
        // We will UPDATE the discussion container table first.
        super.update(forum);
        
        update(applyNamespace("updateForum", NAMESPACE), forum);
    }

    /**
     * @see com.norvatro.plugins.discussions.forum.ForumDao#delete(com.norvatro.plugins.discussions.forum.Forum)
     */
    @Override
	public void delete(Forum forum)
    {
        // Runs before super.delete, which is the reverse of the order used in create.
        delete(applyNamespace("deleteForum", NAMESPACE), forum);
        super.delete(forum);
    }

    /**
     * Counts the children of one type under a single forum. It builds a fresh control that carries
     * only "parents" and "type", so the count runs with default fetch settings.
     */
    public int getChildrenCount(Forum forum, DiscussionContainer.Type type)
    {
    	FetchControl control = new FetchControl();
    	control.setDaoParam("parents", Collections.singletonList(forum));
    	control.setDaoParam("type", type);
    	
    	return queryForCount("countLastModifiedChildren", control);
    }

    public int getFirstLevelChildrenCount(Forum forum, DiscussionContainer.Type type)
    {
    	FetchControl control = new FetchControl();
    	control.setDaoParam("parents", Collections.singletonList(forum));
    	control.setDaoParam("type", type);
    	// This "firstLevel" parameter is the only difference from getChildrenCount, and the mapped
    	// count statement reads it.
    	control.setDaoParam("firstLevel", true);
    	
    	return queryForCount("countLastModifiedChildren", control);
    }
}
