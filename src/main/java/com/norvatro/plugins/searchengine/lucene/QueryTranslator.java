/*
 * Turns a SearchSettings object into a Lucene FilteredQuery and a Sort. translate preprocesses the
 * query text and builds a scoring query with one sub-query per source: workspaces, directories,
 * files, reactions and discussions. Each sub-query pairs the text with a zero-boost marker term
 * for its source. A separate filter query is built from document types, directory paths, file
 * types, workspaces, forums and reaction file constraints, then wrapped for caching and joined to
 * the scoring query. getSort only reads the settings, so it and translate can be called in either
 * order and repeatedly.
 */
package com.norvatro.plugins.searchengine.lucene;

import com.google.common.collect.Multimap;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.discussions.forum.Forum;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.searchengine.IllegalSearchQueryException;
import com.norvatro.plugins.searchengine.QueryBuilder;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.SearchSettings;
import com.norvatro.plugins.searchengine.util.SearchUtil;
import com.norvatro.security.Privileged;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.CachingWrapperFilter;
import org.apache.lucene.search.FilteredQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryWrapperFilter;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;

public class QueryTranslator {
    private static final Logger logger = Logger.getLogger(QueryTranslator.class);
    private final SearchSettings settings;

    public QueryTranslator(SearchSettings settings) {
        this.settings = settings;
    }

    /**
     * Steps run in order: preprocess the trimmed text, build the scoring query from it, build the
     * filter from the settings alone, and apply the filter on top. The filter narrows the matches
     * without changing their scores.
     */
    public FilteredQuery translate() throws SearchEngineException {
        String queryText = settings.getQuery().trim();
        QueryPreProcessor p = new QueryPreProcessor(queryText);
        // Wildcards are inserted only when complete-word search is off.
        p.setInsertWildcards(!settings.isSearchCompleteWords());
        p.setEscapeMode(QueryPreProcessor.EscapeMode.REPLACE);
        queryText = p.process();
        // Text that preprocesses to the empty string is rejected, and the exception carries the
        // original, untrimmed query.
        if("".equals(queryText))
            throw new IllegalSearchQueryException(settings.getQuery());


        QueryBuilder query = rebuildQueryForWorkspaces(queryText, settings);
        QueryBuilder queryFilter = buildFilter(settings);

        if (logger.isDebugEnabled()) logger.debug("Query before analyzing: "+query.getQueryString());
        Query analyzedQuery = query.getQuery();
        if (logger.isDebugEnabled()) {
            logger.debug("Query: " + analyzedQuery.toString());
            logger.debug("Filter: " + queryFilter.getQueryString());
        }
        // QueryWrapperFilter turns the filter query into a document set, and CachingWrapperFilter
        // keeps that set per index reader. A new instance is made on each call.
        CachingWrapperFilter filter = new CachingWrapperFilter(new QueryWrapperFilter(queryFilter.getQuery()));

        return new FilteredQuery(analyzedQuery, filter);
    }

    /**
     * Returns null when no sort settings are given. Otherwise it returns one SortField per
     * setting, in the same order, each pointed at the field name prefixed with sort_ and keeping
     * the reverse flag.
     */
    public Sort getSort() {

        List sortSettings = settings.getSortSettings();
        Sort sort = null;

        if ((sortSettings != null) && (!sortSettings.isEmpty())) {
            List translated = new ArrayList(sortSettings.size());

            Iterator i = sortSettings.iterator();
            while (i.hasNext()) {
                // The settings list must hold only SortField objects, or this cast throws
                // ClassCastException.
                SortField s = (SortField) i.next();
                String field = "sort_" + s.getField();
                SortField newField;

                // A comparator factory takes precedence over a locale, and a locale over the type;
                // only the last case consults SortTypeSettings.
                if (s.getFactory() != null) {
                    newField = new SortField(field, s.getFactory(), s.getReverse());
                } else if (s.getLocale() != null) {
                    newField = new SortField(field, s.getLocale(), s.getReverse());
                } else {
                    //Try to match field with the predefined set of settings
                    int type = s.getType();

                    // Only AUTO is replaced, and the lookup key is the prefixed name: a setting on
                    // title is looked up as sort_title, and a miss yields AUTO again.
                    if (type == SortField.AUTO)
                        type = SortTypeSettings.getSortType(field);

                    newField = new SortField(field, type, s.getReverse());
                }

                translated.add(newField);
            }

            sort = new Sort((SortField[]) translated.toArray(new SortField[translated.size()]));
        }

        return  sort;
    }


