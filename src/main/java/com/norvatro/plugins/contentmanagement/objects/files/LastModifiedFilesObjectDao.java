package com.norvatro.plugins.contentmanagement.objects.files;

import com.norvatro.plugins.contentmanagement.objects.ObjectDao;

/**
 * The DAO contract the factory looks up for these objects.
 */
public interface LastModifiedFilesObjectDao extends ObjectDao {

}
