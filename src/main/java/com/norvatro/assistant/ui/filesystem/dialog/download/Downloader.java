package com.norvatro.assistant.ui.filesystem.dialog.download;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.filesystem.dialog.transfer.FileTransferTracker;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;
import com.norvatro.util.KeyValuePair;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Downloads the provider's entries into toLocation one file at a time, waiting for each transfer
 * before starting the next. It also listens for the cancel actions fired during a transfer.
 */
public class Downloader implements ActionListener
{
	public final static String CANCEL_CURRENT = "CancelCurrent";

	public final static String CANCEL = "Cancel";

	private final FileDownloadProvider fileDownloadProvider;

	private final File toLocation;

	private final FileTransferTracker tracker;

	private FileSystemContainerObject relativeTo;

	enum FileAlreadyExistsResponse
	{
		IGNORE, OVERWRITE
	}

	/**
	 * Once set, no further file or directory is started. The worker can read it through
	 * isCancelled.
	 */
	private volatile boolean cancelled = false;

	/**
	 * Marks only the file in progress. It is reset at the start of every file and read through
	 * isCurrentCancelled.
	 */
	private volatile boolean currentCancelled = false;

	/**
	 * Set only by an "ok all" answer. Every later name conflict then reuses it without asking.
	 */
	private FileAlreadyExistsResponse storedConflictAnswer;

	private boolean ignorePermissionDenied = false;

	/**
	 * @param toLocation
	 *            the destination folder which files are downloaded to, or the target file itself
	 */
	public Downloader(FileDownloadProvider fileDownloadProvider, File toLocation, FileTransferTracker tracker)
	{
		this.fileDownloadProvider = fileDownloadProvider;
		this.toLocation = toLocation;
		this.tracker = tracker;
		// TODO what happens for multi select when files are from different locations?
		this.relativeTo = fileDownloadProvider.get(0).getParent();
	}

	/**
	 * The tracker is reset and all totals are counted before any transfer starts, so progress is
	 * measured against the full amount. A cancel is noticed only between files.
	 */
	public void startDownloading() throws FileSystemException, DownloadException, IOException, InterruptedException, ExecutionException,
			ReDownloadException
	{
		// invoke and Wait, synchronized
		SwingUtil.invokeAndWaitSilent(new Runnable()
		{
			@Override
			public void run()
			{
				tracker.reset();
			}
		});

		// Count all files before downloading
		countFiles(fileDownloadProvider);

		// Download all files and directories
		for (FileSystemObject file : fileDownloadProvider)
		{
			if (cancelled)
			{
				return;
			}
			downloadFile(file);
		}
	}

	private void downloadFile(FileSystemObject file) throws FileSystemException, DownloadException, IOException, InterruptedException,
			ExecutionException, ReDownloadException
	{
		if (cancelled)
		{
			return;
		}
		if (file instanceof FileSystemFileObject)
		{
			FileSystemFileObject fsfo = (FileSystemFileObject) file;
			FileContentVersion version = fileDownloadProvider.getVersion(fsfo);
			downloadFile(fsfo, version);
		}
		else
		{
			downloadFile((FileSystemContainerObject) file);
		}
	}

	private void downloadFile(FileSystemFileObject file, FileContentVersion version) throws InterruptedException, ExecutionException,
			FileSystemException, ReDownloadException
	{
		if (cancelled)
		{
			return;
		}
		currentCancelled = false;
		// Relative path compared to the toFile
		String relativePath = getRelativePath(file);

		final File newFile;
		// An existing directory, or any destination for several entries, receives the file under
		// its relative path. Anything else is taken as the target file itself.
		if (toLocation.isDirectory() || fileDownloadProvider.size() > 1)
		{
			toLocation.mkdirs();
			newFile = new File(toLocation, relativePath);
		}
		else
		{
			newFile = toLocation;
		}
		final String fileName = file.getName();

		// Started before the conflict checks, so every early return below must report
		// transferFailed or transferCanceled.
		tracker.transferStarted(fileName, version.getSize());

		if (newFile.exists())
		{
			FileAlreadyExistsResponse answer = handleFileNameConflict(file);
			if (answer == FileAlreadyExistsResponse.IGNORE)
			{
				// Ignore or cancel current
				currentCancelled = true;
				tracker.transferFailed(fileName);
				return;
			}

			// Writability is checked only for files that already exist.
			if (!newFile.canWrite())
			{
				currentCancelled = true;
				// May throw ReDownloadException to the caller, with currentCancelled already set.
				if (handlePermissionDenied(newFile))
				{
					cancelled = true;
					tracker.transferCanceled();
				}
				else
				{
					tracker.transferFailed(fileName);
				}
				return;
			}
		}

		DownloadFileWorker downloadFileWorker = new DownloadFileWorker(file, version.getNumber(), newFile, tracker, this);

		downloadFileWorker.execute();

		try
		{
			// Waits for the worker's result. A failure inside the worker arrives here as
			// ExecutionException.
			downloadFileWorker.get();
			tracker.transferFinished(fileName);
		}
		catch (ExecutionException e)
		{
			tracker.transferFailed(fileName);
			// A user cancel is recorded as a failed transfer, but the loop goes on. Any other
			// cause aborts the whole download.
			if (!(e.getCause() instanceof DownloadCancelledException))
			{
				throw e;
			}
		}
	}

