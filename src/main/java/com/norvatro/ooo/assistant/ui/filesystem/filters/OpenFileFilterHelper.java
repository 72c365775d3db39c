/*
 * Builds the file-type choices for open dialogs from the import filters found by FilterDetection.
 * Each filter is wrapped in an ExtendedOpenOfficeFilter, added to one "all supported" collate
 * filter, and added to a collate filter for its document service. These are merged into one list,
 * sorted so collate filters precede individual filters.
 */
package com.norvatro.ooo.assistant.ui.filesystem.filters;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.util.ui.filesystem.filter.FilterDetection;
import com.norvatro.ooo.util.ui.filesystem.filter.OpenOfficeFilter;
import com.norvatro.ooo.util.ui.filesystem.filter.OpenOfficeFilterHelper;
import com.sun.star.uno.XComponentContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Helper for creating file filters to display in the file dialogs.
 */
public class OpenFileFilterHelper {

	private final static Logger logger = Logger.getLogger(OpenFileFilterHelper.class);

	/**
	 * Creates a list of {@link FileTypeFilter}s which filter common file types.
	 *
	 * @return a list of filters to prefill
	 * @throws OOFileSystemException if the filter can not be created
	 */
	public static List<FileTypeFilter> createFileFilters(final XComponentContext context) throws OOFileSystemException {
		// Filled inside the try, so a detection failure leaves it unused and ends the call with an
		// exception.
		List<ExtendedOpenOfficeFilter> filters = new ArrayList<>();
		try {
			List<OpenOfficeFilter> ooFilters = OpenOfficeFilterHelper.filterImportFilters(new FilterDetection(context).getOpenOfficeFilters());
			for (OpenOfficeFilter openOfficeFilter : ooFilters) {
				filters.add(new ExtendedOpenOfficeFilter(openOfficeFilter));
			}
		} catch (Exception e) {
			// Any failure is logged with its stack trace and rethrown as OOFileSystemException
			// carrying only the message.
			logger.error(e, e);
			throw new OOFileSystemException(e.getMessage());
		}

		ResourceBundle rb = ApplicationContext.getResourceBundle();
		// Gathers the extensions of every individual filter; its service name "all" is ordered
		// with the per-service filters by OpenOfficeDocumentServiceNames.compare.
		OpenOfficeCollateFilter allOoFilter = new OpenOfficeCollateFilter("all", rb.getString("opendialog.serviceDisplayName.allSupported"));
		HashMap<String,OpenOfficeCollateFilter> collateFilters = new HashMap<>();
		for (ExtendedOpenOfficeFilter filter : filters) {
			String documentServiceName = filter.getDocumentServiceName();
			OpenOfficeCollateFilter collateFilter = collateFilters.get(documentServiceName);
			if (collateFilter == null) {
				// The key uses the service name from its last dot on:
				// "com.sun.star.text.TextDocument" gives
				// "opendialog.serviceDisplayName.TextDocument"; ResourceBundle.getString throws
				// MissingResourceException for an absent key.
				String displayName = rb.getString("opendialog.serviceDisplayName" + documentServiceName.substring(documentServiceName.lastIndexOf('.')));
				collateFilter = new OpenOfficeCollateFilter(documentServiceName, displayName);
				collateFilters.put(documentServiceName, collateFilter);
			}

			// Each filter feeds both the overall collate filter and its service's one, so an
			// extension is listed in both.
			allOoFilter.addFilter(filter);
			collateFilter.addFilter(filter);
		}

		List<FileTypeFilter> newFilters = new ArrayList<>();
		newFilters.add(allOoFilter);
		newFilters.addAll(collateFilters.values());
		newFilters.addAll(filters);
		Collections.sort(newFilters, new Comparator<FileTypeFilter>() {

			@Override
			public int compare(FileTypeFilter o1, FileTypeFilter o2) {
				// Two individual filters are ordered by their own compareTo, and two collate
				// filters by document service order.
				if (o1 instanceof ExtendedOpenOfficeFilter && o2 instanceof ExtendedOpenOfficeFilter) {
					ExtendedOpenOfficeFilter o1OpenOfficeFilter = (ExtendedOpenOfficeFilter) o1;
					ExtendedOpenOfficeFilter o2OpenOfficeFilter = (ExtendedOpenOfficeFilter) o2;
					return o1OpenOfficeFilter.compareTo(o2OpenOfficeFilter);
				} else if (o1 instanceof OpenOfficeCollateFilter && o2 instanceof OpenOfficeCollateFilter) {
					return OpenOfficeCollateFilter.class.cast(o1).compareTo(OpenOfficeCollateFilter.class.cast(o2));
				} else if (o1 instanceof ExtendedOpenOfficeFilter) {
					// An individual filter against a collate filter sorts after it, and the else
					// branch gives the mirror case, keeping all collate filters first.
					return 1;
				} else {
					return -1;
				}
			}

		});
		return newFilters;
	}
}
