/*
 * Adds one menu action to content search overviews that opens a mail message found as a file
 * content version. getMenuMergeInstructions returns a single merge instruction whose item factory
 * builds the action from the overview's selection model. The action is offered only for file
 * content versions inside a mail folder whose related workspace has mail enabled. It is enabled
 * only when mail security allows viewing the file's contents. When run, it activates the
 * workspace's program, fetches its mail module and shows the message, and reports mount failures
 * in an error dialog.
 */
package com.norvatro.workplace.mail.echo.search;

import com.norvatro.extension.item.merge.DefaultMergeInstruction;
import com.norvatro.extension.item.merge.ItemFactory;
import com.norvatro.extension.item.merge.MergeInstruction;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.services.OsgiDefaultMessages;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.RelatedWorkspaceService;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.ricli.api.MessageDialogService;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.overview.menu.MenuItemProvider;
import com.norvatro.ricli.program.workspace.api.IWorkspaceProgram;
import com.norvatro.ricli.program.workspace.api.WorkspaceProgramService;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.workplace.mail.api.MailFolderService;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.WorkspaceMailService;
import com.norvatro.workplace.mail.api.security.MailSecurity;
import com.norvatro.workplace.mail.echo.module.MailWorkspaceModule;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class ContentSearchMenuItemProvider implements MenuItemProvider {

    private static final Logger logger = Logger.getLogger(ContentSearchMenuItemProvider.class);


    /**
     * The overview identifier is ignored, so every overview gets the same instruction and the same
     * action.
     */
    @Override
    public List<MergeInstruction> getMenuMergeInstructions(String overviewIdentifier,
            final ItemSelectionModel<?> selectionModel) {
        // ADD_AFTER positions the item relative to the instruction's anchor, and ADD_LAST is the
        // fallback used when that positioning cannot be applied.
        return Arrays
                .<MergeInstruction>asList(new DefaultMergeInstruction("",
                        MergeInstruction.MergeCommand.ADD_AFTER, MergeInstruction.MergeFallback.ADD_LAST, new ItemFactory() {
                            @Override
                            public List<?> createItems() {
                                // A new action is built each time the factory is asked for items,
                                // always bound to the selection model captured here.
                                return Arrays.asList(createOpenMessageAction(selectionModel));
                            }
                        }));
    }

    /**
     * Protected so subclasses can supply a different action; the label comes from the
     * "contentsearch.actions.selectMessage" message key.
     */
    protected Action createOpenMessageAction(ItemSelectionModel<?> selectionModel) {
        IMessages messages = new OsgiDefaultMessages();
        // The raw cast is needed because the action is typed for Object while the incoming model
        // has a wildcard type parameter.
        return new AbstractSelectionModelAction<Object>(
                (ItemSelectionModel)selectionModel,
                messages.getString("contentsearch.actions.selectMessage")) {

            @Override
            protected void doAction(Object item) {
                // The cast assumes the item is an IFileContentVersion, which isAvailable checks.
                IFileContentVersion fileContentVersion = (IFileContentVersion)item;
                try {
                    // The workspace must be resolved first because its program and mail module are
                    // what display the message.
                    Workspace space = getRelatedWorkspace(fileContentVersion);
                    IWorkspaceProgram<Workspace> program = OsgiServiceLocator.getService(WorkspaceProgramService.class).activateWorkspaceProgram(space);

                    // The module is looked up by the fixed identifier "workspace.mail.module" and
                    // cast to the mail module type.
                    MailWorkspaceModule module = (MailWorkspaceModule)program.getModule("workspace.mail.module");

                    Message message = OsgiServiceLocator.getService(WorkspaceMailService.class).getMessage(fileContentVersion.getFile());

                    module.showMessage(message);
                } catch (MountException e) {
                    OsgiServiceLocator.getService(MessageDialogService.class).showError(e);
                }
            }

            @Override
            public boolean isAvailable(Object item) {
                // Non-file items, including null, are rejected before any service is looked up.
                if(!(item instanceof IFileContentVersion)) {
                    return false;
                }
                IFileContentVersion fileContentVersion = (IFileContentVersion)item;
                MailFolderService service = OsgiServiceLocator.getService(MailFolderService.class);
                IFile file = fileContentVersion.getFile();
                if(!service.isInMailFolder(file)) {
                    return false;
                }

                try {
                    Workspace space = getRelatedWorkspace(fileContentVersion);
                    // A null workspace is logged and treated as unavailable rather than left to
                    // fail later when the action runs.
                    if(space == null) {
                        logger.error("Failed to determine related workspace");
                        return false;
                    }

                    // Mail support is decided by the workspace's template, not by the workspace
                    // itself.
                    if(!OsgiServiceLocator.getService(WorkspaceMailService.class).isMailEnabled(space.getWorkspaceTemplate())) {
                        return false;
                    }
                } catch (MountException e) {
                    logger.error("Failed to determine related workspace", e);
                    return false;
                }

                // The base class's own availability rules apply only after all the mail-specific
                // checks pass.
                return super.isAvailable(item);
            }

            // Shared by doAction and isAvailable so both resolve the workspace from the file the
            // same way.
            private Workspace getRelatedWorkspace(IFileContentVersion fileContentVersion)
                    throws MountException {
                return OsgiServiceLocator.getService(RelatedWorkspaceService.class).getRelatedWorkspace(
                            fileContentVersion.getFile());
            }

            @Override
            public boolean isEnabled(Object item) {
                if(!super.isEnabled(item)) {
                    return false;
                }

                // Unlike isAvailable, this casts without a type check, so the item must be an
                // IFileContentVersion.
                IFile file = ((IFileContentVersion)item).getFile();
                return OsgiServiceLocator.getService(MailSecurity.class).mayViewFileContents(file);
            }
        };
    }

}
