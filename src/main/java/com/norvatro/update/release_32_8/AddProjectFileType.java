/*
 * Reassigns stored files ending in any of the four listed extensions to file type id 75, through
 * the inherited file-type update.
 */
package com.norvatro.update.release_32_8;

import com.norvatro.update.util.AbstractFileTypesUpdate;

public class AddProjectFileType extends AbstractFileTypesUpdate
{
    public AddProjectFileType()
    {
        add(75, "mpp", "mpt", "mpd", "mpx");
    }
}
