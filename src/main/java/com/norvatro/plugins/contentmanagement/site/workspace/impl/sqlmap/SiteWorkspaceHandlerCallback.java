/*
 * Maps a single integer column to and from workspaces for the iBATIS SQL map. When reading,
 * getResult turns a non-null id into a lazy object whose load() fetches the workspace through
 * WorkspaceFactoryImpl, so no workspace lookup happens while the row is mapped. When writing,
 * setParameter stores the workspace id, or an INTEGER NULL for a null workspace.
 */
package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.services.dao.impl.sqlmap.instrumentation.BaseLazyLoader;

import java.sql.SQLException;
import java.sql.Types;

public class SiteWorkspaceHandlerCallback implements TypeHandlerCallback
{
	/**
	 * Loader for one workspace id; getSuperClass names WorkspaceImpl as the class it works
	 * against.
	 */
	public class LazySiteWorkspace extends BaseLazyLoader
	{
		private final int id;

		public LazySiteWorkspace(int id)
		{
			this.id = id;
			// Hands the id to the base loader under the key "id" before any load happens.
			setInitialValue("id", id);
		}

		protected Class getSuperClass()
		{
			return WorkspaceImpl.class;
		}

		protected Object load() throws Exception
		{
			return WorkspaceFactoryImpl.getInstance().getWorkspace(id);
		}
	}


	public Object getResult(ResultGetter resultGetter) throws SQLException
	{
		// JDBC returns 0 from getInt for SQL NULL, so the wasNull check must follow this read;
		// without it a NULL column would give a loader for id 0.
		int id = resultGetter.getInt();

		if (resultGetter.wasNull())
			return null;

		return LazySiteWorkspace.newInstance(new LazySiteWorkspace(id));
	}

	public void setParameter(ParameterSetter parameterSetter, Object object) throws SQLException
	{
		if (object == null)
			parameterSetter.setNull(Types.INTEGER);
		else
			parameterSetter.setInt(((Workspace)object).getId());
	}

	/**
	 * Building a workspace from a string is not supported; every call throws.
	 */
	public Object valueOf(String s)
	{
		throw new UnsupportedOperationException();
	}
}
