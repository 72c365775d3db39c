/*
 * Creates the chat user configuration table, seeds it from wis_users, then creates the chat group
 * table, all on one connection and in that order.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class MessengerTables extends WisUpdateAdapter {
	public MessengerTables() {
	}

	public void update() throws UpdateException {
		try {
			Connection connection = getConnection();
			Statement stat = connection.createStatement();
			try {
			
			stat.executeUpdate("CREATE TABLE [dbo].[chat_user_config] ([cuc_chatState] [int] NOT NULL ,[cuc_allowedToChat] [bit] NOT NULL ,[wu_id] [int] PRIMARY KEY NOT NULL)"); 
			// Each statement is closed and set to null after use, so the finally block only closes
			// the one that was open when an exception was thrown.
			stat.close(); stat=null;
			stat = connection.createStatement();
			// Gives every existing user one row with chat state 0 and chatting allowed; this needs
			// the table created just above.
			stat.executeUpdate("INSERT chat_user_config SELECT 0,1,wu_id FROM wis_users");
			stat.close(); stat = null;
			stat = connection.createStatement();
			stat.executeUpdate("CREATE TABLE [dbo].[chat_groups] ([wg_id] [int] PRIMARY KEY NOT NULL,[cg_may_chat] [bit] NOT NULL)"); 
			stat.close(); stat = null;
			} finally {
				if (stat != null) stat.close();
			}
		} catch(SQLException sqle) {
			throw new UpdateException("error creating table", sqle);
		}
	}
}
