/*
 * Creates the list-designer schema: a grid table, a grid_element table of positioned and sized
 * elements, one style table per element kind, and three nullable grid references on
 * site_contentdefinitions_views. The statements run one at a time through runUpdate, in order. A
 * SQLException from any of them is wrapped in an UpdateException and stops the remaining
 * statements.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * Creates the table structure for the list designer 
 *
 */
public class ListDesignGridTables extends WisUpdateAdapter {

	public ListDesignGridTables() {
		super();
	}

	/**
	 * Creates the tables.
	 */
	public void update() throws UpdateException {
		try {
			String query = "";
			
			// grid_scale_x and grid_scale_y are required, and the database assigns grid_id
			// starting at 1.
			query = "CREATE TABLE [dbo].[grid] ("
				+"[grid_id] [int] IDENTITY (1, 1) NOT NULL , "
				+"[grid_name] [nvarchar] (50) NOT NULL , "
				+"[grid_scale_x] [int] NOT NULL, "
				+"[grid_scale_y] [int] NOT NULL, "
				+"CONSTRAINT PK_grid PRIMARY KEY (grid_id))";
			runUpdate(query);

			// Each element names its grid by grid_id and carries a position (ge_left, ge_top) and
			// a size (ge_width, ge_height); only ge_align may be null. No FOREIGN KEY is declared,
			// so the database does not check that the grid_id exists.
			query = "CREATE TABLE [dbo].[grid_element] ("
				+"[ge_id] [int] IDENTITY (1, 1) NOT NULL ,"
				+"[grid_id] [int] NOT NULL, "
				+"[mget_id] [int] NOT NULL, "
				+"[ge_left] [int] NOT NULL, "
				+"[ge_top] [int] NOT NULL, "
				+"[ge_width] [int] NOT NULL, "
				+"[ge_height] [int] NOT NULL, "
				+"[ge_name] [nvarchar] (255) NOT NULL, "
				+"[ge_align] [nvarchar] (25), "
				+"CONSTRAINT PK_grid_element PRIMARY KEY (ge_id))";
			runUpdate(query);
			
			// Each grid_element_list_* table is keyed by ge_id alone, so an element has at most
			// one row per kind, and the id comes from grid_element rather than from its own
			// IDENTITY. Every list kind here has the required ti_id, tc_id and gas_id columns.
			// Most also have bold, italic and underline flags and an optional class name.
			query = "CREATE TABLE [dbo].[grid_element_list_boolean] ("
				+"[ge_id] [int] NOT NULL ,"
				+"[gelb_bold] [bit] NOT NULL ,"
				+"[gelb_italic] [bit] NOT NULL ,"
				+"[gelb_underline] [bit] NOT NULL ,"
				+"[gelb_classname] [nvarchar] (255) NULL ,"
				+"[gelb_link] [bit] NOT NULL ,"
				+"[gelb_as_text] [bit] NOT NULL ,"
				+"[tc_id] [int] NOT NULL ,"
				+"[ti_id] [int] NOT NULL ,"
				+"[gas_id] [int] NOT NULL ,"
				+"CONSTRAINT PK_grid_element_list_boolean PRIMARY KEY (ge_id))";
			runUpdate(query);	

			query = "CREATE TABLE [dbo].[grid_element_list_company] ("
				+"[ge_id] [int] NOT NULL ,"
				+"[gelc_bold] [bit] NOT NULL ,"
				+"[gelc_italic] [bit] NOT NULL ,"
				+"[gelc_underline] [bit] NOT NULL ,"
				+"[gelc_classname] [nvarchar] (255) NULL ,"
				+"[gelc_link] [bit] NOT NULL ,"
				+"[ti_id] [int] NOT NULL ,"
				+"[tc_id] [int] NOT NULL ,"
				+"[gas_id] [int] NOT NULL ,"
				+"CONSTRAINT PK_grid_element_list_company PRIMARY KEY (ge_id))";
			runUpdate(query);
				
			// geld_mask is an optional format mask for the date value.
			query = "CREATE TABLE [dbo].[grid_element_list_datetime] ("
				+"[ge_id] [int] NOT NULL ,"
				+"[geld_bold] [bit] NOT NULL ,"
				+"[geld_italic] [bit] NOT NULL ,"
				+"[geld_underline] [bit] NOT NULL ,"
				+"[geld_classname] [nvarchar] (255) NULL ,"
				+"[geld_link] [bit] NOT NULL ,"
				+"[geld_mask] [nvarchar] (25) NULL ,"
				+"[ti_id] [int] NOT NULL ,"
				+"[tc_id] [int] NOT NULL ,"
				+"[gas_id] [int] NOT NULL ,"
				+"CONSTRAINT PK_grid_element_list_datetime PRIMARY KEY (ge_id))";
			runUpdate(query);	
				
			// The file kind has no single link flag; it uses separate icon, extension, size and
			// file-link flags instead.
			query = "CREATE TABLE [dbo].[grid_element_list_file] ("
				+"[ge_id] [int] NOT NULL ,"
				+"[gelf_bold] [bit] NOT NULL ,"
				+"[gelf_italic] [bit] NOT NULL ,"
				+"[gelf_underline] [bit] NOT NULL ,"
				+"[gelf_classname] [nvarchar] (255) NULL ,"
                    +"[gelf_show_icon] [bit] NOT NULL ,"
                    +"[gelf_show_extension] [bit] NOT NULL ,"
				+"[gelf_show_size] [bit] NOT NULL ,"
                +"[gelf_file_link] [bit] NOT NULL ,"
				+"[ti_id] [int] NOT NULL ,"
				+"[tc_id] [int] NOT NULL ,"
				+"[gas_id] [int] NOT NULL ,"
				+"CONSTRAINT PK_grid_element_list_file PRIMARY KEY (ge_id))";
			runUpdate(query);
				
			// The HTML kind stores only the ids and has no styling columns.
			query = "CREATE TABLE [dbo].[grid_element_list_html] ("
				+"[ge_id] [int] NOT NULL ,"
				+"[ti_id] [int] NOT NULL ,"
				+"[tc_id] [int] NOT NULL ,"
				+"[gas_id] [int] NOT NULL ,"
				+"CONSTRAINT PK_grid_element_list_html PRIMARY KEY (ge_id))";
			runUpdate(query);
				
			query = "CREATE TABLE [dbo].[grid_element_list_numeric] ("
				+"[ge_id] [int] NOT NULL ,"
				+"[geln_bold] [bit] NOT NULL ,"
				+"[geln_italic] [bit] NOT NULL ,"
				+"[geln_underline] [bit] NOT NULL ,"
				+"[geln_classname] [nvarchar] (255) NULL ,"
				+"[geln_link] [bit] NOT NULL ,"
				+"[ti_id] [int] NOT NULL ,"
				+"[tc_id] [int] NOT NULL ,"
				+"[gas_id] [int] NOT NULL ,"
				+"CONSTRAINT PK_grid_element_list_numeric PRIMARY KEY (ge_id))";
			runUpdate(query);
				
			// gelr_decimals is required, so every real element stores a decimal count.
			query = "CREATE TABLE [dbo].[grid_element_list_real] ("
				+"[ge_id] [int] NOT NULL ,"
				+"[gelr_bold] [bit] NOT NULL ,"
				+"[gelr_italic] [bit] NOT NULL ,"
				+"[gelr_underline] [bit] NOT NULL ,"
				+"[gelr_classname] [nvarchar] (255) NULL ,"
				+"[gelr_link] [bit] NOT NULL ,"
				+"[gelr_decimals] [int] NOT NULL ,"
				+"[ti_id] [int] NOT NULL ,"
				+"[tc_id] [int] NOT NULL ,"
				+"[gas_id] [int] NOT NULL ,"
				+"CONSTRAINT PK_grid_element_list_real PRIMARY KEY (ge_id))";
			runUpdate(query);					

			// The text kind adds an optional text format and a required field length.
			query = "CREATE TABLE [dbo].[grid_element_list_text] ("
				+"[ge_id] [int] NOT NULL ,"
				+"[gelt_bold] [bit] NOT NULL ,"
				+"[gelt_italic] [bit] NOT NULL ,"
				+"[gelt_underline] [bit] NOT NULL ,"
				+"[gelt_classname] [nvarchar] (255)NULL ,"
				+"[gelt_link] [bit] NOT NULL ,"
				+"[gelt_textformat] [nvarchar] (25) NULL ,"
				+"[gelt_fieldlength] [int] NOT NULL ,"
				+"[ti_id] [int] NOT NULL ,"
				+"[tc_id] [int] NOT NULL ,"
				+"[gas_id] [int] NOT NULL ,"
				+"CONSTRAINT PK_grid_element_list_text PRIMARY KEY (ge_id))";				
			runUpdate(query);		
		
			// grid_element_text is the only kind outside the list family. It has no tc_id, ti_id
			// or gas_id and instead points at its text through get_text_data_id.
			query = "CREATE TABLE [dbo].[grid_element_text] ("
				+"[ge_id] [int] NOT NULL ,"
				+"[get_bold] [bit] NOT NULL ,"
				+"[get_italic] [bit] NOT NULL ,"
				+"[get_underline] [bit] NOT NULL ,"
				+"[get_classname] [nvarchar] (255) NULL ,"
				+"[get_textformat] [nvarchar] (25) NULL ,"
				+"[get_text_data_id] [int] NOT NULL ,"
				+"CONSTRAINT PK_grid_element_text PRIMARY KEY (ge_id))";				
			runUpdate(query);

			// The head, loop and foot grid columns are nullable, so existing views get NULL in
			// each one.
			query = "ALTER TABLE site_contentdefinitions_views ADD scdv_head_grid_id int NULL";
			runUpdate(query);

			query = "ALTER TABLE site_contentdefinitions_views ADD scdv_loop_grid_id int NULL";
			runUpdate(query);

			query = "ALTER TABLE site_contentdefinitions_views ADD scdv_foot_grid_id int NULL";
			runUpdate(query);

		} catch(SQLException e) {
			throw new UpdateException("Error updating list design tables", e);
		}
	}

}
