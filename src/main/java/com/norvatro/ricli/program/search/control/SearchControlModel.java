/*
 * Holds the options of the search form as a mutable bean and keeps one copy per user session in
 * the application's user settings. The search control copies values into and out of it field by
 * field. The static pair getSessionModel and storeSessionModel read and write the copy kept under
 * a fixed section and key.
 */
package com.norvatro.ricli.program.search.control;

import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.ricli.RicliApp;
import com.norvatro.util.settings.IUserSettings;

public class SearchControlModel {

  /**
   * Section and key under which the session copy is kept in the user settings.
   */
  private static final String SETTINGS_KEY = "Search";
  private static final String SETTINGS_MODEL_KEY = "SearchControlModel";

  private String searchString;
  private boolean searchInWorkspaces;
  private IWisObjectType[] wsContentTypes;

  private boolean searchInFiles;
  private boolean filesSearchAllVersions;
  private boolean filesSearchName;
  private boolean filesSearchDescription;
  private boolean filesSearchReactions;
  private boolean filesSearchFilesContent;
  private boolean filesSearchFolders;
  private FileType[] fileTypes;

  private boolean searchInDiscussions;
  private boolean searchCompleteWords;

  /**
   * Defaults: empty query; search in files by name and content, but not all versions,
   * descriptions, reactions or folders; no type filter, since fileTypes is null. Workspace,
   * discussion and complete-word searches stay off through Java's false default, and
   * wsContentTypes stays null.
   */
  public SearchControlModel() {
    searchString = "";
    searchInFiles = true;
    filesSearchAllVersions = false;
    filesSearchName = true;
    filesSearchDescription = false;
    filesSearchReactions = false;
    filesSearchFilesContent = true;
    filesSearchFolders = false;
    fileTypes = null;
  }

  public boolean isFilesSearchAllVersions() {
    return filesSearchAllVersions;
  }

  public void setFilesSearchAllVersions(boolean filesSearchAllVersions) {
    this.filesSearchAllVersions = filesSearchAllVersions;
  }

  public boolean isFilesSearchDescription() {
    return filesSearchDescription;
  }

  public void setFilesSearchDescription(boolean filesSearchDescription) {
    this.filesSearchDescription = filesSearchDescription;
  }

  public boolean isFilesSearchFolders() {
    return filesSearchFolders;
  }

  public void setFilesSearchFolders(boolean filesSearchFolders) {
    this.filesSearchFolders = filesSearchFolders;
  }

  public boolean isFilesSearchName() {
    return filesSearchName;
  }

  public void setFilesSearchName(boolean filesSearchName) {
    this.filesSearchName = filesSearchName;
  }

  public boolean isFilesSearchReactions() {
    return filesSearchReactions;
  }

  public void setFilesSearchReactions(boolean filesSearchReactions) {
    this.filesSearchReactions = filesSearchReactions;
  }

  public FileType[] getFileTypes() {
    return fileTypes;
  }

  /**
   * Keeps the caller's array reference, so later changes to that array show through this model.
   */
  public void setFileTypes(FileType[] fileTypes) {
    this.fileTypes = fileTypes;
  }

  public boolean isSearchInFiles() {
    return searchInFiles;
  }

  public void setSearchInFiles(boolean searchInFiles) {
    this.searchInFiles = searchInFiles;
  }

  public boolean isSearchInWorkspaces() {
    return searchInWorkspaces;
  }

  public void setSearchInWorkspaces(boolean searchInWorkspaces) {
    this.searchInWorkspaces = searchInWorkspaces;
  }

  public String getSearchString() {
    return searchString;
  }

  public void setSearchString(String searchString) {
    this.searchString = searchString;
  }

  /**
   * Null unless set; the search control copies it into the view's model and, when workspaces are
   * searched, into the settings.
   */
  public IWisObjectType[] getWsContentTypes() {
    return wsContentTypes;
  }

  public void setWsContentTypes(IWisObjectType[] wsContentTypes) {
    this.wsContentTypes = wsContentTypes;
  }

  public boolean isFilesSearchFilesContent() {
    return filesSearchFilesContent;
  }

  public void setFilesSearchFilesContent(boolean filesSearchFilesContent) {
    this.filesSearchFilesContent = filesSearchFilesContent;
  }

  public boolean isSearchInDiscussions() {
    return searchInDiscussions;
  }

  public void setSearchInDiscussions(boolean searchInDiscussions) {
    this.searchInDiscussions = searchInDiscussions;
  }

  /**
   * Reads the model under the fixed section and key, passing a newly built default model as the
   * fallback argument. The cast assumes the value stored under that key is a SearchControlModel.
   */
  public static SearchControlModel getSessionModel() {
    return (SearchControlModel) RicliApp.getInstance().getUserSettings().getUserSetting(SETTINGS_KEY,
                                                                                        SETTINGS_MODEL_KEY,
                                                                                        new SearchControlModel());
  }

  /**
   * Writes the given model under the same section and key that getSessionModel reads, with an
   * expiry at the end of the session.
   */
  public static void storeSessionModel(SearchControlModel model) {
    RicliApp.getInstance().getUserSettings().setUserSetting(SETTINGS_KEY,
                                                            SETTINGS_MODEL_KEY, model, IUserSettings.ExpireType.END_OF_SESSION);
  }

  public void setSearchCompleteWords(boolean newValue) {
    searchCompleteWords = newValue;
  }

  public boolean isSearchCompleteWords() {
    return searchCompleteWords;
  }
}
