/*
 * DAO contract for workspaces objects, adding nothing to ObjectDao.
 */
package com.norvatro.plugins.contentmanagement.objects.workspaces;

import com.norvatro.plugins.contentmanagement.objects.ObjectDao;

public interface WorkspacesObjectDao extends ObjectDao {

}
