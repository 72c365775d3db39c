package com.norvatro.services.dao.fetchcontrol;

import java.util.Map;

/**
 * A fetch control whose results are ordered by values of an enum. The DAO sets the resolver that
 * maps each value to the text of its ORDER BY clause.
 *
 * @param <T> the enum of the orderings
 */
public interface IOrderFetchControl<T extends Enum> extends IFetchControl {

	/**
	 * @return the map from orderings to ORDER BY text; null until set
	 */
	Map<T, String> getOrderStatementResolver();

	void setOrderStatementResolver(Map<T, String> resolver);
}