	/**
	 * Handle permission denied on the given toFile
	 * 
	 * @param toFile
	 * @return true if the user cancelled all further downloads, false otherwise
	 * @throws ReDownloadException
	 *             if the download of a single file should be retried
	 */
	private boolean handlePermissionDenied(File toFile) throws ReDownloadException
	{
		// After "ok all", later denied files are skipped without asking and reported as failed.
		if (ignorePermissionDenied)
		{
			return false;
		}
		IMessages iMessages = ApplicationContext.getMessages("filedialog.download.overwrite.denied");
		final IMessages iMessagesGeneral = ApplicationContext.getMessages("general");

		final String btn_cancel = iMessagesGeneral.getString("btn_cancel");
		final String btn_okAll = iMessagesGeneral.getString("ok_all");
		final List<String> options = new ArrayList<String>();

		final String btn_Ok = iMessagesGeneral.getString("ok");
		options.add(btn_Ok);

		// "ok all" is offered only while more files remain.
		if (tracker.getRemainingFileCount() > 0)
		{
			options.add(btn_okAll);
		}

		options.add(btn_cancel);

		// Interaction with the user, ask how to resolve the conflict.
		DialogHelper dialogHelper = ServiceLocator.getService(DialogHelper.class);

		// With a single file, OK means retry, signalled by ReDownloadException rather than a
		// return value.
		if (tracker.getTotalFiles() == 1)
		{
			// simple case: Only one file, generate an ok/cancel
			DialogHelper.OptionReturnType result = dialogHelper.showConfirmation(iMessages.getString("title"),
					iMessages.getString("single.message", toFile.getName()), DialogHelper.MessageType.ERROR, DialogHelper.OptionType.OK_CANCEL);
			if (DialogHelper.OptionReturnType.YES_OK == result)
			{
				// Retry with OK
				throw new ReDownloadException();
			}
			// Cancel -> no more operations
			return true;
		}
		else
		{
			Map<String, FileAlreadyExistsResponse> map = new LinkedHashMap<String, FileAlreadyExistsResponse>();
			// For multiple
			map.put(null, null);
			KeyValuePair<String, FileAlreadyExistsResponse> keyValuePair = dialogHelper.showOptionDialog(iMessages.getString("title"),
					iMessages.getString("multiple.message", toFile.getName()), DialogHelper.MessageType.ERROR, map, null, options);
			// Any other key, including null from a closed dialog, cancels all remaining downloads.
			if (btn_okAll.equals(keyValuePair.getKey()))
			{
				// Don't ask again for the remaining files
				ignorePermissionDenied = true;
				return false;
			}
			else if (btn_Ok.equals(keyValuePair.getKey()))
			{
				return false;
			}
			// Cancel -> no more operations
			return true;
		}
	}

	/**
	 * Handle file name conflict
	 * 
	 * @param file
	 *            FileSystemFileObject
	 * @return {@link FileAlreadyExistsResponse} for the answer
	 */
	private FileAlreadyExistsResponse handleFileNameConflict(FileSystemFileObject file)
	{
		FileAlreadyExistsResponse answer;

		// A stored "ok all" answer skips the dialog entirely.
		if (storedConflictAnswer == null)
		{
			IMessages iMessagesGeneral = ApplicationContext.getMessages("general");
			final String btn_cancel = iMessagesGeneral.getString("btn_cancel");
			final String btn_okAll = iMessagesGeneral.getString("ok_all");

			KeyValuePair<String, FileAlreadyExistsResponse> result = askFileConflictResolution(file);
			String usedButton = result.getKey();
			// A null button means the dialog was closed, which is handled like cancel.
			if (usedButton == null || btn_cancel.equals(usedButton))
			{
				// Cancel or dialog closed, all downloads will be cancelled
				currentCancelled = true;
				cancelled = true;
				return FileAlreadyExistsResponse.IGNORE;
			}

			// Otherwise the selected option is returned.
			answer = result.getValue();
			if (btn_okAll.equals(usedButton))
			{
				// Store this answer
				storedConflictAnswer = answer;
			}
		}
		else
		{
			answer = storedConflictAnswer;
		}
		return answer;
	}

