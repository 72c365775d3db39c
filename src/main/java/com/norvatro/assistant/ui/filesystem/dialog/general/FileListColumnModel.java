/*
 * A fixed three-column model for the details table. Its headers for name, modifier and modified
 * are read from localized messages under the filedialog.view.column prefix. Each TableColumnExt is
 * bound to model column 0, 1 or 2 in that order.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.osgi.localization.IMessages;

import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Custom column model for providing specific column name handling.
 *
 */
class FileListColumnModel extends DefaultTableColumnModelExt {

	FileListColumnModel() {

		IMessages columnMessages = ApplicationContext.getMessages("filedialog.view.column");

		TableColumnExt column0 = new TableColumnExt(0);
		String nameColumnHeader = columnMessages.getString("name");
		column0.setHeaderValue(nameColumnHeader);

		TableColumnExt column1 = new TableColumnExt(1);
		String modifierColumnHeader = columnMessages.getString("modifier");
		column1.setHeaderValue(modifierColumnHeader);
		Object headerValue = column1.getHeaderValue();

		TableColumnExt column2 = new TableColumnExt(2);
		String modifiedColumnHeader = columnMessages.getString("modified");
		column2.setHeaderValue(modifiedColumnHeader);

		// Columns are added in model order, so view column i starts out showing model column i.
		addColumn(column0);
		addColumn(column1);
		addColumn(column2);
	}
}
