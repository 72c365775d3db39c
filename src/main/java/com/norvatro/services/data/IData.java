package com.norvatro.services.data;

import com.norvatro.security.authorization.UnauthorizedException;
import com.norvatro.services.language.api.IMultilingual;

/**
 * A data item with an id and a DataType that holds one value of T per locale through
 * IMultilingual.
 */
public interface IData<T> extends IMultilingual<T> {
	public int getId();

	public DataType getDataType();

	public boolean isLanguageDependant();

	public void store();

	/**
	 * 
	 * @return true if the language specific data or a property containing language specific data has been modified, otherwise false.
	 */
	public boolean isModified();

	public void delete() throws UnauthorizedException;
}
