package com.norvatro.plugins.contentmanagement.objects.team;

import com.norvatro.plugins.contentmanagement.objects.ObjectDao;

/**
 * Data access interface for team objects
 */
public interface TeamObjectDao extends ObjectDao {
    
}
