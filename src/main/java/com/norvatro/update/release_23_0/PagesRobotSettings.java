/*
 * Gives every site page its own robots data row and rewrites each site's Index.cfm so that a
 * robots meta tag and the sp_robots field sit next to the keywords tag. update() first links the
 * data rows in the database, then walks the site table to edit the files, and rollback() runs the
 * same file walk in reverse.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PagesRobotSettings extends WisUpdateAdapter {
	/**
	 * Matches the keywords meta tag; the forward edit appends a robots tag after it.
	 */
	Pattern normalKeywordsPattern = Pattern.compile("<meta name=\"keywords\" content=\"#metadata.sp_keywords#\">", Pattern.CASE_INSENSITIVE);
	/**
	 * Matches the robots meta tag that the forward edit adds, so a rollback can remove it.
	 */
	Pattern rollbackKeywordsPattern = Pattern.compile("<meta name=\"robots\" content=\"\\#metadata.sp_robots\\#\">", Pattern.CASE_INSENSITIVE);

	public void update() throws UpdateException {
		updateSitePageTable(getConnection());
		updateIndexFiles(false);
	}

	/**
	 * For each page whose sp_robots_data_id is NULL, this inserts a new data row and stores that
	 * row's generated key on the page, so each page gets its own data row.
	 */
	void updateSitePageTable(Connection conn) throws UpdateException {
		try {
			Statement stmt = conn.createStatement();
			try {
			ResultSet rs = stmt.executeQuery("SELECT sp_id FROM site_pages WHERE sp_robots_data_id IS NULL");

			while (rs.next()) {
				Statement insertStmt = conn.createStatement();
				PreparedStatement pstmt = null;
				try {
				// The generated identity key of the new data row is requested so the page can be
				// pointed at it.
				insertStmt.executeUpdate("INSERT INTO data(dty_id) VALUES (2)", Statement.RETURN_GENERATED_KEYS);
				ResultSet keyRs = insertStmt.getGeneratedKeys();
				// This assumes the insert returned exactly one generated key.
				keyRs.next();

				pstmt = conn.prepareStatement("UPDATE site_pages SET sp_robots_data_id = ? WHERE sp_id = ?");
				pstmt.setInt(1, keyRs.getInt(1));
				pstmt.setInt(2, rs.getInt(1));
				pstmt.executeUpdate();
				
				} finally {
					insertStmt.close();
					if (pstmt != null) pstmt.close();
				}
			}
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw new UpdateException("SQL error while updating empty robots field", e);
		}
	}

	/**
	 * Builds each site folder from wis root as clients/<wc_id>/htdocs/<site_id>; for example wc_id
	 * 5 and site_id 12 give clients/5/htdocs/12. The rollback flag picks the direction of the
	 * edit.
	 */
	public void updateIndexFiles(boolean rollback) throws UpdateException {
		File wisRoot = getUpdateManager().getWisServerRoot();
		File clientsRoot = new File(wisRoot, "clients");

		// loop through folders finding Index.cfm files
		Connection conn = getConnection();

		try {
			Statement stmt = conn.createStatement();
			try {
			ResultSet rs = stmt.executeQuery("SELECT site_id, wc_id FROM site");
			while (rs.next()) {
				File siteRoot = new File(clientsRoot, rs.getInt(2) + "/htdocs/" + rs.getInt(1));
				fixIndex(siteRoot, rollback);
			}
			} finally {
				stmt.close();
			}
		} catch (Exception e) {
			throw new UpdateException("Error updating index files", e);
		}

	}

	/**
	 * Sites without an Index.cfm are skipped. The file is read line by line and joined with the
	 * platform line separator, so it is rewritten with that separator and a trailing one.
	 */
	private void fixIndex(File siteRoot, boolean rollback) throws IOException {
		File indexFile = new File(siteRoot, "Index.cfm");
		if(! indexFile.exists()) return;

		BufferedReader reader = new BufferedReader(new FileReader(indexFile));
		StringBuffer fileBuffer = new StringBuffer();
		String line;
		while ((line = reader.readLine()) != null) {
			fileBuffer.append(line);
			fileBuffer.append(System.getProperty("line.separator"));
		}
		reader.close();

		Pattern pattern;
		String replaceString;
		// Forward: the keywords tag is replaced by itself plus a robots tag, joined by a plain
		// newline. Rollback: the robots tag is replaced by an empty string.
		if (rollback) {
			pattern = rollbackKeywordsPattern;
			replaceString = "";
		} else {
			pattern = normalKeywordsPattern;
			replaceString = "<meta name=\"keywords\" content=\"#metadata.sp_keywords#\">\n" + "<meta name=\"robots\" content=\"#metadata.sp_robots#\">";
		}

		Matcher matcher = pattern.matcher(fileBuffer.toString());
		String newFileContent = matcher.replaceAll(replaceString);
		
		// Rollback removes sp_robots from the getPageMetaData field list with a case-sensitive
		// match, while the forward edit adds it with a case-insensitive (?i) match.
		if(rollback) {
			newFileContent = newFileContent.replaceAll("webSelect.getPageMetaData\\(sp_id, ml_id, \"sp_title,sp_custom,sp_keywords,sp_description,sp_robots\"\\)", "webSelect.getPageMetaData(sp_id, ml_id, \"sp_title,sp_custom,sp_keywords,sp_description\")");
		} else {
			newFileContent = newFileContent.replaceAll("(?i)webSelect.getPageMetaData\\(sp_id, ml_id, \"sp_title,sp_custom,sp_keywords,sp_description\"\\)", "webSelect.getPageMetaData(sp_id, ml_id, \"sp_title,sp_custom,sp_keywords,sp_description,sp_robots\")");
		}

		// The writer opens with append set to false, so the file is overwritten with the new
		// content.
		BufferedWriter writer = new BufferedWriter(new FileWriter(indexFile, false));
		writer.write(newFileContent);
		writer.close();
	}

	/**
	 * Reverts the robots meta data changes in the index files.
	 */
	public void rollback() throws UpdateException {
		// The site_pages links and the data rows made by update() are not touched.
		updateIndexFiles(true);
	}
}
