package com.norvatro.ricli.program.workspace.actions;

import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;

import nextapp.echo.app.ImageReference;

/**
 * Base Action for workspace actions that refer to a single page. The page's name is used as the Action's name.
 */
public abstract class PageAction extends WorkspaceAction {

	/** The page this Action refers to */
	private final IPage page;

	/**
	 * Default constructor
	 * 
	 * @param program
	 *            the {@link AbstractWorkspaceProgram} this Action runs in
	 * @param page
	 *            the IPage this Action refers to
	 */
	public PageAction(AbstractWorkspaceProgram program, IPage page) {
		this(program, page, null);
	}

	/**
	 * Through variant providing an Icon.
	 * 
	 * @param program
	 *            the {@link AbstractWorkspaceProgram} this Action runs in
	 * @param page
	 *            the IPage this Action refers to
	 * @param icon
	 *            the Icon to be displayed. Can be null.
	 */
	public PageAction(AbstractWorkspaceProgram program, IPage page, ImageReference icon) {
		// page.getName() dereferences page before the field is set, so a null page fails here with
		// a NullPointerException and getPage() can never return null. The name is read only once,
		// when the Action is built.
		super(program, page.getName(), icon);
		this.page = page;
	}

	/** @return the IPage this Action refers to. Will never be null */
	public IPage getPage() {
		return page;
	}

}
