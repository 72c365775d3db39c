/*
 * Splits site into a supertype and a web-specific subtype. update runs four steps in a fixed
 * order: it creates site_web, gives site a required site_mst_id column, copies the web columns of
 * every site row into site_web, and finally drops those columns from site. The order is essential,
 * because dropping the columns before copyData would lose their values, and copyData needs
 * site_web to exist. Each step is also public and can be called on its own. Any exception from any
 * step is rewrapped as an UpdateException.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * Add isa structure to a site.
 * <p>
 * This is achieved by creating a site_web table, adding a type column to the
 * site table and moving the web specific columns of the site table to the
 * site_web table
 * </p>  
 */
public class SiteISA extends WisUpdateAdapter {

    /**
     * The column list matches the one read by copyData; changing one without the other breaks the
     * INSERT ... SELECT.
     */
    public void createSiteWebTable() throws SQLException, UpdateException {
        StringBuffer query = new StringBuffer();

        query.append("CREATE TABLE [dbo].[site_web] (");
        query.append(" [site_id] int NOT NULL,");
        query.append(" [site_style_consistant] bit NOT NULL,");
        query.append(" [site_cache_timespan] datetime NULL,");
        query.append(" [site_compress] bit NOT NULL,");
        query.append(" [site_first_visit] datetime NULL,");
        query.append(" [site_busiest_day] datetime NULL,");
        query.append(" [site_busiest_day_visitors] int NULL,");
        query.append(" [site_title] nvarchar(255) NULL,");
        query.append(" [site_no_cache] bit NOT NULL,");
        query.append(" [site_sst_default_id] int NULL,");
        query.append(" [site_use_site_id] int NULL,");
        query.append(" [site_design_sharemode] smallint NOT NULL,");
        query.append(" [site_pages_sharemode] smallint NOT NULL,");
        query.append(" [site_use_wislogin] smallint NOT NULL,");
        query.append(" [site_use_domainlogin] bit NOT NULL,");
        query.append(" [site_use_ssl] smallint NOT NULL)");
        
        runUpdate(query.toString());
    }

    public void addType() throws SQLException, UpdateException {
        // The column is added as nullable first, because adding a NOT NULL column with no default
        // fails on a table that already has rows.
        runUpdate("ALTER TABLE [dbo].[site] ADD [site_mst_id] int NULL");
        // Every existing site row receives the value 1 before the column is tightened.
        runUpdate("UPDATE [dbo].[site] SET [site_mst_id] = 1");
        // The change to NOT NULL succeeds only because the UPDATE above left no row null.
        runUpdate("ALTER TABLE [dbo].[site] ALTER COLUMN [site_mst_id] int NOT NULL");
    }
    public void copyData() throws SQLException, UpdateException {
        // A set-based INSERT ... SELECT copies one site_web row per site row, keyed by the same
        // site_id, so a site with 5 rows yields 5 site_web rows.
        runUpdate("INSERT INTO [dbo].[site_web] "+
                "([site_id], [site_style_consistant], [site_cache_timespan], " +
                "[site_compress], [site_first_visit], [site_busiest_day], [site_busiest_day_visitors], " +
                "[site_title], [site_no_cache], [site_sst_default_id], [site_use_site_id], " +
                "[site_design_sharemode], [site_pages_sharemode], [site_use_wislogin], " +
                "[site_use_domainlogin], [site_use_ssl])" +
                "SELECT [site_id], [site_style_consistant], [site_cache_timespan], " +
                "[site_compress], [site_first_visit], [site_busiest_day], [site_busiest_day_visitors], " +
                "[site_title], [site_no_cache], [site_sst_default_id], [site_use_site_id], " +
                "[site_design_sharemode], [site_pages_sharemode], [site_use_wislogin], " +
                "[site_use_domainlogin], [site_use_ssl] " +
                "FROM [dbo].[site]");
    }
    public void modifySiteTable() throws SQLException, UpdateException {
        // Drops the fifteen columns one statement at a time; this step must run after copyData,
        // since their values live only in site until the copy is made.
        runUpdate("ALTER TABLE [dbo].[site] DROP COLUMN [site_style_consistant]");
        runUpdate("ALTER TABLE [dbo].[site] DROP COLUMN [site_cache_timespan]");
        runUpdate("ALTER TABLE [dbo].[site] DROP COLUMN [site_compress]");
        runUpdate("ALTER TABLE [dbo].[site] DROP COLUMN [site_first_visit]");
        runUpdate("ALTER TABLE [dbo].[site] DROP COLUMN [site_busiest_day]");
        runUpdate("ALTER TABLE [dbo].[site] DROP COLUMN [site_busiest_day_visitors]");
        runUpdate("ALTER TABLE [dbo].[site] DROP COLUMN [site_title]");
        runUpdate("ALTER TABLE [dbo].[site] DROP COLUMN [site_no_cache]");
        runUpdate("ALTER TABLE [dbo].[site] DROP COLUMN [site_sst_default_id]");
        runUpdate("ALTER TABLE [dbo].[site] DROP COLUMN [site_use_site_id]");
        runUpdate("ALTER TABLE [dbo].[site] DROP COLUMN [site_design_sharemode]");
        runUpdate("ALTER TABLE [dbo].[site] DROP COLUMN [site_pages_sharemode]");
        runUpdate("ALTER TABLE [dbo].[site] DROP COLUMN [site_use_wislogin]");
        runUpdate("ALTER TABLE [dbo].[site] DROP COLUMN [site_use_domainlogin]");
        runUpdate("ALTER TABLE [dbo].[site] DROP COLUMN [site_use_ssl]");
    }
    public void update() throws UpdateException {
        try {
            // The steps run strictly in this order, and the first exception stops the remaining
            // ones.
            createSiteWebTable();
            addType();
            copyData();
            modifySiteTable();
        } catch (Exception e) {
            throw new UpdateException("Cannot implement a ISA structure to site.",e);
        }
    }
}
