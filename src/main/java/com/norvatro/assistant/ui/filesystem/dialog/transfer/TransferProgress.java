/*
 * Displays one transfer's progress as a name, a progress bar with a clickable stop icon, a
 * bytes-and-speed line and a remaining-time estimate. It keeps three counters: bytes uploaded,
 * total size and start time. Every method that changes them calls recalc, which rebuilds all text
 * and the bar from them. reset restarts the clock and zeroes both byte counts, so speed and
 * estimate are measured from the last reset.
 */
package com.norvatro.assistant.ui.filesystem.dialog.transfer;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.swing.Colors;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.border.RoundedBorder;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXLabel;

public class TransferProgress extends JPanel {

    private JLabel nameLabel;

    private JProgressBar progressBar;

    private JLabel estimateLabel;

    private JLabel progressLabel;

    private JXLabel stopButton;

    private long uploaded;

    private long totalSize;

    /**
     * Set only by reset; the rate and the estimate use the time elapsed since then.
     */
    private long timeStarted;

    private IMessages messages;

    /**
     * Shown around the stop icon while the mouse is over it; defaultBorder is shown otherwise.
     */
    private RoundedBorder highlightedBorder = new RoundedBorder(Colors.WIZARD_BORDER, 1, 5);

    private RoundedBorder defaultBorder = new RoundedBorder(Colors.TRANSPARANT, 1, 5);

    private final Action stopAction;

    public TransferProgress(Action stopAction) {
        this.stopAction = stopAction;
        messages = ApplicationContext.getMessages();
        initComponents();
    }

    private void initComponents() {
        // One 180px column with four rows: name, bar with stop icon, byte progress text and time
        // estimate.
        FormLayout formLayout = new FormLayout("180px", "p,p,p,p");
        CellConstraints cc = new CellConstraints();
        PanelBuilder pb = new PanelBuilder(formLayout, this);
        setOpaque(false);
        pb.add(nameLabel = new JLabel(), cc.xy(1, 1));
        nameLabel.setFont(Fonts.BOLD_FONT);
        nameLabel.setForeground(Colors.MODAL_TEXT);
        nameLabel.setSize(new Dimension(30, 20));
        nameLabel.setPreferredSize(new Dimension(30, 20));
        nameLabel.setMaximumSize(new Dimension(30, 20));
        pb.add(createProgress(), cc.xy(1, 2));
        pb.add(progressLabel = new JLabel(), cc.xy(1, 3));
        progressLabel.setFont(Fonts.PLAIN_FONT);
        progressLabel.setForeground(Colors.MODAL_TEXT);
        pb.add(estimateLabel = new JLabel(), cc.xy(1, 4));
        estimateLabel.setFont(Fonts.PLAIN_FONT);
        estimateLabel.setForeground(Colors.MODAL_TEXT);
    }

    private Component createProgress() {
        // A 10px gap, the bar, another 10px gap, then the stop icon.
        final FormLayout progressLayout = new FormLayout("10px,p,10px,p", "p");
        PanelBuilder progressBuilder = new PanelBuilder(progressLayout);
        progressBuilder.getPanel().setOpaque(false);
        CellConstraints cc = new CellConstraints();
        progressBuilder.add(progressBar = new JProgressBar(), cc.xy(2, 1));
        progressBar.setSize(new Dimension(100, 12));
        progressBar.setPreferredSize(new Dimension(125, 15));
        progressBar.setOpaque(false);
        progressBuilder.add(stopButton = new JXLabel(new ImageIcon(AssistantImages.AssistantImage.STOP.getImage())), cc.xy(4, 1));
        stopButton.setBorder(defaultBorder);
        stopButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        stopButton.setOpaque(false);
        // The tooltip comes from the action's short description, which must be a String or the
        // cast fails.
        stopButton.setToolTipText((String) stopAction.getValue(Action.SHORT_DESCRIPTION));
        stopButton.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                stopButton.setBorder(highlightedBorder);
            }

            public void mouseExited(MouseEvent e) {
                stopButton.setBorder(defaultBorder);
            }

            // A click on the label runs the stop action directly, with the label as event source,
            // the mouse event's id and no command string.
            public void mouseClicked(MouseEvent e) {
                stopAction.actionPerformed(new ActionEvent(stopButton, e.getID(), null));
            }
        });
        return progressBuilder.getPanel();
    }

    private void recalc() {
        // Fraction done, with a non-positive total treated as 1 so there is no division by zero;
        // for example, 250 of 1000 bytes gives 0.25 and 25 percent.
        float cu = (float) uploaded / (float) (totalSize > 0 ? totalSize : 1);
        int percent = Math.round(cu * 100);

        // Milliseconds since the last reset; when this is not positive, the rate stays 0.
        long timeRunning = (System.currentTimeMillis() - timeStarted);

        float bpsf = 0L;
        int bps = 0;
        if (timeRunning > 0) {
            // The rate is in bytes per millisecond and is scaled to bytes per second before
            // rounding. For example, 2600 bytes in 1000 ms gives 2.6, shown as 2600.
            bpsf = (float) uploaded / (float) timeRunning;
            bps = Math.round(bpsf * 1000);
        }

        String progress = messages.getString("filedialog.upload.progress", FileUtils.byteCountToDisplaySize(uploaded), FileUtils.byteCountToDisplaySize(totalSize), percent, FileUtils.byteCountToDisplaySize(bps));
        progressLabel.setText(progress);

        long todo = totalSize - uploaded;
        long timeToRun = 0L;
        if (todo > 0) {
            // Remaining bytes divided by the bytes-per-millisecond rate give the remaining
            // milliseconds; the value stays 0 once nothing remains.
            timeToRun = Math.round(todo / bpsf);
        }
        // Converted to whole seconds, then split into hours, minutes and seconds without zero
        // padding; for example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as
        // 1:2:5.
        timeToRun = Math.round(timeToRun / 1000);
        long hours = Math.round(Math.floor(timeToRun / 3600));
        timeToRun -= hours * 3600;
        long mins = Math.round(Math.floor(timeToRun / 60));
        timeToRun -= mins * 60;

        String estimated = messages.getString("filedialog.upload.estimate", hours + ":" + mins + ":" + timeToRun);
        estimateLabel.setText(estimated);

        // The bar keeps its default 0 to 100 range, so the percent maps straight onto it.
        progressBar.setValue(percent);
    }

    public void reset() {
        timeStarted = System.currentTimeMillis();
        uploaded = 0l;
        totalSize = 0l;
        recalc();
    }

    /**
     * Shows the given name in the name label.
     *
     * @param name The name to show
     */
    @Override
    public void setName(String name) {
        // Only the label text changes; Component's own name property is not updated because the
        // superclass method is not called.
        nameLabel.setText(name);
    }

    /**
     * Adds the number of bytes uploaded
     *
     * @param uploaded The number of bytes uploaded
     */
    public void addBytesUploaded(long uploaded) {
        // Counts accumulate across calls until reset, and each call refreshes the whole display.
        this.uploaded += uploaded;
        recalc();
    }

    /**
     * Sets the total size of the item(s) to be uploaded
     *
     * @param totalSize The total size in bytes
     */

    public void setTotalSize(long totalSize) {
        // The uploaded count is kept, so changing the total partway through a transfer updates the
        // percentage at once.
        this.totalSize = totalSize;
        recalc();
    }

    /**
     * Returns the total number of bytes to be transfered.
     *
     * @return The total number of bytes to be transfered.
     */
    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Returns the number of uploaded bytes.
     *
     * @return The number of uploaded bytes.
     */
    public long getUploaded() {
        return uploaded;
    }

}
