/*
 * Builds the bulk import program's display as a vertical split: an explanation box on top, and
 * below it the source, destination and run sections side by side. All three sections share one
 * ImportConfig, so a choice made in one is seen by the others. A task queue is created on the
 * active Echo application instance and handed to the run section and to a listener that disables
 * the source section while an import runs. dispose unregisters that listener and removes the task
 * queue. The split pane also triggers dispose when it is disposed itself.
 */
package com.norvatro.workplace.bulkimport.gui;

import com.norvatro.echo.app.TitledCanvasPane;
import com.norvatro.osgi.AbstractBundleActivator;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.ricli.components.RoundedGroupBox;
import com.norvatro.ricli.components.image.CustomResourceImageReference;
import com.norvatro.ricli.components.image.ResourceLoader;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.program.AbstractProgram;
import com.norvatro.ricli.program.osgi.BundleProgram;
import com.norvatro.workplace.bulkimport.core.event.ImportFinishEvent;
import com.norvatro.workplace.bulkimport.core.event.ImportListener;
import com.norvatro.workplace.bulkimport.core.event.ImportListenerAdapter;
import com.norvatro.workplace.bulkimport.core.event.ImportStartEvent;
import com.norvatro.workplace.bulkimport.gui.event.TaskQueueImportListener;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Component;
import nextapp.echo.app.ContentPane;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.SplitPane;
import nextapp.echo.app.TaskQueueHandle;
import nextapp.echo.app.layout.SplitPaneLayoutData;

import org.osgi.framework.Bundle;

/**
 * Imports files and directories from a source into the Workplace repository
 */
public class BulkImportProgram extends AbstractProgram implements BundleProgram {
	private static final Insets SPLIT_INSETS = new Insets(8);
	private final ResourceLoader resourceLoader;
	private final Bundle bundle;
	private IMessages messages;
	
	private SplitPane mainContent;
	private TitledCanvasPane sourceSection;
	private TitledCanvasPane destSection;
	private RunSection runSection;
	
	/**
	 * One instance is shared by the source, destination and run sections, which read and write the
	 * same configuration.
	 */
	private ImportConfig importConfig;
	private TaskQueueHandle taskQueue;
	private ApplicationInstance appInstance;
	/**
	 * Kept in a field so that dispose can unregister it from the run section.
	 */
	private ImportListener enableListener;
	
	public BulkImportProgram() {
		super(true, true);
		this.bundle = OsgiServiceLocator.getService(AbstractBundleActivator.class).getBundleContext().getBundle();
		
		this.resourceLoader = OsgiServiceLocator.getService(ResourceLoader.class);
		setIcon(new CustomResourceImageReference(resourceLoader, "/images/IconSmall_BulkImport.png", new Extent(24), new Extent(24)));
		
		messages = OsgiServiceLocator.getService(IMessagesProvider.class).getMessages();
		
		importConfig = new ImportConfig();
		// The constructor must run on a thread where an Echo application instance is active,
		// because the queue is created on that instance.
		appInstance = ApplicationInstance.getActive();
		taskQueue = appInstance.createTaskQueue();
		// Runs last because the sections it builds need importConfig and taskQueue.
		initComponents();
	}
	
	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * Setting appInstance to null makes a repeated call skip the queue removal.
	 */
	@Override
	public void dispose() {
		super.dispose();

		runSection.removeImportListener(enableListener);
		
		if(appInstance != null) {
			appInstance.removeTaskQueue(taskQueue);
			appInstance = null;
		}
	}
	
	private void initComponents() {
		// Overriding dispose ties the program's cleanup to the removal of its main pane from the
		// component tree.
		mainContent = new SplitPane(SplitPane.ORIENTATION_VERTICAL, new Extent(55)) {

			@Override
			public void dispose() {
				super.dispose();
				BulkImportProgram.this.dispose();
			}
			
		};
		SplitPaneLayoutData ld = new SplitPaneLayoutData();
		ld.setInsets(SPLIT_INSETS);
		
		// Add main components
		Component explanation = createWizardExplanation();
		Component stepsGrid = createStepsGrid();
		
		// Added first, the explanation takes the 55-pixel top pane of the vertical split, and the
		// steps grid fills the rest.
		mainContent.add(explanation);
		mainContent.add(stepsGrid);
	}

	private Component createWizardExplanation() {
		RoundedGroupBox groupBox = new RoundedGroupBox();
		groupBox.setTitle(messages.getString("tool.title"));
		groupBox.setInsets(SPLIT_INSETS);
		
		groupBox.add(new DefaultLabel(messages.getString("tool.explain")));
		
		return groupBox;
	}

	private Component createStepsGrid() {
		SplitPaneLayoutData ld = new SplitPaneLayoutData();
		ld.setInsets(SPLIT_INSETS);
		
		// The source section takes the leading 300 pixels, and the nested pane fills the remaining
		// width.
		SplitPane mainPane = new SplitPane(SplitPane.ORIENTATION_HORIZONTAL, new Extent(300));
		sourceSection = new SourceSection(importConfig);
		sourceSection.setLayoutData(ld);
		mainPane.add(sourceSection);
		
		destSection = new DestinationSection(importConfig);
		destSection.setLayoutData(ld);
		runSection = new RunSection(importConfig, taskQueue);
		runSection.setLayoutData(ld);
		
		// With trailing-leading orientation, the first child, runSection, sits on the trailing
		// side at 300 pixels and destSection fills the leading side. The visual order is therefore
		// source, destination, run.
		SplitPane commonPane = new SplitPane(SplitPane.ORIENTATION_HORIZONTAL_TRAILING_LEADING, new Extent(300));
		commonPane.add(runSection);
		commonPane.add(destSection);
		mainPane.add(commonPane);
		
		// Add a listener that disables the source section while the import is running
		// so that the user doesn't screw everything up
		enableListener = new TaskQueueImportListener(appInstance, taskQueue, new EnableListener());
		runSection.addImportListener(enableListener);
		return mainPane;
	}

	@Override
	public String getTitle() {
		return messages.getString("tool.title");
	}

	@Override
	public ContentPane getDisplay() {
		ContentPane contentPane = super.getDisplay();
		contentPane.add(mainContent);
		return contentPane;
	}
	
	/**
	 * Only the source section is toggled. The destination and run sections keep their state during
	 * an import.
	 */
	private class EnableListener extends ImportListenerAdapter {
		@Override
		public void importFinished(ImportFinishEvent evt) {
			sourceSection.setEnabled(true);
		}

		@Override
		public void importStarted(ImportStartEvent evt) {
			sourceSection.setEnabled(false);
		}
	}
}
