/*
 * Data access type for member objects, adding nothing beyond ObjectDao.
 */
package com.norvatro.plugins.contentmanagement.objects.member;

import com.norvatro.plugins.contentmanagement.objects.ObjectDao;

public interface MemberObjectDao extends ObjectDao
{              
}