	/**
	 * 
	 * Ask how to resolve a filename conflict for a download
	 * 
	 * @param file
	 *            FileSystemFileObject
	 * @return KeyValuePair of String for button text or Null and the {@link FileAlreadyExistsResponse}
	 */
	private KeyValuePair<String, FileAlreadyExistsResponse> askFileConflictResolution(FileSystemFileObject file)
	{

		IMessages iMessages = ApplicationContext.getMessages("filedialog.download.overwrite");
		IMessages iMessages2 = ApplicationContext.getMessages("general");

		final String btn_cancel = iMessages2.getString("btn_cancel");
		final String btn_okAll = iMessages2.getString("ok_all");
		final List<String> options = new ArrayList<String>();
		final String btn_Ok = iMessages2.getString("ok");
		options.add(btn_Ok);
		if (tracker.getRemainingFileCount() > 0)
		{
			options.add(btn_okAll);
		}
		options.add(btn_cancel);

		// Interaction with the user, ask how to resolve the conflict.
		DialogHelper dialogHelper = ServiceLocator.getService(DialogHelper.class);
		Map<String, FileAlreadyExistsResponse> map = new LinkedHashMap<String, FileAlreadyExistsResponse>();
		// LinkedHashMap keeps insertion order, so overwrite is listed first and is also the
		// preselected default.
		map.put(iMessages.getString("option_overwrite"), FileAlreadyExistsResponse.OVERWRITE);
		map.put(iMessages.getString("option_ignore"), FileAlreadyExistsResponse.IGNORE);
		return dialogHelper.showOptionDialog(iMessages.getString("message.title"), iMessages.getString("message", file.getName()),
				DialogHelper.MessageType.QUESTION, map, map.values().iterator().next(), options);

	}

	public boolean isCurrentCancelled()
	{
		return currentCancelled;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * Existing directories are reused. If mkdirs fails, a DownloadException aborts the download
	 * before any child is processed.
	 */
	private void downloadFile(FileSystemContainerObject file) throws FileSystemException, DownloadException, IOException, InterruptedException,
			ExecutionException, ReDownloadException
	{
		// Sub directory, create directory, if it doesn´t exist
		if (cancelled)
		{
			return;
		}
		// Relative path compared to the toFile
		String relativePath = getRelativePath(file);
		File newDir = new File(toLocation, relativePath);
		if (!newDir.exists())
		{
			if (!newDir.mkdirs())
			{
				throw new DownloadException("Could not create directory " + newDir);
			}
		}

		for (FileSystemObject subFile : file.getChildren())
		{
			downloadFile(subFile);
		}

	}

	/**
	 * The object's path below relativeTo, or its whole path when it is not below it.
	 */
	private String getRelativePath(FileSystemObject file)
	{
		String path = file.getPath();
		return path.startsWith(relativeTo.getPath()) ? path.substring(relativeTo.getPath().length()) : path;
	}

	/**
	 * Initially count all files and their sizes, including those in sub directories.
	 * 
	 * @param files
	 *            List<FileSystemObject> files
	 * @throws FileSystemException
	 */
	private void countFiles(List<FileSystemObject> files) throws FileSystemException
	{
		for (final FileSystemObject fileSystemObject : files)
		{
			if (fileSystemObject instanceof FileSystemFileObject)
			{
				// invoke and Wait, synchronized
				SwingUtil.invokeAndWaitSilent(new Runnable()
				{
					@Override
					public void run()
					{
						tracker.addTotalFiles(1);
						try
						{
							FileContentVersion version = fileDownloadProvider.getVersion((FileSystemFileObject) fileSystemObject);
							tracker.addTotalBytes(version.getSize());
						}
						catch (FileSystemException e)
						{
							throw new RuntimeException(e);
						}
					}
				});
			}
			else if (fileSystemObject instanceof FileSystemContainerObject)
			{
				countFiles(((FileSystemContainerObject) fileSystemObject).getChildren());
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Other action commands are ignored.
		if (CANCEL_CURRENT.equals(e.getActionCommand()))
		{
			// Cancel currently transferring file
			currentCancelled = true;
		}
		else if (CANCEL.equals(e.getActionCommand()))
		{
			// Cancel current and ALL
			currentCancelled = true;
			cancelled = true;
			tracker.transferCanceled();
		}
	}
}