    /**
     * Each source contributes one sub-query, added with code 1, that combines the source's marker
     * term and the text over that source's fields. Example: two workspaces with files wanted and
     * name search on give four sub-queries: two workspace, one file and one discussion.
     */
    @Privileged
    private QueryBuilder rebuildQueryForWorkspaces(String queryText, SearchSettings settings) throws SearchEngineException {

        QueryBuilder newQuery = new QueryBuilder();

        Workspace[] workspaces = settings.getWorkspaces();

        for (Workspace ws : workspaces) {

            QueryBuilder subQuery = new QueryBuilder();
            TermQuery wsTerm = new TermQuery(new Term("site_id", "" + ws.getId()));
            wsTerm.setBoost(0);        //make result from this query invisible for user

            subQuery.addQuery(wsTerm, 0);
            subQuery.addQuery(queryText, getWorkspaceFields(), 0);

            newQuery.addQuery(subQuery, 1);
        }

        //check if we should search in dirs
        if ((settings.isFindDirectories()) && (getDirectoryFields(settings).length > 0)) {
            // Reached only if directories are wanted and name or description search is on; with
            // neither there would be no field to match the text against.
            QueryBuilder subQuery = new QueryBuilder();
            TermQuery dirTerm = new TermQuery(new Term("document_type", "1"));
            dirTerm.setBoost(0);

            subQuery.addQuery(dirTerm, 0);
            subQuery.addQuery(queryText, getDirectoryFields(settings), 0);

            newQuery.addQuery(subQuery, 1);

        }

        //check if we need to search in files
        if ((settings.isFindFiles()) && (getFileFields(settings).length > 0)) {
            // Reached only if files are wanted and at least one of name, description, reactions or
            // contents search is on.
            QueryBuilder subQuery = new QueryBuilder();
            TermQuery filesTerm = new TermQuery(new Term("document_type", "0"));
            filesTerm.setBoost(0);

            subQuery.addQuery(filesTerm, 0);
            subQuery.addQuery(queryText, getFileFields(settings), 0);

            //if performing of some file extensions are defined we should add this rule in query
             if (settings.getFileExtensions().length > 0) {
                subQuery.addQuery(getFileExtensionsQuery(settings), 0);
             }

            newQuery.addQuery(subQuery, 1);
        }

        //check reactions
         if ((settings.isFindReactions()) && (getReactionFields(settings).length > 0)) {
             // getReactionFields returns contents exactly when reactions are wanted, so this
             // branch runs whenever isFindReactions is true.
             QueryBuilder subQuery = new QueryBuilder();
             TermQuery reactionsTerm = new TermQuery(new Term("document_type", "6"));
             reactionsTerm.setBoost(0);     //should be zero for not affects to result

             subQuery.addQuery(reactionsTerm, 0);
             subQuery.addQuery(queryText, getReactionFields(settings), 0);

             newQuery.addQuery(subQuery, 1);
         }

        //check discusions
        if(getDiscussionFields().length>0){
            QueryBuilder subQuery = new QueryBuilder();
            TermQuery discessionsTerm = new TermQuery(new Term("document_type", "5"));
            discessionsTerm.setBoost(0);     //should be zero for not affects to result

            subQuery.addQuery(discessionsTerm, 0);
            subQuery.addQuery(queryText, getDiscussionFields(), 0);

            newQuery.addQuery(subQuery, 1);   
        }

        return newQuery;
    }


    /**
     * Fields come out in check order: name, description, reactions, contents. An empty array makes
     * the caller skip the file sub-query.
     */
    private static String[] getFileFields(SearchSettings settings) {
        List fields = new ArrayList();

        if (settings.isSearchName()) {
            fields.add("name");
        }

        if (settings.isSearchDescription()) {
            fields.add("description");
        }

        if (settings.isSearchReactions()) {
            fields.add("reactions");
        }

        if (settings.isSearchFilesContent()) {
            fields.add("contents");
        }

        return (String[]) fields.toArray(new String[fields.size()]);
    }

/**
 * Returns only contents when reactions are wanted, otherwise an empty array.
 */
private static String[] getReactionFields(SearchSettings settings) {
        List fields = new ArrayList();

        if (settings.isFindReactions()) {
            fields.add("contents");
        }

        return (String[]) fields.toArray(new String[fields.size()]);
    }

