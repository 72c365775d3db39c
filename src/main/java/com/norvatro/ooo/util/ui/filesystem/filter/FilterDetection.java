package com.norvatro.ooo.util.ui.filesystem.filter;

import com.norvatro.ooo.util.PropertyValueSet;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.beans.PropertyValue;
import com.sun.star.container.XContainerQuery;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XNameAccess;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XModuleManager;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.Type;
import com.sun.star.uno.XComponentContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reads the office's filters from its filter configuration, and finds the office module (document
 * service) of a document.
 */
public class FilterDetection {

	private static final String FILTER_FACTORY = "com.sun.star.document.FilterFactory";
	private static final String TYPE_DETECTION = "com.sun.star.document.TypeDetection";
	private static final String MODULE_MANAGER = "com.sun.star.frame.ModuleManager";

	/**
	 * The filter factory's query for filters in the order the office shows them; without a module
	 * it lists the filters of every installed module, module by module.
	 */
	private static final String SORTED_FILTER_LIST = "getSortedFilterList()";

	private static final Type PROPERTY_VALUES = new Type(PropertyValue[].class);

	private final UnoHelper unoHelper;

	/**
	 * The office's types by name, with their extensions; created on first use.
	 */
	private XNameAccess types;

	public FilterDetection(XComponentContext context) {
		this.unoHelper = new UnoHelper(context);
	}

	/**
	 * @return every filter of every installed module, in the office's order
	 */
	public List<OpenOfficeFilter> getOpenOfficeFilters() throws com.sun.star.uno.Exception {
		return queryFilters(SORTED_FILTER_LIST);
	}

	/**
	 * @param documentService e.g. "com.sun.star.text.TextDocument"
	 * @return the filters of that module, in the office's order
	 */
	public List<OpenOfficeFilter> getFiltersForService(String documentService) throws com.sun.star.uno.Exception {
		return queryFilters(SORTED_FILTER_LIST + ":module=" + documentService);
	}

	/**
	 * @return the document service of the module the document belongs to, e.g.
	 *         "com.sun.star.sheet.SpreadsheetDocument" for a spreadsheet
	 */
	public String detectDocumentService(XModel model) throws com.sun.star.uno.Exception {
		XModuleManager moduleManager = unoHelper.createInstanceWithContext(XModuleManager.class, MODULE_MANAGER);
		return moduleManager.identify(model);
	}

	private List<OpenOfficeFilter> queryFilters(String query) throws com.sun.star.uno.Exception {
		XContainerQuery filterFactory = unoHelper.createInstanceWithContext(XContainerQuery.class, FILTER_FACTORY);
		XEnumeration filters = filterFactory.createSubSetEnumerationByQuery(query);

		List<OpenOfficeFilter> result = new ArrayList<OpenOfficeFilter>();
		int order = 0;
		while (filters.hasMoreElements()) {
			// Each element holds the properties of one filter.
			PropertyValueSet filter = new PropertyValueSet((PropertyValue[]) AnyConverter.toObject(PROPERTY_VALUES, filters.nextElement()));
			result.add(new OpenOfficeFilter(filter, getExtensions(filter.findStringByName("Type")), order++));
		}
		return result;
	}

	/**
	 * @return the extensions of the type, or none if the office does not know the type
	 */
	private List<String> getExtensions(String typeName) throws com.sun.star.uno.Exception {
		if (types == null) {
			types = unoHelper.createInstanceWithContext(XNameAccess.class, TYPE_DETECTION);
		}
		if (typeName == null || !types.hasByName(typeName)) {
			return Collections.emptyList();
		}
		PropertyValueSet type = new PropertyValueSet((PropertyValue[]) AnyConverter.toObject(PROPERTY_VALUES, types.getByName(typeName)));
		Object extensions = type.findPropertyValueByName("Extensions");
		if (!(extensions instanceof String[])) {
			return Collections.emptyList();
		}
		return Arrays.asList((String[]) extensions);
	}
}
