/*
 * Builds the import-running step of the bulk import UI: the user picks overwrite, error-handling
 * and notification options, and the section checks the destination for conflicting directory locks
 * before starting a file-system bulk import on a background thread. ImportConfig is the shared
 * state: option controls write into it, its property changes enable or reset the section, and
 * createImporter reads it to build the importer. Importer events arrive on the background thread
 * through importListeners and ProgressImportListener, which push every component change onto the
 * application's task queue through queueHandle. Each run writes a temporary log file that the
 * footer button can open and that is deleted when the section is reset or disposed.
 */
package com.norvatro.workplace.bulkimport.gui;

import com.norvatro.echo.app.Strut;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.DirectoryLock;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.locking.LockFactory;
import com.norvatro.plugins.usermanagement.user.api.CurrentUserService;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.InlineMessage;
import com.norvatro.ricli.components.ProgressBar;
import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.image.CustomResourceImageReference;
import com.norvatro.ricli.components.image.ResourceLoader;
import com.norvatro.ricli.components.styled.DefaultCheckBox;
import com.norvatro.ricli.components.styled.WisRadioButton;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.window.WisDialog;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.services.api.BackgroundService;
import com.norvatro.services.api.Locations;
import com.norvatro.workplace.bulkimport.core.BulkFileSystemImporter;
import com.norvatro.workplace.bulkimport.core.CounterCallback;
import com.norvatro.workplace.bulkimport.core.DefaultBulkImporter;
import com.norvatro.workplace.bulkimport.core.IgnoreErrorCallback;
import com.norvatro.workplace.bulkimport.core.LoggingCallback;
import com.norvatro.workplace.bulkimport.core.NotificationSuppressingImporter;
import com.norvatro.workplace.bulkimport.core.api.ImportException;
import com.norvatro.workplace.bulkimport.core.api.SourceProvider;
import com.norvatro.workplace.bulkimport.core.api.SourceProviderCallback;
import com.norvatro.workplace.bulkimport.core.event.ImportFinishEvent;
import com.norvatro.workplace.bulkimport.core.event.ImportListener;
import com.norvatro.workplace.bulkimport.core.event.ImportListenerAdapter;
import com.norvatro.workplace.bulkimport.core.event.ImportListenerList;
import com.norvatro.workplace.bulkimport.core.event.ImportProgressEvent;
import com.norvatro.workplace.bulkimport.core.event.ImportStartEvent;
import com.norvatro.workplace.bulkimport.core.fs.CreationStategy;
import com.norvatro.workplace.bulkimport.core.fs.FSCreatorCallback;
import com.norvatro.workplace.bulkimport.core.fs.OverwriteCreationStrategy;
import com.norvatro.workplace.bulkimport.core.fs.ReuseCreationStrategy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.Date;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Button;
import nextapp.echo.app.CheckBox;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Font;
import nextapp.echo.app.RadioButton;
import nextapp.echo.app.TaskQueueHandle;
import nextapp.echo.app.TextArea;
import nextapp.echo.app.button.ButtonGroup;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

import org.apache.commons.io.FileUtils;

public class RunSection extends AbstractImportSection
{
	private final static Logger logger = Logger.getLogger(RunSection.class);
	/**
	 * Name given to the background thread that runs the importer.
	 */
	private final static String IMPORT_THREAD_NAME = "BulkFileSystemImporter";
	
	/**
	 * Options chosen in this section are written here and read back when the importer is built.
	 */
	private final ImportConfig importConfig;
	private ProgressBar progressBar;
	private DefaultLabel percentageLabel;
	private DefaultLabel fileNameLabel;
	private DefaultLabel explainLabel;
	private RunAction runAction;
	private InlineMessage errorMessage;
	private ImportListenerList importListeners;
	private Component importProgressComponent;
	private Component importFinishedComponent;
	/**
	 * Queue used to run UI updates requested from the import thread on the application instead.
	 */
	private final TaskQueueHandle queueHandle;
	private ProgressImportListener progressListener;
	/**
	 * Set by createImporter and cleared at the start of runImport, so handleImportFinished shows
	 * no summary when the importer was never built.
	 */
	private CounterCallback counter;
	private ResourceLoader resourceLoader = OsgiServiceLocator.getService(ResourceLoader.class);
	
	private Button downloadLogButton;
	
	/**
	 * Temporary log of the latest run; null after disposeLogFile.
	 */
	private File logFile;
	
