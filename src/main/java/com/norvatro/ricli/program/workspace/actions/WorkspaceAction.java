package com.norvatro.ricli.program.workspace.actions;

import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.util.action.AbstractAction;

import nextapp.echo.app.ImageReference;

/**
 * Base Class for Actions that are executed within a workspace program.
 */
public abstract class WorkspaceAction<Type extends AbstractWorkspaceProgram> extends AbstractAction {

	/** The concrete implementation of the {@link AbstractWorkspaceProgram} this Action runs in */
	private final Type program;

	/**
	 * Default constructor
	 * 
	 * @param program
	 *            the {@link AbstractWorkspaceProgram} this Action runs in
	 * @param name
	 *            the name of this Action to be displayed on its Button.
	 */
	public WorkspaceAction(Type program, String name) {
		// Passes a null icon. Subclasses such as OpenFilesAction supply theirs by overriding
		// getIcon() instead.
		this(program, name, null);
	}

	/**
	 * Through variant providing an Icon.
	 * 
	 * @param program
	 *            the AbstractWorkspaceProgram this Action runs in
	 * @param name
	 *            the name of this Action to be displayed on its Button.
	 * @param icon
	 *            the Icon to be displayed. Can be null.
	 */
	public WorkspaceAction(Type program, String name, ImageReference icon) {
		// The program is stored only after the base constructor returns, so anything run from the
		// AbstractAction constructor sees getProgram() as null.
		super(name, icon);
		this.program = program;
	}

	/**
	 * @return the {@link AbstractWorkspaceProgram} this Action runs in.
	 */
	public Type getProgram() {
		// The return type comes from the class parameter, so subclasses get their concrete program
		// without a cast.
		return program;
	}

}
