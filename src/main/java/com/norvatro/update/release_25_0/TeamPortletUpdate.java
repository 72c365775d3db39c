/*
 * Creates site_objects_team and keys it on so_id, in SQL Server or PostgreSQL syntax. Each row
 * belongs to one site object and holds three integer option values and a sort-order string.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class TeamPortletUpdate extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            // Both branches define the same five columns. All of them are NOT NULL, so every
            // insert must supply every value. The primary key on so_id allows one team row per
            // site object. If neither dialect is detected, no table is created.
            if (isMSSQL()) {
                //1.adding the table "site_objects_team"
                runUpdate(
                        "CREATE TABLE [dbo].[site_objects_team] ( " +
                                "[so_id] int NOT NULL, " +
                                "[sot_one_column_options] int NOT NULL, " +
                                "[sot_two_columns_options] int NOT NULL, " +
                                "[sot_three_columns_options] int NOT NULL, " +
                                "[sot_sort_order] varchar(250) NOT NULL)"
                );
                //2.Add Primary Key to site_objects_team
                runUpdate(
                        "ALTER TABLE [dbo].[site_objects_team] WITH CHECK ADD CONSTRAINT " +
                                "[PK_SITE_OBJECTS_TEAM] PRIMARY KEY ([so_id])"
                );
            } else if (isPostgreSQL()) {
                //1.adding the table "site_objects_team"
                runUpdate(
                        "CREATE TABLE \"site_objects_team\" ( " +
                                "so_id int NOT NULL , " +
                                "sot_one_column_options int NOT NULL , " +
                                "sot_two_columns_options int NOT NULL , " +
                                "sot_three_columns_options int NOT NULL , " +
                                "sot_sort_order varchar (250) NOT NULL " +
                                ") ;"
                );
                //2.Add Primary Key to site_objects_team
                runUpdate("ALTER TABLE \"site_objects_team\" ADD CONSTRAINT PK_site_objects_team PRIMARY KEY (so_id); ");
            }
        } catch (Exception e) {
            // Exception is caught rather than only SQLException, so any failure from either
            // statement is reported as one UpdateException with the cause kept.
            throw new UpdateException("Failed to create site_objects_team table", e);
        }
    }
}
