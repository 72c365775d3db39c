/*
 * Defines the shared column descriptors for the discussion overviews and the three fixed column
 * orders built from them: recent topics, forums and topics within a forum. Each descriptor pairs a
 * ForumColumnType with a localized header keyword and size arguments. The lists are filled once in
 * the static initializer when the class loads, and the same descriptor instances are reused across
 * lists.
 */
package com.norvatro.ricli.program.workspace.modules.discussions.controller;

import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.columns.KeywordHeaderOverviewColumn;
import com.norvatro.ricli.program.workspace.modules.discussions.ForumColumnType;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.List;

public class DiscussionColumnFactory
{
  /**
   * ICON is the only plain HeaderOverviewColumn and gets null where the others pass a header
   * keyword.
   */
  public static final HeaderOverviewColumn<ForumColumnType> ICON                 = new HeaderOverviewColumn<ForumColumnType>(
                                                                                     ForumColumnType.ICON, null, 26, 26);
  /**
   * Most columns pass two equal numbers. TITLE, WORKSPACE_REFERENCE and LAST_MODIFIED_TITLE pass
   * differing pairs, and LAST_MESSAGE passes a single number.
   */
  public static final HeaderOverviewColumn<ForumColumnType>   TITLE                = new KeywordHeaderOverviewColumn<ForumColumnType>(
                                                                                     ForumColumnType.TITLE, KeywordConstants.TOPIC_UCASE, 175, 250);
  public static final HeaderOverviewColumn<ForumColumnType>   STARTER              = new KeywordHeaderOverviewColumn<ForumColumnType>(
                                                                                     ForumColumnType.STARTER, KeywordConstants.FORUM_TOPIC_STARTER_UCASE, 80,
                                                                                     80);
  /**
   * The REACTIONS column is labelled with the discussion-messages keyword.
   */
  public static final HeaderOverviewColumn<ForumColumnType>   REACTIONS            = new KeywordHeaderOverviewColumn<ForumColumnType>(
                                                                                     ForumColumnType.REACTIONS, KeywordConstants.DISCUSSION_MESSAGES_UCASE, 65,
                                                                                     65);
  /**
   * MODIFICATION_DATE and LAST_MESSAGE share the LAST_MESSAGE_UCASE header. MODIFICATION_DATE and
   * SUB_DISCUSSIONS are not placed in any list below.
   */
  public static final HeaderOverviewColumn<ForumColumnType>   MODIFICATION_DATE    = new KeywordHeaderOverviewColumn<ForumColumnType>(
                                                                                     ForumColumnType.MODIFICATION_DATE, KeywordConstants.LAST_MESSAGE_UCASE, 100,
                                                                                     100);
  public static final HeaderOverviewColumn<ForumColumnType>   LAST_MESSAGE         = new KeywordHeaderOverviewColumn<ForumColumnType>(
                                                                                     ForumColumnType.LAST_MESSAGE, KeywordConstants.LAST_MESSAGE_UCASE, 175);
  public static final HeaderOverviewColumn<ForumColumnType>   LAST_MESSAGE_POSTER  = new KeywordHeaderOverviewColumn<ForumColumnType>(
                                                                                     ForumColumnType.LAST_MESSAGE_POSTER, KeywordConstants.BY_UCASE, 80, 80);
  public static final HeaderOverviewColumn<ForumColumnType>   LAST_MESSAGE_DATE    = new KeywordHeaderOverviewColumn<ForumColumnType>(
                                                                                     ForumColumnType.LAST_MESSAGE_DATE, KeywordConstants.DATE_UCASE, 100, 100);
  public static final HeaderOverviewColumn<ForumColumnType>   WORKSPACE_REFERENCE  = new KeywordHeaderOverviewColumn<ForumColumnType>(
                                                                                     ForumColumnType.WORKSPACE_REFERENCE, KeywordConstants.WORKSPACE_UCASE, 80,
                                                                                     200);
  public static final HeaderOverviewColumn<ForumColumnType>   SUB_DISCUSSIONS      = new KeywordHeaderOverviewColumn<ForumColumnType>(
                                                                                     ForumColumnType.SUB_DISCUSSIONS, KeywordConstants.SUB_FORUMS_UCASE, 80, 80);
  public static final HeaderOverviewColumn<ForumColumnType>   TOPICS                = new KeywordHeaderOverviewColumn<ForumColumnType>(
                                                                                     ForumColumnType.TOPICS, KeywordConstants.TOPICS_UCASE, 50, 50);
  public static final HeaderOverviewColumn<ForumColumnType>   LAST_MODIFIED_TITLE   = new KeywordHeaderOverviewColumn<ForumColumnType>(
                                                                                     ForumColumnType.LAST_MODIFIED_TITLE, KeywordConstants.LAST_MODIFIED_TOPIC, 75,
                                                                                     150);

  /**
   * These are public mutable ArrayLists shared by every overview that receives them, so a change
   * made through one caller is seen by all.
   */
  public static final List<HeaderOverviewColumn<ForumColumnType>>                              RECENT_TOPIC_COLUMNS          = new ArrayList<HeaderOverviewColumn<ForumColumnType>>();
  public static final List<HeaderOverviewColumn<ForumColumnType>>                              FORUM_COLUMNS                 = new ArrayList<HeaderOverviewColumn<ForumColumnType>>();
  public static final List<HeaderOverviewColumn<ForumColumnType>>                              TOPIC_COLUMNS                 = new ArrayList<HeaderOverviewColumn<ForumColumnType>>();

  /**
   * Insertion order is the column order the overviews show, so reordering the add calls reorders
   * the columns on screen.
   */
  static
  {
    // Recent topics lead with the workspace reference before the icon, because these topics come
    // from several workspaces.
    RECENT_TOPIC_COLUMNS.add(WORKSPACE_REFERENCE);
    RECENT_TOPIC_COLUMNS.add(ICON);
    RECENT_TOPIC_COLUMNS.add(LAST_MODIFIED_TITLE);
    RECENT_TOPIC_COLUMNS.add(STARTER);
    RECENT_TOPIC_COLUMNS.add(REACTIONS);
    RECENT_TOPIC_COLUMNS.add(LAST_MESSAGE);
    RECENT_TOPIC_COLUMNS.add(LAST_MESSAGE_POSTER);
    RECENT_TOPIC_COLUMNS.add(LAST_MESSAGE_DATE);

    // Forums show a topic count and the last-modified topic's title, instead of the topic's own
    // title, starter and message count.
    FORUM_COLUMNS.add(ICON);
    FORUM_COLUMNS.add(WORKSPACE_REFERENCE);
    FORUM_COLUMNS.add(TOPICS);
    FORUM_COLUMNS.add(LAST_MODIFIED_TITLE);
    FORUM_COLUMNS.add(LAST_MESSAGE);
    FORUM_COLUMNS.add(LAST_MESSAGE_POSTER);
    FORUM_COLUMNS.add(LAST_MESSAGE_DATE);

    // Topics inside one forum drop the workspace column and show their own title, starter and
    // message count.
    TOPIC_COLUMNS.add(ICON);
    TOPIC_COLUMNS.add(TITLE);
    TOPIC_COLUMNS.add(STARTER);
    TOPIC_COLUMNS.add(REACTIONS);
    TOPIC_COLUMNS.add(LAST_MESSAGE);
    TOPIC_COLUMNS.add(LAST_MESSAGE_POSTER);
    TOPIC_COLUMNS.add(LAST_MESSAGE_DATE);
  }
}
