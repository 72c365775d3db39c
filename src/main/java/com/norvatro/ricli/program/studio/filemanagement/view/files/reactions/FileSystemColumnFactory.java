/*
 * Defines the table columns for file system overviews as shared static objects and groups them
 * into fixed, ordered lists that views fetch through static getters. Each column pairs an item
 * field from FileSystemObjectInfo or FileContentVersionColumnId with a localized header keyword
 * and one or two numeric arguments. A static initializer fills the lists once, when the class is
 * first loaded, and later calls only hand out those same list objects. The last-modified and basic
 * explorer lists reuse the same column instances, so they share any state those columns hold.
 */
package com.norvatro.ricli.program.studio.filemanagement.view.files.reactions;

import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.columns.KeywordHeaderOverviewColumn;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemObjectInfo;
import com.norvatro.ricli.program.studio.filemanagement.view.files.storage.versioning.FileContentVersionColumnId;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.List;

public class FileSystemColumnFactory
{

    /**
     * Uses the same DATE_UCASE header keyword as FILESYSTEM_LAST_MODIFICATION, so the two columns
     * carry the same header text and differ only in the field they show.
     */
    public static final HeaderOverviewColumn<FileSystemObjectInfo> FILESYSTEM_REACTION_PLACED_ON = new KeywordHeaderOverviewColumn<>(FileSystemObjectInfo.REACTION_PLACED_ON, KeywordConstants.DATE_UCASE, 100, 100);

    public static final HeaderOverviewColumn<FileSystemObjectInfo> FILESYSTEM_REACTION_PLACED_BY = new KeywordHeaderOverviewColumn<>(FileSystemObjectInfo.REACTION_PLACED_BY, KeywordConstants.BY_UCASE, 100);

    public static final HeaderOverviewColumn<FileSystemObjectInfo> FILESYSTEM_REACTION_CONTENT = new KeywordHeaderOverviewColumn<>(FileSystemObjectInfo.REACTION_CONTENT, KeywordConstants.REACTION_UCASE, 175);

    public static final HeaderOverviewColumn<FileSystemObjectInfo> FILESYSTEM_OWNER = new KeywordHeaderOverviewColumn<>(FileSystemObjectInfo.OWNER, KeywordConstants.OWNER_UCASE, 100);

    public static final HeaderOverviewColumn<FileSystemObjectInfo> FILESYSTEM_TYPE = new KeywordHeaderOverviewColumn<>(FileSystemObjectInfo.TYPE_DESCRIPTION, KeywordConstants.TYPE_UCASE, 175);

    public static final HeaderOverviewColumn<FileSystemObjectInfo> FILESYSTEM_SIZE = new KeywordHeaderOverviewColumn<>(FileSystemObjectInfo.SIZE, KeywordConstants.SIZE_UCASE, 75, 75);

    public static final HeaderOverviewColumn<FileSystemObjectInfo> FILESYSTEM_LAST_MODIFICATION = new KeywordHeaderOverviewColumn<>(FileSystemObjectInfo.LAST_MODIFICATION, KeywordConstants.DATE_UCASE, 100, 100);

    public static final HeaderOverviewColumn<FileSystemObjectInfo> FILESYSTEM_MODIFIED_BY = new KeywordHeaderOverviewColumn<>(FileSystemObjectInfo.LAST_MODIFIER, KeywordConstants.MODIFIED_BY_UCASE, 100);

    public static final HeaderOverviewColumn<FileSystemObjectInfo> FILESYSTEM_REACTIONS = new KeywordHeaderOverviewColumn<>(FileSystemObjectInfo.REACTIONS_COUNT, KeywordConstants.REACTIONS_UCASE, 65, 65);

    public static final HeaderOverviewColumn<FileSystemObjectInfo> FILESYSTEM_VERSION = new KeywordHeaderOverviewColumn<>(FileSystemObjectInfo.VERSION, KeywordConstants.VERSION_UCASE, 50, 50);

    public static final HeaderOverviewColumn<FileSystemObjectInfo> FILESYSTEM_FOLDER = new KeywordHeaderOverviewColumn<>(FileSystemObjectInfo.FOLDER, KeywordConstants.FILESYSTEM_OVERVIEW_COLUMN_FOLDER_TITLE, 150);

    public static final HeaderOverviewColumn<FileSystemObjectInfo> FILESYSTEM_NAME = new KeywordHeaderOverviewColumn<>(FileSystemObjectInfo.NAME, KeywordConstants.NAME_UCASE, 175);

    /**
     * No header keyword is given, so this column gets null as its title; the image columns built
     * in the static block below are created the same way.
     */
    public static final HeaderOverviewColumn<FileSystemObjectInfo> FILESYSTEM_IMAGE = new KeywordHeaderOverviewColumn<>(FileSystemObjectInfo.IMAGE, null, 26, 26);


    private static final List<HeaderOverviewColumn<FileReactionColumnId>> reactionColumns;

    /**
     * Typed on FileContentVersionColumnId instead of FileSystemObjectInfo, so it can hold none of
     * the constants above and is filled only with instances created in the static block.
     */
    private static final List<HeaderOverviewColumn<FileContentVersionColumnId>> versionColumns;

    private static final List<HeaderOverviewColumn<FileSystemObjectInfo>> fileSystemObjectColumns;

    private static final List<HeaderOverviewColumn<FileSystemObjectInfo>> lastModifiedFilesColumns;

    /**
     * Holds the same columns as the last-modified list in the same order, minus the folder column.
     */
    private static final List<HeaderOverviewColumn<FileSystemObjectInfo>> basicExplorerColumns;

