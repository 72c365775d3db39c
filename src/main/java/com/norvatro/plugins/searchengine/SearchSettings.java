package com.norvatro.plugins.searchengine;

import com.google.common.collect.Multimap;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.discussions.forum.Forum;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.services.language.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.lucene.search.SortField;

/**
 * Object that is used to perform searches.
 * At least one {@link Language} must be specified.
 * At least {@link Workspace}s or {@link IDirectory}s must be specified.
 */
public class SearchSettings {
    private String query;
    private Set<IDirectory> directories;
    private boolean findDirectories;
    private boolean findFiles;
    private boolean findReactions;
    private boolean searchSubDirs;
    private Set<Workspace> workspaces;
    private IWisObjectType[] contentTypes;
    private Set<Language> languages;
    private FileType[] fileTypes;
    private String[] fileExtensions;
    private boolean searchAllVersions;
    private boolean searchName;
    private boolean searchDescription;
    private boolean searchReactions;
    private boolean searchFilesContent;
    private Set<Forum> forums;
    private boolean searchCompleteWords;
    private Multimap<Integer, FileVersionNumber> filterFiles;
    private List<SortField> sortSettings = new ArrayList<SortField>();

    /**
     * Constructs settings with the specified query.
     *
     * @param query a search query per the Lucene documentation.
     */
    public SearchSettings(String query) {
        // Validation runs first, so a null, blank or "*" query aborts construction before any
        // other field is set.
        setQuery(query);

        // Defaults find only files, matched by name and content, in the latest version, without
        // descending into subdirectories; searchCompleteWords stays false.
        findDirectories = false;
        findFiles = true;
        this.findReactions = false;
        searchSubDirs = false;
        searchAllVersions = false;
        searchName = true;
        searchDescription = false;
        searchReactions = false;
        searchFilesContent = true;
        // These collections start empty, never null, so the add methods need no null check;
        // fileTypes, contentTypes and filterFiles start null.
        directories = new HashSet<IDirectory>();
        workspaces = new HashSet<Workspace>();
        forums = new HashSet<Forum>();
        languages = new HashSet<Language>();
        // Starts as an empty array rather than null, so reading the extensions of fresh settings
        // needs no null check.
        fileExtensions = new String[]{};
    }

    /**
     * Gets the directories specified in the current settings.
     *
     * @return an array of directories.
     */
    public IDirectory[] getDirectories() {
        // A new array is built on each call, so changing it leaves the settings untouched; element
        // order follows the HashSet, not insertion order.
        return directories.toArray(new IDirectory[directories.size()]);
    }

    /**
     * Adds the specified directories to the collection of directories in the current settings.
     *
     * @param directories directories that are not already in the current settings.
     */
    public void addDirectories(IDirectory[] directories) {
        // A null array throws NullPointerException from Arrays.asList; directories already present
        // are dropped because the field is a set.
        this.directories.addAll(Arrays.asList(directories));
    }

    /**
     * Adds one directory to the current settings.
     *
     * @param directory a directory.
     */
    public void addDirectory(IDirectory directory) {
        directories.add(directory);
    }

    /**
     * Gets the file types specified in the current settings.
     *
     * @return an array of file types.
     */
    public FileType[] getFileTypes() {
        // Null until setFileTypes is called, unlike getContentTypes; the caller's own array is
        // kept, so later changes to it show here.
        return fileTypes;
    }

    /**
     * Sets the array of file types for the current settings.
     *
     * @param fileTypes an array of file types.
     */
    public void setFileTypes(FileType[] fileTypes) {
        this.fileTypes = fileTypes;
    }

    public String[] getFileExtensions() {
        // Returns the stored array itself, so changes to it alter these settings.
        return fileExtensions;
    }

    public void setFileExtensions(String[] fileExtensions) {
        this.fileExtensions = fileExtensions;
    }

    public boolean isFindDirectories() {
        return findDirectories;
    }

    public void setFindDirectories(boolean findDirectories) {
        this.findDirectories = findDirectories;
    }

    /**
     * Gets the languages specified in the current settings.
     *
     * @return an array of languages.
     */
    public Language[] getLanguages() {
        // A fresh array on every call; order follows the HashSet.
        return languages.toArray(new Language[]{});
    }

