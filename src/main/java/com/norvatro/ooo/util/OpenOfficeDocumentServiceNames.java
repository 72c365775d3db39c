package com.norvatro.ooo.util;

import java.util.Arrays;
import java.util.List;

/**
 * The office's document service names (one per office module) and the order in which file
 * dialogs list them: Writer first, then Calc, Impress, Draw, Math, Base, master and web documents,
 * charts.
 */
public final class OpenOfficeDocumentServiceNames {

	/**
	 * Not a service: the name the office's filter queries use for every module at once. It goes
	 * before all modules.
	 */
	private static final String ALL = "all";

	private static final String TEXT_DOCUMENT = "com.sun.star.text.TextDocument";
	private static final String SPREADSHEET_DOCUMENT = "com.sun.star.sheet.SpreadsheetDocument";
	private static final String PRESENTATION_DOCUMENT = "com.sun.star.presentation.PresentationDocument";
	private static final String DRAWING_DOCUMENT = "com.sun.star.drawing.DrawingDocument";
	private static final String FORMULA_DOCUMENT = "com.sun.star.formula.FormulaProperties";
	private static final String DATABASE_DOCUMENT = "com.sun.star.sdb.OfficeDatabaseDocument";
	private static final String GLOBAL_DOCUMENT = "com.sun.star.text.GlobalDocument";
	private static final String WEB_DOCUMENT = "com.sun.star.text.WebDocument";
	private static final String CHART_DOCUMENT = "com.sun.star.chart2.ChartDocument";

	private static final List<String> ORDER = Arrays.asList(ALL, TEXT_DOCUMENT, SPREADSHEET_DOCUMENT, PRESENTATION_DOCUMENT,
			DRAWING_DOCUMENT, FORMULA_DOCUMENT, DATABASE_DOCUMENT, GLOBAL_DOCUMENT, WEB_DOCUMENT, CHART_DOCUMENT);

	private OpenOfficeDocumentServiceNames() {
	}

	/**
	 * Orders document service names for display. Names this class does not know (and null) go
	 * after the known ones, sorted by name.
	 *
	 * @return a negative number if first goes before second, 0 if they are equal, else a positive
	 *         number
	 */
	public static int compare(String first, String second) {
		int firstRank = rank(first);
		int secondRank = rank(second);
		if (firstRank != secondRank) {
			return firstRank < secondRank ? -1 : 1;
		}
		String firstName = first == null ? "" : first;
		String secondName = second == null ? "" : second;
		return firstName.compareTo(secondName);
	}

	private static int rank(String name) {
		int index = ORDER.indexOf(name);
		return index < 0 ? ORDER.size() : index;
	}
}