	/**
	 * Components are built before the config listener is added because EnablerListener touches
	 * them; the section starts disabled until the config has both a source and a destination.
	 */
	public RunSection(ImportConfig importConfig, TaskQueueHandle queueHandle)
	{
		super("program.runimport.header", "/images/IconMedium_BulkImport_Header.png", 3, "program.runimport.steptitle");
		this.importConfig = importConfig;
		this.queueHandle = queueHandle;
		initCompontents();
		
		PropertyChangeListener listener = new EnablerListener();
		importConfig.addPropertyChangeListener(listener);
		
		setStepHeaderEnabled(false);
		setSectionContentsEnabled(false);
		importListeners = new ImportListenerList();
		progressListener = new ProgressImportListener();
		addImportListener(progressListener);
	}
	
	public void addImportListener(ImportListener listener)
	{
		importListeners.addImportListener(listener);
	}
	
	public void removeImportListener(ImportListener listener)
	{
		importListeners.removeImportListener(listener);
	}
	
	private void initCompontents()
	{
		Button runButton = new WisButton();
		runAction = new RunAction();
		ButtonActionMapper.connect(runButton, runAction);
		
		explainLabel = new DefaultLabel(messages.getString("program.runimport.explain"));
		addSectionComponent(explainLabel);
		
		Component overwriteSection = createOverwriteSection();
		addSectionComponent(overwriteSection);
		
		addSectionComponent(runButton);
		
		downloadLogButton = new Button();
		ButtonActionMapper.connect(downloadLogButton, new OpenLogFileAction());
		Font font = new Font(FontHelper.DEFAULT_TYPEFACE, Font.UNDERLINE, FontHelper.DEFAULT_FONT.getSize());
		downloadLogButton.setFont(font);
		downloadLogButton.setVisible(false);
		setSectionFooter(downloadLogButton);
	}
	
	/**
	 * Any previous message is removed first, so only one error or warning is shown at a time.
	 */
	private void showLockConflictError(int conflictCount)
	{
		disposeErrorMessage();
		errorMessage = InlineMessage.createWarningMessage(messages.getString("program.runimport.error.lockconflict", conflictCount));
		addSectionComponent(errorMessage);
	}
	
	/**
	 * Builds a trial directory lock on the destination for the current user, expiring in one
	 * minute, and asks the locker how many existing locks conflict with it; the lock object is
	 * only used for this query here.
	 */
	private int getConflictingLockCount()
	{
		DirectoryFileSystemLocker locker = OsgiServiceLocator.getServiceFromTracker(DirectoryFileSystemLocker.class);
		User user = OsgiServiceLocator.getServiceFromTracker(CurrentUserService.class).getCurrentUser();
		IDirectory destDir = importConfig.getDestination();
		// 60 * 1000 ms is 60,000 ms, so the trial lock expires one minute from now.
		Date expirationDate = new Date(System.currentTimeMillis() + 60 * 1000);
		DirectoryLock lock = OsgiServiceLocator.getService(LockFactory.class).createDirectoryLock(destDir, expirationDate, true, true, user);
		return locker.getConflictingLocks(lock, true).size();
	}
	
