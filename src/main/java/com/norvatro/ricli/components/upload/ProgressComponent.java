/*
 * Builds and updates the on-screen block for one upload: the file name, a row with a progress bar
 * and a cancel button, a status line and a time-left line. The owner places getComponent() in its
 * layout, passes each progress snapshot to updateProgress, and ends the upload with the finished,
 * canceled or failed call. Those end calls strip the controls and leave only the name and a final
 * status text. The cancel button asks the shared upload select to cancel the upload by the index
 * this object was built with.
 */
package com.norvatro.ricli.components.upload;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.ProgressBar;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Button;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.filetransfer.app.UploadProgress;
import nextapp.echo.filetransfer.app.UploadSelect;

import org.apache.commons.io.FileUtils;

public class ProgressComponent {

    /**
     * Position of this upload within the upload select; it is used for the cancel request and
     * returned to the owner by getIndex.
     */
    private final int uploadIndex;
    private final UploadSelect uploadSelect;
    private Column component;
    private Row controlRow;
    private ProgressBar progressBar;
    private Button cancelButton;
    private Label statusLabel;
    private Label estimateLabel;

    public ProgressComponent(int uploadIndex,
                             String fileName,
                             UploadSelect uploadSelect) {
        this.uploadIndex = uploadIndex;
        this.uploadSelect = uploadSelect;

        initComponents(fileName);
    }

    public int getIndex() {
        return uploadIndex;
    }

    private void initComponents(String fileName) {
        component = new Column();
        component.setCellSpacing(new Extent(2));

        Label nameLabel = new ClipLabel(fileName);
        nameLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
        nameLabel.setForeground(ColorHelper.DIMGRAY);
        component.add(nameLabel);

        controlRow = new Row();
        controlRow.setCellSpacing(new Extent(3));

        progressBar = new ProgressBar();
        cancelButton = new Button(RicliImages.ICON_CANCEL_UPLOAD_SMALL.getImage());
        cancelButton.setToolTipText(KeywordConstants.UPLOAD_CANCEL_TOOLTIP.getLocalized());
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                uploadSelect.cancelUpload(uploadIndex);
            }
        });

        controlRow.add(progressBar.getComponent());
        controlRow.add(cancelButton);
        component.add(controlRow);

        // Both labels stay hidden until the first progress update or the end of the upload gives
        // them text.
        statusLabel = new DefaultLabel();
        statusLabel.setVisible(false);
        component.add(statusLabel);

        estimateLabel = new DefaultLabel();
        estimateLabel.setVisible(false);
        component.add(estimateLabel);
    }

    public Component getComponent() {
        return component;
    }

    /**
     * Updates the status text, the progress bar and the time estimate.
     * 
     * @param progress the current upload progress
     */
    public void updateProgress(UploadProgress progress) {
        // update Status
        String bytesReadText = FileUtils.byteCountToDisplaySize(progress.getBytesRead());
        String progressText;
        // A content length of -1 means the total size is unknown, so only the bytes read are shown
        // (for example "5 MB") instead of the localized read-of-total line.
        if (progress.getContentLength() == -1) {
            progressText = bytesReadText;
        } else {
            String bytesTotalText = FileUtils.byteCountToDisplaySize(progress.getContentLength());
            progressText = KeywordConstants.UPLOAD_PROGRESS_LINE.getLocalized(bytesReadText, bytesTotalText);
        }

        // update ProgressBar
        float percentCompleted = progress.getPercentCompleted();
        // When the percentage is -1, it is not known, so the bar does not move and no percent is
        // appended to the text.
        if (percentCompleted != -1) {
            progressText += " ("+Math.round(percentCompleted)+"%)";
            progressBar.setProgress(percentCompleted);
            
            // At exactly 100 the cancel button and the estimate line are taken out of the layout;
            // the estimate label is still updated below but is no longer displayed.
            if(percentCompleted == 100) {
                controlRow.remove(cancelButton);
                component.remove(estimateLabel);
            }
        }
        statusLabel.setVisible(true);
        statusLabel.setText(progressText);

        // update Estimate
        int timeLeft = progress.getEstimatedTimeLeft();
        if (timeLeft != -1) {
            int minutes;
            int seconds;
            // timeLeft is in seconds and is split with integer division. 3725 gives 1 hour and
            // (3725 - 3600) / 60 = 2 minutes, shown with the hours-minutes text. 125 gives 0
            // hours, 2 minutes and 5 seconds, shown with the minutes-seconds text.
            int hours = timeLeft / 3600;
            String estimate;
            if (hours > 0) {
                minutes = Math.round((timeLeft - (hours * 3600)) / 60);
                estimate = KeywordConstants.UPLOAD_PROGRESS_HM.getLocalized(hours, minutes);
            } else {
                minutes = timeLeft / 60;
                seconds = timeLeft - (minutes * 60);
                estimate = KeywordConstants.UPLOAD_PROGRESS_MS.getLocalized(minutes, seconds);
            }

            estimateLabel.setVisible(true);
            estimateLabel.setText(KeywordConstants.UPLOAD_ESTIMATED_TIME.getLocalized(estimate));
        } else {
            estimateLabel.setVisible(false);
        }
    }

    public void uploadFinished() {
        uploadEnded(KeywordConstants.UPLOAD_STATUS_FINISHED.getLocalized());
    }
    
    public void uploadCanceled() {
        uploadEnded(KeywordConstants.UPLOAD_STATUS_CANCELED.getLocalized());
    }
    
    public void uploadFailed() {
        uploadEnded(KeywordConstants.UPLOAD_STATUS_FAILED.getLocalized());
    }

    /**
     * Common end-of-upload step: it removes the progress row (including the cancel button) and the
     * estimate line, then shows the given status text in place of the progress text.
     */
    private void uploadEnded(String statusMsg) {
        component.remove(controlRow);
        if (estimateLabel != null) {
            component.remove(estimateLabel);
        }
        statusLabel.setVisible(true);
        statusLabel.setText(statusMsg);
    }
}
