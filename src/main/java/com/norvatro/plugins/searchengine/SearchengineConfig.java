/*
 * Computes the fixed on-disk layout of the search indices below the platform data location and
 * hands it out as File objects or absolute path strings. The docu, docu archive, workspaces and
 * discussions indices each have a main directory and a separate temp directory.
 */
package com.norvatro.plugins.searchengine;

import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Locations;

import java.io.File;

public class SearchengineConfig {

	/**
	 * Resolved once, when the class is first initialized, so the Locations service must already be
	 * registered with the ServiceLocator by then. All other paths derive from this one.
	 */
	private static final File SEARCHENGINE_DIR = new File(ServiceLocator.getService(Locations.class).getDataLocation(), "Searchengine");
	private static final File INDEX_DIR = new File(SEARCHENGINE_DIR, "indices");

	private static final File DOCU_INDEX_DIR = new File(INDEX_DIR, "docu");
	private static final File DOCU_INDEX_TEMP_DIR = new File(INDEX_DIR, "docu_temp");
	/**
	 * The archive directories sit inside the docu and docu_temp directories, so recursively
	 * removing either of those trees also removes the archive index kept in it.
	 */
	private static final File DOCU_INDEX_ARCHIVE_DIR = new File(DOCU_INDEX_DIR, "archive");
	private static final File DOCU_INDEX_ARCHIVE_TEMP_DIR = new File(DOCU_INDEX_TEMP_DIR, "archive");
	private static final File SITES_INDEX_DIR = new File(INDEX_DIR, "sites");
	/**
	 * Both workspace directories live under sites, e.g.
	 * <data>/Searchengine/indices/sites/workspaces and .../sites/workspaces_temp.
	 */
	private static final File SITES_WS_INDEX_DIR = new File(SITES_INDEX_DIR, "workspaces");
	private static final File SITES_WS_INDEX_TEMP_DIR = new File(SITES_INDEX_DIR, "workspaces_temp");
	private static final File DISCUSSIONS_INDEX_DIR = new File(INDEX_DIR, "discussions");
	private static final File DISCUSSIONS_INDEX_TEMP_DIR = new File(INDEX_DIR, "discussions_temp");

	/**
	 * Only static accessors; never instantiated.
	 */
	private SearchengineConfig() {}

	public static File getBaseIndexDir() {
		return INDEX_DIR;
	}

	public static File getDocuIndexDir() {
		return DOCU_INDEX_DIR;
	}

	public static String getDocuIndexPath() {
		return getDocuIndexDir().getAbsolutePath();
	}

	public static File getDocuIndexTempDir() {
		return DOCU_INDEX_TEMP_DIR;
	}

	public static String getDocuIndexTempPath() {
		return getDocuIndexTempDir().getAbsolutePath();
	}

	public static File getDocuArchiveIndexDir() {
		return DOCU_INDEX_ARCHIVE_DIR;
	}

	public static String getDocuArchiveIndexPath() {
		return getDocuArchiveIndexDir().getAbsolutePath();
	}

	public static File getDocuArchiveIndexTempDir() {
		return DOCU_INDEX_ARCHIVE_TEMP_DIR;
	}

	public static String getDocuArchiveIndexTempPath() {
		return getDocuArchiveIndexTempDir().getAbsolutePath();
	}

	public static File getWorkspacesIndexDir() {
		return SITES_WS_INDEX_DIR;
	}

	public static String getWorkspacesIndexPath() {
		return getWorkspacesIndexDir().getAbsolutePath();
	}

	public static File getWorkspacesIndexTempDir() {
		return SITES_WS_INDEX_TEMP_DIR;
	}

	public static File getDiscussionsIndexDir() {
		return DISCUSSIONS_INDEX_DIR;
	}

	public static String getDiscussionsIndexPath() {
		return getDiscussionsIndexDir().getAbsolutePath();
	}

	public static File getDiscussionsIndexTempDir() {
		return DISCUSSIONS_INDEX_TEMP_DIR;
	}

}
