/*
 * Empty DAO interface that DiscussionObjectFactory looks up by class.
 */
package com.norvatro.plugins.contentmanagement.objects.discussion;

import com.norvatro.plugins.contentmanagement.objects.ObjectDao;

public interface DiscussionObjectDao extends ObjectDao
{

}
