package com.norvatro.plugins.discussions.filter;

import com.norvatro.security.authorization.UnauthorizedException;

/**
 * This interface describes the public functionality of a filter manager class.
 * Filters are objects that apply on a string (perhaps substituting the substring "INT" with an integer).
 */
public interface IFilterManager {

  /**
   * Removes the given filter from the filtermanager
   * @param filter
   * @throws UnauthorizedException
   */
  public void removeFilter(IFilter filter) throws UnauthorizedException;

  /**
   * Adds the given filter out of a filterset (e.g. a smileys filter at the end).
   * @param filter
   * @throws UnauthorizedException 
   */
  public void addFilter(IFilter filter) throws UnauthorizedException;
  
  /**
   * Adds the given filter out of a filterType (e.g. a smileys filter at index 0).
   * @param filter
   * @throws UnauthorizedException 
   * @throws IndexOutOfBoundsException 
   */
  public void addFilter( IFilter filter, int filterTypeIndex) throws UnauthorizedException, IndexOutOfBoundsException;
  
  /**
   * @return the registered filters
   */
  public IFilter[] getFilters();
  
  public String applyFilters(Object contextObject, String string);
}