    /**
     * Runs once when the class is initialized, after the constant fields above, because Java runs
     * static initializers in textual order; if this block were moved above those declarations, the
     * lists would receive null entries.
     */
    static
    {
        // Plain mutable ArrayLists; since the getters return these objects directly, any change a
        // caller makes is seen by every later caller.
        reactionColumns = new ArrayList<>();
        versionColumns = new ArrayList<>();
        fileSystemObjectColumns = new ArrayList<>();
        lastModifiedFilesColumns = new ArrayList<>();
        basicExplorerColumns = new ArrayList<>();

        reactionColumns.add(new KeywordHeaderOverviewColumn<>(FileReactionColumnId.NAME, KeywordConstants.NAME_UCASE, 175));
        reactionColumns.add(new KeywordHeaderOverviewColumn<>(FileReactionColumnId.LAST_MODIFIER, KeywordConstants.MODIFIED_BY_UCASE, 100));
        reactionColumns.add(new KeywordHeaderOverviewColumn<>(FileReactionColumnId.LAST_MODIFICATION, KeywordConstants.MODIFICATION_DATE, 150, 175));
        reactionColumns.add(new KeywordHeaderOverviewColumn<>(FileReactionColumnId.IMAGE, null, 25, 25));
        reactionColumns.add(new KeywordHeaderOverviewColumn<>(FileReactionColumnId.VERSION, KeywordConstants.VERSION_UCASE, 50, 50));
        reactionColumns.add(new KeywordHeaderOverviewColumn<>(FileReactionColumnId.FOLDER, KeywordConstants.DIRECTORY_UCASE, 150));

        // These columns are new instances that exist only inside this list, and the order of the
        // add calls is the order of the list.
        versionColumns.add(new KeywordHeaderOverviewColumn<>(FileContentVersionColumnId.IMAGE, null, 25, 25));
        versionColumns.add(new KeywordHeaderOverviewColumn<>(FileContentVersionColumnId.NUMBER, KeywordConstants.VERSION_UCASE, 50, 50));
        versionColumns.add(new KeywordHeaderOverviewColumn<>(FileContentVersionColumnId.LAST_MODIFICATION, KeywordConstants.MODIFICATION_DATE, 150, 175));
        versionColumns.add(new KeywordHeaderOverviewColumn<>(FileContentVersionColumnId.LAST_MODIFIER, KeywordConstants.MODIFIED_BY_UCASE, 100));
        versionColumns.add(new KeywordHeaderOverviewColumn<>(FileContentVersionColumnId.SIZE, KeywordConstants.SIZE_UCASE, 75, 125));

        fileSystemObjectColumns.add(FILESYSTEM_IMAGE);
        fileSystemObjectColumns.add(FILESYSTEM_NAME);
        fileSystemObjectColumns.add(FILESYSTEM_FOLDER);
        fileSystemObjectColumns.add(FILESYSTEM_VERSION);
        fileSystemObjectColumns.add(FILESYSTEM_REACTIONS);
        fileSystemObjectColumns.add(FILESYSTEM_MODIFIED_BY);
        fileSystemObjectColumns.add(FILESYSTEM_LAST_MODIFICATION);
        fileSystemObjectColumns.add(FILESYSTEM_SIZE);
        fileSystemObjectColumns.add(FILESYSTEM_TYPE);
        fileSystemObjectColumns.add(FILESYSTEM_OWNER);
        fileSystemObjectColumns.add(FILESYSTEM_REACTION_CONTENT);
        fileSystemObjectColumns.add(FILESYSTEM_REACTION_PLACED_BY);
        fileSystemObjectColumns.add(FILESYSTEM_REACTION_PLACED_ON);

        // Each add stores a reference to a shared constant, so the same column object also sits in
        // the other FileSystemObjectInfo lists.
        lastModifiedFilesColumns.add(FILESYSTEM_IMAGE);
        lastModifiedFilesColumns.add(FILESYSTEM_NAME);
        lastModifiedFilesColumns.add(FILESYSTEM_FOLDER);
        lastModifiedFilesColumns.add(FILESYSTEM_VERSION);
        lastModifiedFilesColumns.add(FILESYSTEM_REACTIONS);
        lastModifiedFilesColumns.add(FILESYSTEM_MODIFIED_BY);
        lastModifiedFilesColumns.add(FILESYSTEM_LAST_MODIFICATION);

        basicExplorerColumns.add(FILESYSTEM_IMAGE);
        basicExplorerColumns.add(FILESYSTEM_NAME);
        basicExplorerColumns.add(FILESYSTEM_VERSION);
        basicExplorerColumns.add(FILESYSTEM_REACTIONS);
        basicExplorerColumns.add(FILESYSTEM_MODIFIED_BY);
        basicExplorerColumns.add(FILESYSTEM_LAST_MODIFICATION);
    }

    /**
     * Returns the live list itself, so a caller that adds or removes entries changes the columns
     * for every view that fetches it afterwards.
     */
    public static List<HeaderOverviewColumn<FileContentVersionColumnId>> getVersionColumns() {
        return versionColumns;
    }

    /**
     * Same sharing rule as the version list: the returned list is the one built in the static
     * block.
     */
    public static List<HeaderOverviewColumn<FileSystemObjectInfo>> getLastModifiedFilesColumns() {
        return lastModifiedFilesColumns;
    }

    /**
     * Returns the shared six-column list without the folder column.
     */
    public static List<HeaderOverviewColumn<FileSystemObjectInfo>> getBasicExplorerColumns() {
        return basicExplorerColumns;
    }
}
