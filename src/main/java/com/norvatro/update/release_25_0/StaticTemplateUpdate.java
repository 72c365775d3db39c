/*
 * Creates site_templates_parts_static, which holds one row of layout settings per stp_id, and
 * makes stp_id its primary key. SQL Server and PostgreSQL each get their own column types. On any
 * other database nothing is created.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class StaticTemplateUpdate extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            if (isMSSQL()) {
                // Parent, part, divide mode and lock are required. Width, height, colour, margins
                // and padding are optional text of up to 50 characters. stp_id is the only column
                // without the stps_ prefix.
                runUpdate("CREATE TABLE [dbo].[site_templates_parts_static] ( " +
                        "[stp_id] int NOT NULL, " +
                        "[stps_parent_id] int NOT NULL, " +
                        "[stps_part] int NOT NULL, " +
                        "[stps_divide_mode] smallint NOT NULL, " +
                        "[stps_width] nvarchar(50) NULL, " +
                        "[stps_height] nvarchar(50) NULL, " +
                        "[stps_background_color] nvarchar(50) NULL, " +
                        "[stps_margin_top] nvarchar(50) NULL, " +
                        "[stps_margin_bottom] nvarchar(50) NULL, " +
                        "[stps_margin_left] nvarchar(50) NULL, " +
                        "[stps_margin_right] nvarchar(50) NULL, " +
                        "[stps_padding] nvarchar(50) NULL, " +
                        "[stps_lock] bit NOT NULL)");
                // The primary key on stp_id alone allows only one settings row per id. It is added
                // after creation, so it depends on the CREATE having succeeded.
                runUpdate("ALTER TABLE [dbo].[site_templates_parts_static] WITH CHECK ADD CONSTRAINT " +
                        "[PK_SITE_TEMPLATES_PARTS_STATIC] PRIMARY KEY ([stp_id])");
            } else if (isPostgreSQL())  {
                // Here nvarchar becomes varchar and bit becomes boolean. The table and its key are
                // sent together in one string separated by a semicolon.
                runUpdate("CREATE TABLE \"site_templates_parts_static\" ( " +
                        "stp_id int NOT NULL , " +
                        "stps_parent_id int NOT NULL , " +
                        "stps_part int NOT NULL , " +
                        "stps_divide_mode smallint NOT NULL , " +
                        "stps_width varchar (50) NULL , " +
                        "stps_height varchar (50) NULL , " +
                        "stps_background_color varchar (50) NULL , " +
                        "stps_margin_top varchar (50) NULL , " +
                        "stps_margin_bottom varchar (50) NULL , " +
                        "stps_margin_left varchar (50) NULL , " +
                        "stps_margin_right varchar (50) NULL , " +
                        "stps_padding varchar (50) NULL , " +
                        "stps_lock boolean NOT NULL " +
                        ") ; ALTER TABLE \"site_templates_parts_static\" ADD " +
                        "CONSTRAINT PK_site_templates_parts_static PRIMARY KEY (stp_id);");
            }
        } catch (SQLException e) {
            // Failures from either dialect's statements are reported under one message, with the
            // SQLException kept as cause.
            throw new UpdateException("Failed to create table site_templates_parts_static.", e);
        }
    }
}
