/*
 * Shows the selected page's name and the base class's roles component in the details sidebar;
 * setPage refreshes both, and it relies on initComponents having already created the name label.
 */
package com.norvatro.ricli.program.workspace.modules.pages.sidebar.details;

import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.components.dualpane.sidebar.AbstractDetailsSidebarSection;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Label;

public class DetailsSection extends AbstractDetailsSidebarSection {

	private Label name;
	private final AbstractWorkspaceProgram program;

	public DetailsSection(AbstractWorkspaceProgram program) {
		this.program = program;
		initComponents();
		this.setItemSelected(true);
	}

	private void initComponents() {
		// The label is kept in a field so that setPage can later rewrite its text.
		addDetailComponent(name = new DefaultLabel());
		addMyRolesComponent(); 
	}

	public void setPage(IPage page) {
		name.setText(KeywordConstants.NAME_UCASE + ": " + page.getName());
		updateMyRoles(page);
	}
}
