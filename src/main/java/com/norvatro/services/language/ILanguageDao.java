package com.norvatro.services.language;

import com.ibatis.dao.client.Dao;

/**
 * Data access object to retrieve data regarding languages.
 *
 */
public interface ILanguageDao extends Dao {

	/**
	 * Returns the Language object for the specified verityName.
	 * @param verityName the verity name for the language that should be returned.
	 * @return the Language object matching the verityName or <code>null</code> when there is no language for this verity name
	 */
	public Language getByVerityName(String verityName);

	/**
	 * Gets the verity name of the specified language.
	 * @param language the language for which to get the verity name.
	 * @return the verity name of the specified language.
	 */
	public String getVerityName(Language language);
}
