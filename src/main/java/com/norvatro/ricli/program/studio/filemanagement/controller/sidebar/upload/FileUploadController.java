/*
 * Turns browser uploads from an upload section view into new files in a target directory by way of
 * a ConflictResolvingFileCreator. The constructor wires the view, the creator and an inner
 * listener together, so the controller is ready to use once built. For each upload, the listener
 * checks the file name when the upload starts and opens a creation keyed by the upload's index.
 * When the upload finishes, it hands over the stream. When the upload is cancelled or fails, it
 * drops the index and cancels the creation. The directory used is the one set when each upload
 * starts.
 */
package com.norvatro.ricli.program.studio.filemanagement.controller.sidebar.upload;

import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileCreator;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdSupport;
import com.norvatro.ricli.program.file.namingconflict.ConflictResolvingFileCreator;
import com.norvatro.ricli.program.studio.filemanagement.view.sidebar.UploadFileSection;
import com.norvatro.services.language.KeywordConstants;

import java.util.HashMap;
import java.util.Map;

import nextapp.echo.filetransfer.app.event.UploadAdapter;
import nextapp.echo.filetransfer.app.event.UploadCancelEvent;
import nextapp.echo.filetransfer.app.event.UploadFailEvent;
import nextapp.echo.filetransfer.app.event.UploadFinishEvent;
import nextapp.echo.filetransfer.app.event.UploadStartEvent;

public class FileUploadController implements TestIdSupport{
	private UploadFileSection view;
    private IDirectory directory;
    private TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;
    
    private FileCreator creator;
    
    public FileUploadController(IDirectory directory) {
        if (directory == null) {
            throw new NullPointerException("directory"); //$NON-NLS-1$
        }
        this.directory = directory;
        this.view = new UploadFileSection();
        this.creator = new ConflictResolvingFileCreator();
        this.view.addUploadListener(new InnerListener());
    }
    
    public UploadFileSection getView() {
        return view;
    }
    
    /**
     * Only uploads that start after this call go to the new directory, because initFileCreation
     * reads the directory at upload start.
     */
    public void setTarget(IDirectory directory) {
        if (directory == null) {
            throw new NullPointerException("directory"); //$NON-NLS-1$
        }
        this.directory = directory;
    }
    
    /**
     * Maps each upload index to the creator id returned at start. An entry is added only for
     * uploads whose name passed the check and is removed by fileUploadEnded.
     */
    private class InnerListener extends UploadAdapter {
    	private Map<Integer, Long> creatorIds = new HashMap<Integer, Long>();
    	
        public void fileUploadStarted(UploadStartEvent event) {
        	final int index = event.getIndex();
            // An invalid name shows a notification and cancels the upload before any creation is
            // opened, so no id is stored for this index.
            if (!FileSystem.isValidIdentifier(event.getFileName())) {
                new NotificationMessage(
                		KeywordConstants.FILESYSTEM_NAME_INVALID_TITLE.getLocalized(),
                		KeywordConstants.FILESYSTEM_NAME_INVALID.getLocalized()).invoke();
                view.cancelUpload(index);
                return;
            }
            
            // The callback's done path removes the index without cancelling. The failed and
            // canceled paths only cancel the upload in the view.
            long id = creator.initFileCreation(event.getFileName(), directory, new FileCreator.Callback() {
    			
    			@Override
    			public void done(long id, IFileContentVersion file) {
    				fileUploadEnded(index, false);
    			}
    			
    			@Override
    			public void failed(long id, Throwable cause) {
    				view.cancelUpload(index);
    				RicliApp.throwable(cause);
    			}
    			
    			@Override
    			public void canceled(long id) {
    				view.cancelUpload(index);
    			}
    		});
            creatorIds.put(index, id);
        }
        
		
		public void fileUploadFinished(UploadFinishEvent event) {
			final int index = event.getIndex();
			// Passes the finished stream to the creation opened for this index at start;
			// completion is then reported through the callback's done.
			creator.createFile(creatorIds.get(index), event.getInputStream());
		}
		
		public void fileUploadCanceled(UploadCancelEvent event) {
			fileUploadEnded(event.getIndex(), true);
		}
		
		/**
		 * Without an exception, a localized notification is shown; otherwise the exception goes to
		 * RicliApp.throwable with the localized message. In both cases the creation is then
		 * cancelled.
		 */
		public void fileUploadFailed(UploadFailEvent event) {
            Exception exception = event.getException();
            if(exception == null){
                String title = KeywordConstants.ERROR_UCASE.getLocalized();
                String text = KeywordConstants.UPLOAD_FAILED_MSG.getLocalized();
                new NotificationMessage(title, text).invoke();
            }else{
                RicliApp.throwable(KeywordConstants.UPLOAD_FAILED_MSG.getLocalized(), exception);
            }
            fileUploadEnded(event.getIndex(), true);
        }
		
		/**
		 * closeDialog is false when the creator reports done, so a finished file is not cancelled.
		 * A missing id means the start was rejected or the upload already ended, and nothing is
		 * cancelled.
		 */
		private void fileUploadEnded(int index, boolean closeDialog) {
			Long id = creatorIds.remove(index);
			if(closeDialog && id != null){
				creator.cancel(id);
			}
		}
    }

    /**
     * Gets the <code>TestIdGenerator</code> to create checkTestIds.
     */
	public TestIdGenerator getTestIdGenerator() {
        return testIdGenerator;
    }
	
	/**
     * Sets the <code>TestIdGenerator</code> to create checkTestIds.
     */
    public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
        this.testIdGenerator = testIdGenerator;
        testIdGenerator.assignTestIdGenerator(view);
    }
}
