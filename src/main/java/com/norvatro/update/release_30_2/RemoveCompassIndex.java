/*
 * Its only update step is the removeIndex() call inherited from AbstractCompassUpdate.
 */
package com.norvatro.update.release_30_2;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.util.AbstractCompassUpdate;

public class RemoveCompassIndex extends AbstractCompassUpdate
{
  @Override
  public void update() throws UpdateException
  {
    removeIndex();
  }
}
