/*
 * The constructor passes the msg and eml extensions, with ids 73 and 74, to the inherited add().
 */
package com.norvatro.update.release_30_6;

import com.norvatro.update.util.AbstractFileTypesUpdate;

public class EmailFileTypeUpdate extends AbstractFileTypesUpdate
{
  public EmailFileTypeUpdate()
  {
    add(73, "msg");
    add(74, "eml");
  }
}