    /**
     * Sets the array of the languages to be searched in the current settings. The previously
     * set languages are replaced.
     *
     * @param languages an array of languages.
     */
    public void setLanguages(Language[] languages) {
        // Clearing happens before adding, so a null argument throws from addLanguages and still
        // leaves no languages set.
        this.languages.clear();
        addLanguages(languages);
    }

    /**
     * Adds the array of languages to the set of languages for the current settings
     *
     * @param languages an array of languages that are not already in the current settings.
     */
    public void addLanguages(Language[] languages) {
        // Duplicate languages collapse into one entry; a null array throws NullPointerException.
        this.languages.addAll(Arrays.asList(languages));
    }

    /**
     * Adds one language to the set of languages for the current settings.
     *
     * @param language a language that is not already in the current settings.
     */
    public void addLanguage(Language language) {
        this.languages.add(language);
    }

    /**
     * Gets the query specified in the current settings.
     *
     * @return the query.
     */
    public String getQuery() {
        return query;
    }

    /**
     * Sets the query for the current settings.
     *
     * @param query a search query per the Lucene documentation.
     */
    public void setQuery(String query) {
        // Null is rejected explicitly, so construction with a null query fails here too.
        if (query == null) throw new NullPointerException();
        // Whitespace-only input and a lone "*" are rejected; only a trimmed copy is checked, so "
        // foo " is stored with its spaces.
        if (query.trim().equals("") || query.trim().equals("*")) throw new IllegalArgumentException();
        this.query = query;
    }

    /**
     * Indicates whether subdirectories should be searched in the current settings.
     *
     * @return true if subdirectories should be searched, otherwise false.
     */
    public boolean isSearchSubDirs() {
        return searchSubDirs;
    }

    /**
     * If true, this will cause the search to search through all directories contained within
     * the specified directories or the specified workspaces.
     *
     * @param searchSubDirs a boolean indicating whether subdirectories should be searched.
     */
    public void setSearchSubDirs(boolean searchSubDirs) {
        this.searchSubDirs = searchSubDirs;
    }

    /**
     * Indicates whether all versions should be searched in the current settings.
     *
     * @return true if all versions should be searched, otherwise false.
     */
    public boolean isSearchAllVersions() {
        return searchAllVersions;
    }

    /**
     * If true, this will cause the search to search through all versions of a document.
     * Otherwise, only the latest version will be searched.
     *
     * @param searchAllVersions a boolean indicating whether to search all versions of a document.
     */
    public void setSearchAllVersions(boolean searchAllVersions) {
        this.searchAllVersions = searchAllVersions;
    }

    /**
     * Indicates whether descriptions should be searched in the current settings.
     *
     * @return true if descriptions should be searched, otherwise false.
     */
    public boolean isSearchDescription() {
        return searchDescription;
    }

    /**
     * If true, this will cause the search to search through all descriptions
     * of a document.
     *
     * @param searchDescription a boolean indicating whether to search all descriptions.
     */
    public void setSearchDescription(boolean searchDescription) {
        this.searchDescription = searchDescription;
    }

    /**
     * Indicates whether contents of the documents should be searched in the current settings.
     *
     * @return true if contents of the documents should be searched, otherwise false.
     */
    public boolean isSearchFilesContent() {
        return searchFilesContent;
    }

    /**
     * If true, this will cause the search to search through all contents
     * of a document.
     *
     * @param searchFilesContent a boolean indicating whether to search all contents.
     */
    public void setSearchFilesContent(boolean searchFilesContent) {
        this.searchFilesContent = searchFilesContent;
    }

    /**
     * Indicates whether names of the documents should be searched in the current settings.
     *
     * @return true if names of the documents should be searched, otherwise false.
     */
    public boolean isSearchName() {
        return searchName;
    }

    /**
     * If true, this will cause the search to search through all names of a document.
     *
     * @param searchName a boolean indicating whether to search all names
     */
    public void setSearchName(boolean searchName) {
        this.searchName = searchName;
    }

    /**
     * Indicates whether reactions to files(collaborator notes) should be searched in the current settings.
     *
     * @return true if reactions to files (collaborator notes) should be searched, otherwise false.
     */
    public boolean isSearchReactions() {
        return searchReactions;
    }

    /**
     * If true, this will cause the search to search through all reactions to a document
     * (collaborator notes).
     *
     * @param searchReactions a boolean indicating whether to search all reactions.
     */
    public void setSearchReactions(boolean searchReactions) {
        this.searchReactions = searchReactions;
    }

