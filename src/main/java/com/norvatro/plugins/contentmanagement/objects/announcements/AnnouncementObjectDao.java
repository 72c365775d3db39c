/*
 * Marker interface giving announcements their own ObjectDao type without adding methods.
 */
package com.norvatro.plugins.contentmanagement.objects.announcements;

import com.norvatro.plugins.contentmanagement.objects.ObjectDao;

public interface AnnouncementObjectDao extends ObjectDao
{
    
}
