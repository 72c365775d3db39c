/*
 * Data access interface for custom objects; it adds no methods to ObjectDao.
 */
package com.norvatro.plugins.contentmanagement.objects.custom;

import com.norvatro.plugins.contentmanagement.objects.ObjectDao;

public interface CustomObjectDao extends ObjectDao
{
}
