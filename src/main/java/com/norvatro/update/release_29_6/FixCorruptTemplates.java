package com.norvatro.update.release_29_6;

import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads every template with st_type 2 and its dynamic parts, runs clean and fixCollisions on each,
 * then writes row and column back. colSpan is read but not written.
 */
public class FixCorruptTemplates extends WisUpdateAdapter {

	/**
	 * Both statements are prepared on first use and reused across all templates.
	 */
	private PreparedStatement partsStmt;
	private PreparedStatement updateStmt;

	@Override
	public void update() throws UpdateException {
		// All templates and parts are read before the first write starts.
		List<Template> templates = getAllTemplates();
		for (Template template : templates) {
			template.clean();
			template.fixCollisions();
			updateParts(template);
		}
	}

	/**
	 * Parses all templates of type 'Dynamic' and places them into a list of
	 * {@link Template} objects.
	 * 
	 * @return The snap shot of all 'Dynamic' site templates in
	 *         the current database.
	 * @throws UpdateException When an SQLException occurs.
	 */
	private List<Template> getAllTemplates() throws UpdateException {
		try {
			List<Template> result = new LinkedList<Template>();
			JDCResultSet rs = runQuery("SELECT st_id FROM site_templates WHERE st_type = 2");
			while (rs.next()) {
				int id = rs.getInt(1);
				Template template = new Template(id);
				addParts(template);
				result.add(template);
			}
			return result;
		} catch (SQLException e) {
			throw new UpdateException("failed retrieving all templates", e);
		}

	}

	/**
	 * Adds all parts for the specified {@link Template}.
	 * 
	 * @param template
	 *            The template to add all parts to.
	 * @throws UpdateException When an SQLException occurs.
	 */
	private void addParts(Template template) throws UpdateException {
		try {
			if (partsStmt == null) {
				partsStmt = getConnection()
						.prepareStatement(
								"SELECT STPD.stp_id, stpd_y, stpd_x, stpd_collapse FROM site_templates_parts AS STP INNER JOIN site_templates_parts_dynamic AS STPD ON STP.stp_id = STPD.stp_id WHERE STP.st_id = ?");
			}
			partsStmt.setInt(1, template.id);
			JDCResultSet rs = new JDCResultSet(partsStmt.executeQuery());
			while (rs.next()) {
				// The select order maps stpd_y to row, stpd_x to column and stpd_collapse to
				// colSpan.
				int id = rs.getInt(1);
				int row = rs.getInt(2);
				int column = rs.getInt(3);
				int colSpan = rs.getInt(4);
				template.addPart(new Template.TemplatePart(id, row, column, colSpan));
			}
		} catch (SQLException e) {
			throw new UpdateException("failed retrieving parts for template with id: " + template.id, e);
		}
	}

	/**
	 * Updates all parts in the specified {@link Template} to the current
	 * database.
	 * 
	 * @param template
	 *            The template that holds all parts that need to be updated in 
	 *            the current database.
	 * @throws UpdateException if an SQLException error occurs.
	 */
	private void updateParts(Template template) throws UpdateException {
		Template.TemplatePart updatingPart = null;
		try {
			if (updateStmt == null) {
				updateStmt = getConnection().prepareStatement("UPDATE site_templates_parts_dynamic SET stpd_y = ?,"
						+ "stpd_x = ?" + "WHERE stp_id = ?");
			}
			// Parts are written one at a time, so a failure leaves earlier parts and templates
			// already written.
			for (Template.TemplatePart part : template.parts) {
				updatingPart = part;
				updateStmt.setInt(1, part.row);
				updateStmt.setInt(2, part.column);
				updateStmt.setInt(3, part.id);
				updateStmt.executeUpdate();
			}
		} catch (SQLException e) {
			// Null here means the statement could not be prepared, so the template id is reported
			// instead of a part id.
			if (updatingPart == null) {
				throw new UpdateException("failed updating parts of template with id: " + template.id, e);
			} else {
				throw new UpdateException("failed updating template part with id: " + updatingPart.id, e);
			}
		}
	}

}
