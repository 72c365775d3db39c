/*
 * Data access contract for content objects, adding lookup by integer id.
 */
package com.norvatro.plugins.contentmanagement.objects.content;

import com.norvatro.plugins.contentmanagement.objects.ObjectDao;

public interface ContentObjectDao extends ObjectDao {

    public ContentObject get(int id);
}
