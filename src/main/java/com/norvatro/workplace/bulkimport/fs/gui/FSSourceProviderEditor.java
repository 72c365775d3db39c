/*
 * Gives the bulk-import GUI the filesystem source's display names and, for each holder, a new
 * panel in which the user picks a folder; the names come from the bundle's localized messages,
 * read once when the editor is created.
 */
package com.norvatro.workplace.bulkimport.fs.gui;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.workplace.bulkimport.core.api.SourceProviderHolder;
import com.norvatro.workplace.bulkimport.gui.api.SourceProviderEditor;

import nextapp.echo.app.Component;

public class FSSourceProviderEditor implements SourceProviderEditor
{
    private IMessages messages;

    public FSSourceProviderEditor()
    {
        final IMessagesProvider messagesProvider;
        messagesProvider = OsgiServiceLocator.getService(IMessagesProvider.class);
        this.messages = messagesProvider.getMessages();
    }

    @Override
    public void dispose()
    {

    }

    @Override
    public Component getComponent(SourceProviderHolder holder)
    {
        // A fresh panel per call, bound to the given holder, so choosing a folder there sets that
        // holder's source provider.
        return new FSSourceProviderEditorComponent(holder);
    }

    @Override
    public String getLongName()
    {
        return messages.getString("editor.longname");
    }

    @Override
    public String getShortName()
    {
        return messages.getString("editor.shortname");
    }

}
