/*
 * Adds no members to ObjectDao; serves as a DaoConfigurator lookup key.
 */
package com.norvatro.plugins.contentmanagement.objects.filereaction;

import com.norvatro.plugins.contentmanagement.objects.ObjectDao;

public interface FileReactionObjectDao extends ObjectDao {

}
