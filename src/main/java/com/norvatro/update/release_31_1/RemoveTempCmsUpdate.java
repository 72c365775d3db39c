/*
 * Deletes the temp/CMS directory under the update manager's data location, recursively, using
 * Commons IO FileUtils.
 */
package com.norvatro.update.release_31_1;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class RemoveTempCmsUpdate extends WisUpdateAdapter
{
  @Override
  public void update() throws UpdateException
  {
    File dataLocation = getUpdateManager().getDataLocation();
    // Without a data location there is no path to clean, so the update ends without an error.
    if (dataLocation == null)
    {
      return;
    }
    
    File tempCmsLocation = new File(dataLocation, "temp/CMS");
    // Only an existing directory is deleted; an IOException during deletion becomes an
    // UpdateException.
    if (tempCmsLocation.exists())
    {
      try
      {
        FileUtils.deleteDirectory(tempCmsLocation);
      }
      catch (IOException e)
      {
        throw new UpdateException("Couldn't delete temp/CMS directory", e);
      } 
    }
    
  }
}
