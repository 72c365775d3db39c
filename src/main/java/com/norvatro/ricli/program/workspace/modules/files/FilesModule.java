/*
 * Presents the workspace's files in a tab of the workspace program. initialize resolves the
 * workspace root mount and adds the tab only when the open-files action is enabled. The explorer
 * controller is created lazily the first time the tab is activated, and its view is placed in the
 * tab container. Path changes from the explorer are forwarded with the files action prepended, so
 * the path always starts at this tab. The show methods activate the tab first and then drive the
 * controller.
 */
package com.norvatro.ricli.program.workspace.modules.files;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.SiteWorkspaceRootMount;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.program.studio.filemanagement.controller.explorer.AdvancedExplorerController;
import com.norvatro.ricli.program.workspace.WorkspaceProgram;
import com.norvatro.ricli.program.workspace.actions.WorkspaceAction;
import com.norvatro.ricli.program.workspace.actions.WorkspaceProgramActionFactory;
import com.norvatro.ricli.program.workspace.modules.api.AbstractWorkspaceModule;
import com.norvatro.ricli.program.workspace.view.path.api.PathChangeListener;
import com.norvatro.ricli.util.action.Action;

import java.util.Arrays;
import java.util.List;

import nextapp.echo.app.ContentPane;

import org.apache.log4j.Logger;

public class FilesModule extends AbstractWorkspaceModule<WorkspaceProgram>
  {
    private static final Logger  logger  = Logger.getLogger(FilesModule.class);
    /**
     * Identity-only key used to name this module's single tab in both addTab and activateTab.
     */
    private static final Object  TAB_ID_OBJECT = new Object();

    private WorkspaceAction      action;
    private SiteWorkspaceRootMount     mount;
    private AdvancedExplorerController controller;
    private ContentPane          container;


    public FilesModule(WorkspaceProgram program)
      {
        super(program);
      }


    public void initialize()
      {
        try
          {
            // The workspace factory's mount provider supplies the root mount for the program's
            // workspace, and the cast expects the site-workspace mount type.
            mount = (SiteWorkspaceRootMount)WorkspaceFactoryImpl.getInstance().getMountProvider().getRootMount(getProgram().getWorkspace());
          }
        catch (Exception e)
          {
            // On any failure the error is logged and reported through RicliApp.throwable, and
            // initialize stops before creating the action or the tab.
            logger.error("Mount could not be initialized", e);

            RicliApp.throwable(e);
            return;
          }

        action = WorkspaceProgramActionFactory.createOpenFilesTabAction(getProgram());

        // A disabled action means no tab is added and container stays unset.
        if (action.isEnabled())
          {
            container = getProgram().addTab(this, TAB_ID_OBJECT, action.getName(), action.getIcon());
          }
      }


    public void onActivate(Object tabId)
      {
        // Activation creates the controller if needed before publishing the path.
        ensureController();

        // On activation the path holds only the files action, for example [Files].
        firePathChange(Arrays.asList(new Action[] { action }));
      }


    private void ensureController()
      {
        // Created only once; later activations reuse the same controller and view.
        if (controller == null)
          {
            controller = new AdvancedExplorerController(mount);
            controller.getBasicExplorer().addPathChangeListener(new PathChangeListener()
              {
                @Override
                public void pathChanged(List<Action> pathElements)
                  {
                    // Mutates the list it receives, so the explorer must pass a modifiable list;
                    // an explorer path [A, B] becomes [Files, A, B].
                    pathElements.add(0, action);

                    firePathChange(pathElements);
                  }
              });

            container.add(controller.getView());
          }
      }

    /**
     * Activates the tab, then points the explorer at the root mount.
     */
    public void showMount()
      {
        getProgram().activateTab(this, TAB_ID_OBJECT);
        controller.setBrowseMount(mount);
      }

    public void showDirectory(IDirectory directory)
      {
        getProgram().activateTab(this, TAB_ID_OBJECT);
        controller.setBrowseDirectory(directory);
      }

    public void showFile(IFile file, Boolean showReactions, Boolean showVersions)
      {
        // Navigates to the file's parent directory first, so the file is present in the view
        // before it is selected.
        showDirectory(file.getParent());

        controller.getBasicExplorer().getView().getItemSelectionModel().setSelectedItem(file);

        // A null flag leaves the reactions setting unchanged; only an explicit true or false
        // changes it.
        if (showReactions != null)
          {
            controller.setReactionsEnabled(showReactions);
          }

        if (showVersions != null)
          {
            controller.setContentVersionsEnabled(showVersions);
          }
      }

    @Override
    public void dispose()
      {
        super.dispose();

        // The controller exists only if the tab was activated at least once.
        if (controller != null)
          {
            controller.dispose();
          }
      }
  }