    /**
     * Gets the objects types specified in the current settings, that describe
     * objects that should be included in the search.
     *
     * @return an array of {@link IWisObjectType}s
     */
    public IWisObjectType[] getContentTypes() {
        // contentTypes stays null until set, and setting null again restores this; an empty array
        // is returned so callers can iterate without a null check.
        if (contentTypes == null) return new IWisObjectType[]{};
        return contentTypes;
    }

    /**
     * Sets the {@link IWisObjectType}s which describe objects that should be included in the search.
     * This will override previous {@code IWisObjectType}s for the current settings.
     *
     * @param contentTypes an array of {@code IWisObjectType}s.
     */
    public void setContentTypes(IWisObjectType[] contentTypes) {
        this.contentTypes = contentTypes;
    }

    /**
     * Gets the {@link Workspace}s specified in the current settings.
     *
     * @return an array of {@code Workspace}s
     */
    public Workspace[] getWorkspaces() {
        // Elements are copied into a new Workspace array, so any Workspace implementation added
        // through addWorkspaces can be returned.
        return workspaces.toArray(new Workspace[workspaces.size()]);
    }

    /**
     * Adds the {@link Workspace} that has not already been added to the current settings.
     *
     * @param workspace the {@code Workspace} to search through.
     */
    public void addWorkspace(WorkspaceImpl workspace) {
        workspaces.add(workspace);
    }

    /**
     * Adds the specified {@link Workspace}s that have not already been added to the current settings.
     *
     * @param workspaces an array of {@code Workspace}s to search through.
     */
    public void addWorkspaces(Workspace[] workspaces) {
        // Workspaces already present are ignored because the field is a set; a null array throws
        // NullPointerException.
        this.workspaces.addAll(Arrays.asList(workspaces));
    }

    /**
     * Gets the {@link Forum}s specified in the current settings.
     *
     * @return a {@link Collection} of {@link Forum}s.
     */
    public Collection<Forum> getForums() {
        // A read-only view, not a copy: forums added later appear in it, and any attempt to modify
        // it throws UnsupportedOperationException.
        return Collections.unmodifiableCollection(forums);
    }

    /**
     * Adds the {@link Forum} that has not already been added to the current settings.
     *
     * @param forum the {@code Forum} to search through.
     */
    public void addForum(ForumImpl forum) {
        this.forums.add(forum);
    }

    /**
     * Adds the specified {@link Forum}s that have not already been added to the current settings.
     *
     * @param forums an array of {@code Forum}s to search through.
     */
    public void addForums(Forum[] forums) {
        // Forums already present are ignored because the field is a set; a null array throws
        // NullPointerException.
        this.forums.addAll(Arrays.asList(forums));
    }

    /**
     * If true, this will cause the search to do not use wildcards
     *
     * @param searchCompleteWords a boolean indicating whether to not use wildcards
     */
    public void setSearchCompleteWords(boolean searchCompleteWords) {
        this.searchCompleteWords = searchCompleteWords;
    }

    public boolean isSearchCompleteWords() {
        return searchCompleteWords;
    }

    /**
     * Adds {@link SortField} to sort search results
     */
    public void addSort(SortField sort) {
        // Sort fields keep the order in which they were added; adding the same field twice stores
        // it twice, since this is a list.
        sortSettings.add(sort);
    }

    /**
     * @return sorting rules list
     */
    public List<SortField> getSortSettings() {
        // Returns the live list, so changes made by the caller alter these settings directly.
        return sortSettings;
    }

    public boolean isFindFiles() {
        return findFiles;
    }

    public void setFindFiles(boolean findFiles) {
        this.findFiles = findFiles;
    }

    public boolean isFindReactions() {
        return findReactions;
    }

    public void setFindReactions(boolean findReactions) {
        this.findReactions = findReactions;
    }

    /**
     * @return the filterFiles
     */
    public Multimap<Integer, FileVersionNumber> getFilterFiles() {
        // Null unless setFilterFiles was called; the caller's multimap is kept as given.
        return filterFiles;
    }

    /**
     * @param filterFiles the filterFiles to set
     */
    public void setFilterFiles(Multimap<Integer, FileVersionNumber> filterFiles) {
        this.filterFiles = filterFiles;
    }

}