	/**
	 * Both radio groups start from the current config values, and each button writes its choice
	 * back to the config when pressed.
	 */
	private Component createOverwriteSection()
	{
		Column column = new Column();
		ButtonGroup overwriteGroup = new ButtonGroup();
		
		RadioButton newVersionButton = new WisRadioButton(messages.getString("program.runimport.option.newversion"));
		newVersionButton.setSelected(!importConfig.isOverwrite());
		newVersionButton.setGroup(overwriteGroup);
		newVersionButton.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent evt) 
			{
				importConfig.setOverwrite(false);
			}
		});
		
		RadioButton overwriteButton = new WisRadioButton(messages.getString("program.runimport.option.overwrite"));
		overwriteButton.setSelected(importConfig.isOverwrite());
		overwriteButton.setGroup(overwriteGroup);
		overwriteButton.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent evt) 
			{
				importConfig.setOverwrite(true);
			}
		});
		
		// The checkbox starts selected and reports its new state to the config on each toggle.
		DefaultCheckBox notificationCheck = new DefaultCheckBox(messages.getString("program.runimport.option.notifications", true));
		notificationCheck.setSelected(true);
		notificationCheck.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent evt) 
			{
				// The event source is this checkbox, so its selected state is the value after the
				// toggle.
				boolean enabled = ((CheckBox)evt.getSource()).isSelected();
				importConfig.setGenerateNotifications(enabled);
			}
		});
		
		
		column.add(newVersionButton);
		column.add(overwriteButton);
		column.add(new Strut(0, 16));
		
		DefaultLabel label = new DefaultLabel(messages.getString("program.runimport.option.failure.header"));
		ButtonGroup failureGroup = new ButtonGroup();
		RadioButton ignoreErrorButton = new WisRadioButton(messages.getString("program.runimport.option.failure.ignore"));
		ignoreErrorButton.setSelected(importConfig.isIgnoreErrors());
		ignoreErrorButton.setGroup(failureGroup);
		ignoreErrorButton.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent evt) 
			{
				importConfig.setIgnoreErrors(true);
			}
		});
		RadioButton haltOnErrorButton = new WisRadioButton(messages.getString("program.runimport.option.failure.halt"));
		haltOnErrorButton.setSelected(!importConfig.isIgnoreErrors());
		haltOnErrorButton.setGroup(failureGroup);
		haltOnErrorButton.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent evt) 
			{
				importConfig.setIgnoreErrors(false);
			}
		});
		column.add(label);
		column.add(ignoreErrorButton);
		column.add(haltOnErrorButton);
		column.add(new Strut(0, 12));
		
		column.add(notificationCheck);
		
		return column;
	}

	/**
	 * Besides enabling, swaps the explanation text between the normal and the disabled wording.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		
		if (enabled)
		{
			explainLabel.setText(messages.getString("program.runimport.explain"));
		}
		else
		{
			explainLabel.setText(messages.getString("program.runimport.explain.disabled"));
		}
	}
	
	/**
	 * Deletes the log file and unregisters the progress listener added in the constructor.
	 */
	@Override
	public void dispose() 
	{
		super.dispose();
		disposeLogFile();
		removeImportListener(progressListener);
	}

	/**
	 * Needs counter to be set. With 10 files and 2 file errors the failure summary reports 8
	 * succeeded and 2 failed; with no errors it reports all 10 as imported. It also shows the log
	 * button, which removeImportFinished hides again.
	 */
	private Component createImportFinished()
	{
		Column result = new Column();
		DefaultLabel label = new DefaultLabel(messages.getString("program.runimport.result.finished", importConfig.getSourceProvider().getName()));
		String summaryText;
		if (counter.getFileErrorCount() > 0)
		{
			int succesCount = counter.getFileCount() - counter.getFileErrorCount();
			summaryText = messages.getString("program.runimport.result.summary_failure", succesCount, counter.getFileErrorCount());
		}
		else
		{
			summaryText = messages.getString("program.runimport.result.summary_success", counter.getFileCount());
		}
		
		DefaultLabel label2 = new DefaultLabel(summaryText);
		
		downloadLogButton.setVisible(true);
		
		result.add(label);
		result.add(new Strut(0, 8));
		result.add(label2);
		return result;
	}
	
	/**
	 * Does nothing when no result is shown; otherwise it removes the result and hides the log
	 * button.
	 */
	private void removeImportFinished()
	{
		if (importFinishedComponent != null)
		{
			removeSectionComponent(importFinishedComponent);
			importFinishedComponent = null;
			downloadLogButton.setVisible(false);
		}
	}
	
	/**
	 * Creates new labels and a new progress bar on each run and stores them in fields, so
	 * setProgress always updates the ones currently shown.
	 */
	private Component createImportProgress()
	{
		Column column = new Column();
		fileNameLabel = new DefaultLabel();
		column.add(fileNameLabel);
		progressBar = new ProgressBar();
		column.add(progressBar.getComponent());
		percentageLabel = new DefaultLabel();
		column.add(percentageLabel);
		
		importProgressComponent = column;
		return column;
	}
	
	private void removeImportProgress()
	{
		if (importProgressComponent != null)
		{
			removeSectionComponent(importProgressComponent);
			importProgressComponent = null;
		}
	}
	
	/**
	 * The log file and the importer are created on the calling thread, so failures there reach
	 * RunAction's catch block. Only the import itself runs in the background; an ImportException
	 * there is logged and reported through the queued error path, and the source provider is
	 * cleaned up however run ends.
	 */
	private void runImport() throws Exception
	{
		final SourceProvider sourceProvider = importConfig.getSourceProvider();
		counter = null;
		
		Locations locations = OsgiServiceLocator.getServiceFromTracker(Locations.class);
		File tempLocation = locations.getTempLocation();
		// Each run gets a new file in the platform's temp location; createTempFile throws
		// IOException if it cannot be made.
		logFile = File.createTempFile("bulk-import", ".log", tempLocation);
		
		// Must follow the log file creation, because createImporter opens a writer on logFile.
		final BulkFileSystemImporter importer = createImporter(sourceProvider);
		BackgroundService backgroundService = OsgiServiceLocator
				.getServiceFromTracker(BackgroundService.class);
		Runnable r = new Runnable()
		{
			public void run()
			{
				try
				{
					importer.run();
				}
				catch (ImportException e)
				{
					logger.error(e, e);
					handleImportError(sourceProvider.getName());
				}
				finally
				{
					sourceProvider.cleanUp();
				}
			}
		};
		backgroundService.runInBackground(r, IMPORT_THREAD_NAME);
	}
	
	/**
	 * Wraps callbacks from the inside out: FSCreatorCallback, then LoggingCallback, then
	 * CounterCallback, then, only if errors are ignored, IgnoreErrorCallback. The overwrite option
	 * picks the creation strategy. When notifications are off, the importer is wrapped in
	 * NotificationSuppressingImporter.
	 */
	private BulkFileSystemImporter createImporter(SourceProvider sourceProvider) throws ImportException
	{
		DefaultBulkImporter result = new DefaultBulkImporter(importConfig.getDestination(), sourceProvider);
		
		CreationStategy creationStrategy;
		if (importConfig.isOverwrite())
		{
			creationStrategy = new OverwriteCreationStrategy();
		}
		else
		{
			creationStrategy = new ReuseCreationStrategy();
		}
		
		SourceProviderCallback callback = new FSCreatorCallback(importConfig.getDestination(), creationStrategy);
		PrintWriter writer;
		try
		{
			// Written as UTF-8, the same charset OpenLogFileAction uses to read it back.
			writer = new PrintWriter(logFile, "UTF-8");
		}
		catch (IOException e)
		{
			throw new ImportException("Couldn't create log file " + logFile.getAbsolutePath(), e);
		}
		callback = new LoggingCallback(callback, writer);
		// A reference is kept so the finish summary can read the file and error counts.
		counter = new CounterCallback(callback);
		callback = counter;
		if (importConfig.isIgnoreErrors())
		{
			callback = new IgnoreErrorCallback(callback);
		}
		result.setCallback(callback);
		// The importer reports to the whole listener list, so the progress listener and any
		// externally added listeners receive the same events.
		result.setImportListener(importListeners);
		
		if (!importConfig.isGenerateNotifications())
		{
			return new NotificationSuppressingImporter(result);
		}
		else
		{
			return result;
		}
	}
	
	/**
	 * Can be called from the import thread, so all component work is queued. It first runs the
	 * normal finish handling, which re-enables the run button, removes progress and shows a
	 * summary if counting began, and then shows the error.
	 */
	private void handleImportError(final String importSourceName)
	{
		Runnable task = new Runnable()
		{
			public void run()
			{
				handleImportFinished();
				disposeErrorMessage();
				errorMessage = InlineMessage.createErrorMessage(messages.getString("program.runimport.error.unknown", importSourceName));
				addSectionComponent(errorMessage);
			}
		};
		enqueueTask(task);
	}
	
	private void disposeErrorMessage()
	{
		if (errorMessage != null)
		{
			removeSectionComponent(errorMessage);
		}
	}
	
	/**
	 * When the section is not attached to an application instance, the task is dropped without
	 * running.
	 */
	private void enqueueTask(Runnable task)
	{
		ApplicationInstance appInstance = getApplicationInstance();
		if (appInstance != null)
		{
			appInstance.enqueueTask(queueHandle, task);
		}
	}
	
	private void disposeLogFile()
	{
		if (logFile != null)
		{
			logFile.delete();
			logFile = null;
		}
	}

	/**
	 * Re-enables the run button, replaces the progress display with the result when a counter
	 * exists, and clears the source provider. EnablerListener enables the section only while a
	 * source is set, so a new source is needed before the next run.
	 */
	private void handleImportFinished()
	{
		runAction.setEnabled(true);
		if (counter != null)
		{
			importFinishedComponent = createImportFinished();
			addSectionComponent(importFinishedComponent);
		}
		removeImportProgress();
		importConfig.setSourceProvider(null);
	}
	
	/**
	 * On each property change the config reports, enables the section and clears results and the
	 * log of the previous run when both source and destination are set; otherwise it disables the
	 * section. In both cases any error message is removed.
	 */
	private class EnablerListener implements PropertyChangeListener
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			if (importConfig.getSourceProvider() != null && importConfig.getDestination() != null)
			{
				setStepHeaderEnabled(true);
				setSectionContentsEnabled(true);
				removeImportFinished();
				removeImportProgress();
				disposeLogFile();
			}
			else
			{
				setStepHeaderEnabled(false);
				setSectionContentsEnabled(false);
			}
			disposeErrorMessage();
		}
	}
	
	/**
	 * Its callbacks come from the import thread, so every UI change is wrapped in a task and
	 * queued.
	 */
	private class ProgressImportListener extends ImportListenerAdapter
	{
		@Override
		public void importStarted(final ImportStartEvent evt)
		{
			Runnable task = new Runnable()
			{
				public void run()
				{
					// The progress component must be created first, because it assigns the
					// progressBar and percentageLabel that setProgress uses.
					addSectionComponent(createImportProgress());
					runAction.setEnabled(false);
					fileNameLabel.setText(evt.getFileName());
					setProgress(0);
				}
			};
			enqueueTask(task);
		}
		
		@Override
		public void importPogressed(ImportProgressEvent evt)
		{
			// Progress is shown in whole percents
			float percentCompleted = Math.round(evt.getProgress().getPercentCompleted());
			updateProgress(percentCompleted);
		}
		
		@Override
		public void importFinished(ImportFinishEvent evt)
		{
			Runnable task = new Runnable()
			{
				public void run()
				{
					handleImportFinished();
				}
			};
			enqueueTask(task);
		}
		
		private void updateProgress(final float percentCompleted)
		{
			Runnable task = new Runnable()
			{
				public void run()
				{
					setProgress(percentCompleted);
				}
			};
			enqueueTask(task);
		}
		
		private void setProgress(float percentCompleted)
		{
			progressBar.setProgress(percentCompleted);
			// Uses the default locale's number format, so 43.0 is shown as "(43%)".
			percentageLabel.setText("(" + NumberFormat.getInstance().format(percentCompleted) + "%)");
		}
	}
	
	/**
	 * Opens a 640 by 480 dialog with the whole log file in a read-only text area and an OK button
	 * that closes it.
	 */
	private final class OpenLogFileAction extends AbstractAction
	{
		private OpenLogFileAction()
		{
			super(messages.getString("program.runimport.result.download_log"), new CustomResourceImageReference(resourceLoader, "/images/IconSmall_LogBook.png"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			Extent windowWidth = new Extent(640);
			Extent windowHeight = new Extent(480);
			final WisDialog logWindow = new WisDialog();
			Button okButton = new WisButton(messages.getString("program.runimport.result.download_log.ok"));
			okButton.addActionListener(new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					logWindow.userClose();
				}
			});
			logWindow.setWidth(windowWidth);
			logWindow.setHeight(windowHeight);
			logWindow.setTitle(messages.getString("program.runimport.result.download_log.title"));
			logWindow.setButtons(new Button[] {okButton}, okButton);
			
			TextArea ta = new TextArea();
			ta.setWidth(ExtentHelper.PERCENT_HECTO);
			// The text area is 90 px shorter than the window, 480 - 90 = 390.
			ta.setHeight(ExtentHelper.subtract(windowHeight, 90));
			ta.setFont(FontHelper.DEFAULT_FONT);
			ta.setEnabled(false);
			try
			{
				String contents = FileUtils.readFileToString(logFile, "UTF-8");
				// Converts Windows line endings to plain newlines before the text is shown.
				contents = contents.replaceAll("\\r\\n", "\n");
				ta.setText(contents);
			}
			catch(IOException e1)
			{
				// On a read failure the error is logged and the dialog still opens with an empty
				// text area.
				RunSection.logger.error(e1);
			}
			logWindow.setContents(ta);
			
			WisWindow.show(logWindow);
		}
	}

	/**
	 * Checks for lock conflicts first; any conflict shows a warning and returns before a log file
	 * or importer is created.
	 */
	private class RunAction extends AbstractAction
	{
		private RunAction()
		{
			super(messages.getString("program.runimport.button"));
		}
		
		@Override
		public void actionPerformed(ActionEvent evt)
		{
			int conflictingLockCount = getConflictingLockCount();
			if (conflictingLockCount > 0)
			{
				showLockConflictError(conflictingLockCount);
				return;
			}
			try
			{
				runImport();
			}
			catch (Exception e)
			{
				// The source name is read now, before the queued finish handling clears the source
				// provider.
				handleImportError(importConfig.getSourceProvider().getName());
				logger.error("Error while running import", e);
			}
		}
	}
}
