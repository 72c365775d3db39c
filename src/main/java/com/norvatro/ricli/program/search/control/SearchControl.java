/*
 * Turns the search form's state into search settings and relays the form's search actions to
 * registered listeners. The control owns a view whose model holds the user's choices. The two
 * setModel methods write either a whole model or a SearchSettings back into that model.
 * getSearchSettings reads it to build a SearchSettings, adding the current user's workspaces,
 * mount directories and forums as the flags ask.
 */
package com.norvatro.ricli.program.search.control;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMountProvider;
import com.norvatro.plugins.discussions.forum.Forum;
import com.norvatro.plugins.discussions.forum.NoSuchForumException;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.plugins.searchengine.IllegalSearchQueryException;
import com.norvatro.plugins.searchengine.SearchSettings;
import com.norvatro.ricli.RicliApp;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class SearchControl {
  private SearchControlView view;
  private ArrayList<ActionListener> listeners;

  /**
   * Discards the view's event and sends each listener a fresh event whose source is this control
   * and whose command is empty, so listeners see the control rather than the view.
   */
  private ActionListener searchActionForwarder = new ActionListener() {
    public void actionPerformed(ActionEvent modelEvent) {
      for (ActionListener l : listeners) {
        l.actionPerformed(new ActionEvent(SearchControl.this, ""));
      }
    }

  };

  public SearchControl() {
    listeners = new ArrayList<ActionListener>();
    view = new SearchControlView();
    view.addActionListener(searchActionForwarder);
  }

  public SearchControlView getView() {
    return view;
  }

  /**
   * Copies the given model's options field by field into the model the view already holds, then
   * passes the given model itself to the view.
   */
  public void setModel(SearchControlModel model) {
    SearchControlModel currModel = view.getModel();

    currModel.setSearchString(model.getSearchString());
    currModel.setSearchCompleteWords(model.isSearchCompleteWords());
    currModel.setSearchInWorkspaces(model.isSearchInWorkspaces());
    currModel.setWsContentTypes(model.getWsContentTypes());
    currModel.setSearchInFiles(model.isSearchInFiles());
    currModel.setFilesSearchAllVersions(model.isFilesSearchAllVersions());
    currModel.setFilesSearchName(model.isFilesSearchName());
    currModel.setFilesSearchDescription(model.isFilesSearchDescription());
    currModel.setFilesSearchReactions(model.isFilesSearchReactions());
    currModel.setFilesSearchFilesContent(model.isFilesSearchFilesContent());
    currModel.setFileTypes(model.getFileTypes());
    currModel.setFilesSearchFolders(model.isFilesSearchFolders());

    view.setModel(model);
  }

  public void setModel(SearchSettings settings) {
    // XXX This does not set all fields: workspaces !!!

    SearchControlModel viewModel = view.getModel();
    // Only the query, the complete-words flag and the file options are mapped back. The
    // search-in-files, search-in-workspaces and search-in-discussions flags and the workspace
    // content types keep their previous values.
    viewModel.setSearchString(settings.getQuery());
    viewModel.setSearchCompleteWords(settings.isSearchCompleteWords());

    viewModel.setFilesSearchAllVersions(settings.isSearchAllVersions());
    viewModel.setFilesSearchName(settings.isSearchName());
    viewModel.setFilesSearchDescription(settings.isSearchDescription());
    viewModel.setFilesSearchReactions(settings.isSearchReactions());
    viewModel.setFilesSearchFilesContent(settings.isSearchFilesContent());
    viewModel.setFileTypes(settings.getFileTypes());
    viewModel.setFilesSearchFolders(settings.isFindDirectories());

    view.setModel(viewModel);
  }

  public SearchControlModel getModel() {
    return view.getModel();
  }

  /**
   * Builds fresh settings from the view's model on each call. An IllegalArgumentException or
   * IllegalSearchQueryException raised anywhere in the build is rewrapped as
   * EmptySearchTermException.
   */
  public SearchSettings getSearchSettings() throws EmptySearchTermException,
      NoSuchForumException {
    try {
      SearchControlModel viewModel = view.getModel();

      SearchSettings settings =
          new SearchSettings(viewModel.getSearchString());

      settings.setSearchCompleteWords(viewModel.isSearchCompleteWords());

      if (viewModel.isSearchInWorkspaces()) {
        // Adds every workspace the workspace factory returns for the current user, and passes on
        // the chosen workspace content types.
        settings.addWorkspaces(
            WorkspaceFactoryImpl.getInstance().getWorkspaces(UserContext.currentUser()));
        settings.setContentTypes(viewModel.getWsContentTypes());
      }
      if (viewModel.isSearchInFiles()) {
        try {
          // Mounts come from the WorkspaceFactory service's mount provider for the current user,
          // and each mount contributes its directory.
          IMount[] mounts =
              ServiceLocator.getService(WorkspaceFactory.class)
                  .getMountProvider()
                  .getMounts(UserContext.currentUser());

          for (IMount mount : mounts) {
            settings.addDirectory(mount.getDirectory());
          }
        } catch (MountException e) {
          // A mount failure is reported to the application but does not abort the build.
          // Directories added before the failure stay in the settings, the file flags below are
          // still applied and the settings are still returned.
          RicliApp.throwable(e);
        }

        settings.setSearchAllVersions(viewModel.isFilesSearchAllVersions());
        settings.setSearchName(viewModel.isFilesSearchName());
        settings.setSearchDescription(viewModel.isFilesSearchDescription());
        settings.setSearchReactions(viewModel.isFilesSearchReactions());
        settings.setSearchFilesContent(viewModel.isFilesSearchFilesContent());
        settings.setFileTypes(viewModel.getFileTypes());
        settings.setFindDirectories(viewModel.isFilesSearchFolders());
      }
      if (viewModel.isSearchInDiscussions()) {
        Workspace[] spaces = WorkspaceFactoryImpl.getInstance().getWorkspaces(UserContext.currentUser());

        List forums = new ArrayList();

        SiteWorkspaceForumMountProvider forumMountProvider = WorkspaceFactoryImpl.getForumMountProvider();

        for (Workspace space : spaces) {
          // Only workspaces whose template makes the forum visible contribute a forum, one per
          // such workspace.
          if (space.getWorkspaceTemplate().isForumVisible()) {
            forums.add(forumMountProvider.getWorkspaceForumMount(space).getForum());
          }
        }
        // Passing a zero-length Forum array makes toArray return a Forum[], so the cast holds;
        // with no visible forums an empty array is added.
        settings.addForums((Forum[]) forums.toArray(new Forum[0]));
      }

      return settings;
    } catch (IllegalArgumentException e) {
      throw new EmptySearchTermException(e);
    } catch (IllegalSearchQueryException e) {
      throw new EmptySearchTermException(e);
    }
  }

  public void addSearchActionListener(ActionListener listener) {
    listeners.add(listener);
  }

  public void removeSearchActionListener(ActionListener listener) {
    listeners.remove(listener);
  }
}
