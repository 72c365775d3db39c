/*
 * Maps a topic column to and from an integer id for iBATIS. Reading gives a lazily loaded topic
 * for the id, and writing stores the topic's id.
 */
package com.norvatro.plugins.discussions.topic.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.discussions.topic.TopicImpl;

import java.sql.SQLException;
import java.sql.Types;

public class TopicTypeHandler implements TypeHandlerCallback {
	
	public Object getResult(ResultGetter getter) throws SQLException {
		int id = getter.getInt();
		// wasNull is checked after the read, so a NULL column gives null instead of a topic built
		// from the read value.
		if (getter.wasNull()) {
			return null;
		}
		return LazyTopic.getInstance(id);
	}
	
	public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
		if (parameter == null) {
			setter.setNull(Types.INTEGER);
		} else {
			// A non-null parameter must be a TopicImpl, or the cast throws ClassCastException.
			setter.setInt(((TopicImpl) parameter).getId());
		}
	}
	
	public Object valueOf(String s) {
		return s;
	}
	
}
