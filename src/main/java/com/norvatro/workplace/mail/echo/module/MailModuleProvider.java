/*
 * Adds the mail module to a workspace program, but only when the program's workspace is a
 * Workspace and either the active app runs in studio mode or the mail service reports mail enabled
 * for that workspace's template. The module is inserted relative to a sibling module picked by
 * getSiblingId.
 */
package com.norvatro.workplace.mail.echo.module;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.ricli.api.RicliAppService;
import com.norvatro.ricli.program.workspace.api.IWorkspaceProgram;
import com.norvatro.ricli.program.workspace.modules.api.WorkspaceModuleProvider;
import com.norvatro.workplace.mail.api.WorkspaceMailService;

public class MailModuleProvider implements WorkspaceModuleProvider {

	@Override
	public void provideModules(IWorkspaceProgram<? extends AbstractWorkspace> program) {
		AbstractWorkspace workspace = program.getWorkspace();
		// isStudio is evaluated first, so in studio mode the mail service is not asked at all; the
		// instanceof check also guards the cast to Workspace inside isMailEnabled.
		if (workspace instanceof Workspace && (isStudio() || isMailEnabled(workspace))) {
			program.insertModule(new MailWorkspaceModule(program), getSiblingId(program), MailWorkspaceModule.MODULE_ID);
		}
	}

	private boolean isStudio() {
		return OsgiServiceLocator.getService(RicliAppService.class).getActive().getMode() == RicliAppMode.STUDIO;
	}

	private boolean isMailEnabled(AbstractWorkspace workspace) {
		return OsgiServiceLocator.getService(WorkspaceMailService.class).isMailEnabled(((Workspace) workspace).getWorkspaceTemplate());
	}
	
	/**
	 * Fallback order is files, then members, then pages; pages is returned without checking that
	 * the program contains it.
	 */
	private String getSiblingId(IWorkspaceProgram<?> program) {
		if (program.containsModule("workspace.files.module")) {
			return "workspace.files.module";
		} else if (program.containsModule("workspace.members.module")) {
			return "workspace.members.module";
		}
		
		return "workspace.pages.module";
	}
}
