/*
 * Callback that loads reactions for a batch of files, each given as an integer file type paired
 * with a file version number.
 */
package com.norvatro.assistant.search.ui;

import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.util.KeyValuePair;

import java.util.Collection;

public interface ReactionLoader
{
    public void loadReactions(
            Collection<KeyValuePair<Integer, FileVersionNumber>> fileTypeAndFileVersionNumberPairs);

}
