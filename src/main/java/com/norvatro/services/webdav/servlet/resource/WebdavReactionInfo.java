/*
 * Writes a file's reactions as XML under the "W" prefix: one reaction-discovery element holding a
 * reaction element per entry, newest first. Reactions come from the FileReactionFactory service,
 * ordered by descending creation date. Each reaction's id, contents, optional version number,
 * creation and modification dates, and the display names of its creator and last modifier become
 * child elements.
 */
package com.norvatro.services.webdav.servlet.resource;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.fetchcontrol.SingleOrderFetchControl;
import com.norvatro.services.webdav.servlet.util.FastHttpDateFormat;
import com.norvatro.services.webdav.servlet.util.XMLWriter;

import java.util.Date;
import java.util.List;

public class WebdavReactionInfo
{
    public static final String DISCOVERY_ELEMENT = "reaction-discovery";
    public static final String REACTION_ELEMENT = "reaction";
    public static final String REACTION_ID_ELEMENT = "id";
    public static final String REACTION_CONTENT_ELEMENT = "content";
    public static final String REACTION_CREATED_ELEMENT = "created";
    public static final String REACTION_CREATOR_ELEMENT = "creator";
    public static final String REACTION_MODIFIED_ELEMENT = "modified";
    public static final String REACTION_MODIFIER_ELEMENT = "modifier";
    public static final String REACTION_VERSION_ELEMENT = "version";

    public static void generate(IFile file, XMLWriter writer)
    {
        // Calls with 0 and 1 bracket an element's nested content, so each opening call here needs
        // its matching closing call after that content.
        writer.writeElement("W", DISCOVERY_ELEMENT, 0);
        for (FileReaction reaction : getReactions(file)) {
            writer.writeElement("W", REACTION_ELEMENT, 0);
            writer.writeProperty("W", REACTION_ID_ELEMENT,
                                 Integer.toString(reaction.getId()));
            writer.writeElement("W", REACTION_CONTENT_ELEMENT,
                                0);
            // Contents are written as data between explicit open and close tags, unlike the other
            // fields, which each go through a single writeProperty call.
            writer.writeData(reaction.getContents());
            writer.writeElement("W", REACTION_CONTENT_ELEMENT,
                                1);
            IFileContentVersion version = reaction.getVersion();
            // A reaction without a content version simply has no version element.
            if (version != null) {
                writer.writeProperty("W", REACTION_VERSION_ELEMENT,
                                     version.getVersionNumber().toString());
            }
            writer.writeProperty("W", REACTION_CREATED_ELEMENT,
                                 formatDate(reaction.getCreationDate()));
            writer.writeProperty("W", REACTION_CREATOR_ELEMENT,
                                 reaction.getCreator().getDisplayName());
            writer.writeProperty("W", REACTION_MODIFIED_ELEMENT,
                                 formatDate(reaction.getLastModifiedDate()));
            writer.writeProperty("W", REACTION_MODIFIER_ELEMENT,
                                 reaction.getLastModifier().getDisplayName());
            writer.writeElement("W", REACTION_ELEMENT, 1);
        }
        writer.writeElement("W", DISCOVERY_ELEMENT, 1);
    }

    private static String formatDate(Date date)
    {
        // Formats from the millisecond value through FastHttpDateFormat; a null date would throw
        // NullPointerException here.
        return FastHttpDateFormat.formatDate(date.getTime(), null);
    }

    private static List<FileReaction> getReactions(IFile file)
    {
        // Looks up the service on every call and fetches the reactions in the order set by
        // createControl.
        return ServiceLocator.getService(FileReactionFactory.class)
                .getReactions(file, createControl()).getObjects();
    }

    private static SingleOrderFetchControl<FileReaction.Orderings> createControl()
    {
        SingleOrderFetchControl control =
                new SingleOrderFetchControl<FileReaction.Orderings>();
        // Descending creation date puts the newest reaction first in the written XML.
        control.setOrder(FileReaction.Orderings.CREATION_DATE_DESCENDING);
        return control;
    }
}
