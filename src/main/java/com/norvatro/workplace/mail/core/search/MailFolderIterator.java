package com.norvatro.workplace.mail.core.search;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.workplace.mail.api.Folder;
import com.norvatro.workplace.mail.api.MailFolderService;
import com.norvatro.workplace.mail.api.WorkspaceMailService;
import com.norvatro.workplace.mail.core.impl.FolderImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterates over existing mail-enabled folders
 */
public class MailFolderIterator implements Iterator<Folder>
{
    /* The iterator over all mail-enabled folders */
    private Iterator<Folder> workspaceMailfoldersIt;

    /* Currently iterating over the direct sub directories */
    private Iterator<IDirectory> subDirectoriesIt;

	/* Next object to iterate over  */
    private Folder next;

	/* flag to indicate if next was used */
    private boolean consumedNext = true;

	/**
	 * MailFolderIterator constructor
	 */
	public MailFolderIterator()
	{
		List<Folder> folders = new LinkedList<Folder>();

		WorkspaceMailService workspaceMailService;
		workspaceMailService = OsgiServiceLocator.getService(WorkspaceMailService.class);

		Collection<WorkspaceTemplate> mappedTemplates;
		mappedTemplates = workspaceMailService.getMailEnabledTemplates();

		for (WorkspaceTemplate mappedTemplate : mappedTemplates)
		{
			List<Workspace> workspaces = mappedTemplate.getWorkspaces();

			for (Workspace ws : workspaces)
			{
				MailFolderService mailFolderService;
				mailFolderService = OsgiServiceLocator.getService(MailFolderService.class);

				Folder mailFolder = mailFolderService.getWorkspaceMailFolder(ws);
				if (mailFolder != null)
				{
					folders.add(mailFolder);
				}
			}
		}
		workspaceMailfoldersIt = folders.iterator();
	}

	/**
	 * Checks if there is a next object
	 * @return true if there is a next entity
	 */
	public boolean hasNext()
	{
		if (consumedNext)
		{
			consumedNext = false;
			getNext();
		}
		return next != null;
	}

	/**
	 * Returns the next entity
	 * @return the next entity
	 */
	public Folder next()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }
        consumedNext = true;
        return next;
    }

    private void getNext()
    {
        if ((subDirectoriesIt != null) && subDirectoriesIt.hasNext())
		{
			next = new FolderImpl(subDirectoriesIt.next());
			return;
        }

		if (!workspaceMailfoldersIt.hasNext())
		{
			next = null;
			return;
        }

		Folder workspaceMailFolder = workspaceMailfoldersIt.next();
		IDirectory[] subDirectories = workspaceMailFolder.getRepresentingDirectory().getSubDirectories(false);
		subDirectoriesIt = Arrays.asList(subDirectories).iterator();
		next = workspaceMailFolder;
    }

	/**
	 * MailFolderIterator does not support removal
	 */
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