    /**
     * Adds one fileExtension term per configured extension, each with code 1, using the values
     * exactly as given.
     */
    private QueryBuilder getFileExtensionsQuery(SearchSettings settings) throws SearchEngineException {
        QueryBuilder query = new QueryBuilder();
        String[] extensions = settings.getFileExtensions();

        for(String ext : extensions){
              query.addTerm("fileExtension", ext, 1, false);
        }

        return query;

    }


    /**
     * Uses the same name and description rules as for files; an empty result keeps directories out
     * of the scoring query.
     */
    private static String[] getDirectoryFields(SearchSettings settings) {
        List fields = new ArrayList();

        if (settings.isSearchName()) {
            fields.add("name");
        }

        if (settings.isSearchDescription()) {
            fields.add("description");
        }

        return (String[]) fields.toArray(new String[fields.size()]);
    }

    private static String[] getWorkspaceFields() {
        List fields = new ArrayList();

        fields.add("title");
        fields.add("description");
        fields.add("contents");

        return (String[]) fields.toArray(new String[fields.size()]);
    }

    private static String[] getDiscussionFields() {
        List fields = new ArrayList();

        fields.add("name");
        fields.add("contents");

        return (String[]) fields.toArray(new String[fields.size()]);
    }



    /**
     * Wraps the document filter in one more builder through the single-argument addQuery; the
     * filter never depends on the query text.
     */
    @Privileged
    private QueryBuilder buildFilter(SearchSettings settings)
            throws SearchEngineException {
        QueryBuilder filter = new QueryBuilder();

        filter.addQuery(buildDocumentFilter(settings));

        return filter;
    }

    /**
     * Adds blocks in this order: files and directories under the chosen paths, reactions, the type
     * 2 exclusion, workspaces, then forums. Each block is skipped when its setting is off or
     * empty.
     */
    private QueryBuilder buildDocumentFilter(SearchSettings settings)
            throws SearchEngineException {
        QueryBuilder filter = new QueryBuilder();

        if (settings.isFindFiles()) {
            IDirectory[] directories = settings.getDirectories();

            // With no directories chosen, no file or directory clause is added even if files are
            // wanted. Otherwise one path query is built and shared by the file and directory
            // filters.
            if (directories.length > 0) {
                QueryBuilder subFilter = new QueryBuilder();

                QueryBuilder pathQuery = buildFSPathQuery(settings);
                subFilter.addQuery(buildFileFilter(settings, pathQuery), 1);

                if (settings.isFindDirectories()) {
                    subFilter.addQuery(buildDirectoryFilter(pathQuery), 1);
                } else {
                    // When directories are not wanted, type 1 is added with code 2, the same code
                    // used below for the type that is always excluded.
                    filter.addTerm("document_type",
                            "1", 2, false);
                }

                filter.addQuery(subFilter, 1);
            }
        }

        if (settings.isFindReactions()) {
            filter.addQuery(buildReactionFilter(settings), 1);
        }

         //Documents of type 2 are always excluded
         filter.addTerm("document_type", "2", 2, false) ;

        // The workspace block, like the forum block below, is added only when at least one
        // workspace or forum is chosen.
        if (settings.getWorkspaces().length > 0) {
            filter.addQuery(buildWorkspacesFilter(settings),1);
        }

        if(settings.getForums().size()>0){
            filter.addQuery(buildDiscussionsFilter(settings),1);
        }

        return filter;

    }

    /**
     * Adds one wis_path term per chosen directory, each with code 1. With subdirectory search on,
     * a path P is written as P*; with it off, P is used unchanged.
     */
    private QueryBuilder buildFSPathQuery(SearchSettings settings)
            throws SearchEngineException {
        QueryBuilder qb = new QueryBuilder();
        for (IDirectory directory : settings.getDirectories()) {
            String fsPath = SearchUtil.createWISPath(directory);
            if (settings.isSearchSubDirs()) {
                fsPath = fsPath + "*";
            }

            qb.addTerm("wis_path", fsPath, 1, false);
        }
        return qb;
    }

