package com.norvatro.plugins.searchengine;

import java.util.TimerTask;

/**
 * This is just a helper class for make sure that the SearchResultSet times out
 * after a certain time.
 */

public class ResultSetTimeOut extends TimerTask 
{
  private ISearchResultSet resultSet;

  public ResultSetTimeOut(ISearchResultSet rs)
  {
    this.resultSet = rs;
  }

  /**
   * Called on the Timer's thread, not the thread that created the result set.
   */
  public void run()
  {
    resultSet.timeOut();
  }

}
