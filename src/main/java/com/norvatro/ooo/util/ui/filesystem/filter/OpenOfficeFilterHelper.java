package com.norvatro.ooo.util.ui.filesystem.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the filters a file dialog offers. Filters the office keeps for itself (internal ones and
 * those marked as not for file dialogs) are never offered.
 */
public final class OpenOfficeFilterHelper {

	private OpenOfficeFilterHelper() {
	}

	/**
	 * @return the filters that can open a file, for an open dialog; a new list
	 */
	public static <T extends OpenOfficeFilter> List<T> filterImportFilters(List<T> filters) {
		List<T> result = new ArrayList<T>();
		for (T filter : filters) {
			if (isOffered(filter) && filter.supportsImport()) {
				result.add(filter);
			}
		}
		return result;
	}

	/**
	 * @return the filters that can both store and open a file, for publishing, where the stored
	 *         file stays the open document; a new list
	 */
	public static <T extends OpenOfficeFilter> List<T> filterImportExportFilters(List<T> filters) {
		List<T> result = new ArrayList<T>();
		for (T filter : filters) {
			if (isOffered(filter) && filter.supportsImport() && filter.supportExport()) {
				result.add(filter);
			}
		}
		return result;
	}

	/**
	 * @return the filters that only store a file, e.g. PDF, for exporting a copy; a new list
	 */
	public static <T extends OpenOfficeFilter> List<T> filterExportOnlyFilters(List<T> filters) {
		List<T> result = new ArrayList<T>();
		for (T filter : filters) {
			if (isOffered(filter) && filter.supportExport() && !filter.supportsImport()) {
				result.add(filter);
			}
		}
		return result;
	}

	private static boolean isOffered(OpenOfficeFilter filter) {
		return (filter.getFlags() & (OpenOfficeFilter.INTERNAL | OpenOfficeFilter.NOTINFILEDIALOG)) == 0;
	}
}