    /**
     * Joins the type 0 term and the path query, both with code 0, and adds the file type query
     * through the single-argument addQuery.
     */
    private QueryBuilder buildFileFilter(SearchSettings settings,
                                         QueryBuilder pathQuery)
            throws SearchEngineException {
        QueryBuilder qb = new QueryBuilder();
        qb.addTerm("document_type", "0",
                0, false);
        qb.addQuery(pathQuery, 0);
        qb.addQuery(buildFileTypesQuery(settings));
        return qb;
    }

    private QueryBuilder buildDirectoryFilter(QueryBuilder pathQuery)
            throws SearchEngineException {
        QueryBuilder qb = new QueryBuilder();
        qb.addTerm("document_type", "1",
                0, false);
        qb.addQuery(pathQuery, 0);
        return qb;
    }

    /**
     * Pairs type 6 with the file version constraints; when settings give no filter-file map, the
     * second clause is an empty builder.
     */
    private QueryBuilder buildReactionFilter(SearchSettings settings) throws SearchEngineException {

        QueryBuilder qb = new QueryBuilder();
        qb.addTerm("document_type", "6", 0, false);
        qb.addQuery(buildFilterFileFilter(settings), 0);        
        return qb;
    }

    /**
     * Each map entry becomes one term with code 1 and true as the last argument. A null value
     * gives a file_wfs_id term on the key; any other value gives a file_id term. Example: key 42
     * with a version whose string form is V gives file_id 0_42_V. Several versions under one key
     * give several terms.
     */
    private QueryBuilder buildFilterFileFilter(SearchSettings settings) throws SearchEngineException {
        QueryBuilder qb = new QueryBuilder();

        Multimap filterFiles = settings.getFilterFiles();
        if(filterFiles == null)
            return qb;                          //empty query builder

        Iterator fileVersions = filterFiles.entries().iterator();
        while(fileVersions.hasNext()){

            Map.Entry entry = (Map.Entry) fileVersions.next();

            // Non-null values are cast to FileVersionNumber, so a value of another type throws
            // ClassCastException.
            if(entry.getValue() == null)
                qb.addTerm("file_wfs_id", "" + entry.getKey(), 1, true);
            else
                //id built manually as 0_<key>_<version>
                qb.addTerm("file_id", "0_" + entry.getKey() + "_" + (FileVersionNumber) entry.getValue(), 1, true);
        }

        return qb;
    }

    private QueryBuilder buildWorkspacesFilter(SearchSettings settings)
            throws SearchEngineException {
        QueryBuilder qb = new QueryBuilder();
        /* filter allowed document types */
        QueryBuilder typeQuery = new QueryBuilder();
        // The type 3 and type 4 terms each use code 1. The type group, like the site and object
        // type groups below, is then added with code 0.
        typeQuery.addTerm("document_type",
                "3", 1, false);
        typeQuery.addTerm("document_type",
                "4", 1, false);

        qb.addQuery(typeQuery, 0);

        QueryBuilder wsQuery = new QueryBuilder();
        for (Workspace ws : settings.getWorkspaces()) {
            wsQuery.addTerm("site_id",  "" + ws.getId(), 1, false);
        }

        qb.addQuery(wsQuery, 0);

        QueryBuilder objectTypesQuery = new QueryBuilder();
        // Uses the two-argument addTerm, unlike the other terms here; an empty content type list
        // adds an empty group.
        for (IWisObjectType objectType : settings.getContentTypes()) {
            objectTypesQuery.addTerm("object_type", "" + objectType.getCode());
        }

        qb.addQuery(objectTypesQuery, 0);

        return qb;
    }

    private QueryBuilder buildDiscussionsFilter(SearchSettings settings) throws SearchEngineException {
        
        QueryBuilder qb = new QueryBuilder();
        qb.addTerm("document_type", "5", 0, false);
        QueryBuilder forumsQuery = new QueryBuilder();

        for(Forum f : settings.getForums()) {
            forumsQuery.addTerm("forum_id", "" + f.getId(), 1, false);
        }

        qb.addQuery(forumsQuery, 0);

        return qb;
    }

    private QueryBuilder buildFileTypesQuery(SearchSettings settings)
            throws SearchEngineException {
        // A null or empty file type array yields an empty builder.
        FileType[] fileTypes = settings.getFileTypes();

        QueryBuilder qb = new QueryBuilder();
        if (fileTypes != null) {
            for (int i = 0; i < fileTypes.length; i++) {
                qb.addTerm("mft_id", "" + fileTypes[i].getId(), 1, false);
            }
        }
        return qb;
    }
}
