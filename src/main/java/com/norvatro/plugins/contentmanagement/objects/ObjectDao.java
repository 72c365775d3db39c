/*
 * Declares the data-access operations for content objects: lookup by one id or an array of ids,
 * create, update, delete, and reading an object's type as an int.
 */
package com.norvatro.plugins.contentmanagement.objects;

import com.ibatis.dao.client.Dao;

public interface ObjectDao extends Dao
{
	public IWisObject get(int objectId);
	public IWisObject[] get(int[] objectIds);
	public void create(IWisObject pageObject);
	public void update(IWisObject pageObject);
	public void delete(IWisObject pageObject);
	public int getType(int objectId);
}
